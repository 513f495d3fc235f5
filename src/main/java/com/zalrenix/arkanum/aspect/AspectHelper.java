/*
 * Looks up the aspect entry for an item, block, entity or structure in a DefinitionStore, with a
 * fallback for each kind. Items try the direct item table, then the tag table, then derived
 * aspects. Blocks use their own table first and then fall back to the item path. Entities use
 * their table, then a fixed entry for players, then the mob's spawn category. Structures use their
 * table or a fixed default. The private list helper builds each fixed fallback from key/value
 * pairs.
 */
package com.zalrenix.arkanum.aspect;

import com.zalrenix.arkanum.data.DefinitionStore;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/** Liefert zu Gegenständen, Blöcken, Entities und Strukturen die Aspekte + Traits. */
public final class AspectHelper {

    private AspectHelper() {}

    /** Aspekte aus den Datentabellen, sonst abgeleitete Aspekte. */
    public static AspectEntry forItem(DefinitionStore store, ItemStack stack) {
        if (stack.m_41619_()) {
            return AspectEntry.NONE;
        }
        AspectEntry tabled = fromTables(store, stack);
        // A null from fromTables means no table matched; only then is the item derived, so table
        // entries always take precedence over derivation.
        return tabled != null ? tabled : DerivedAspects.derive(store, stack.m_41720_());
    }

    /** Nur die Datentabellen (item/tag) – ohne Ableitung. */
    public static AspectEntry fromTables(DefinitionStore store, ItemStack stack) {
        if (stack.m_41619_()) {
            // This returns null rather than NONE so that callers can tell "no table entry" apart
            // from a real entry.
            return null;
        }
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        AspectEntry direct = store.itemAspects.get(id);
        if (direct != null) {
            return direct;
        }
        // Tag entries are checked in the store's iteration order and the first matching tag wins,
        // so an item in two tagged groups gets the earlier entry.
        for (Map.Entry<TagKey<Item>, AspectEntry> e : store.tagAspects) {
            if (stack.m_204117_(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }

    public static AspectEntry forBlock(DefinitionStore store, BlockState state) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        AspectEntry direct = store.blockAspects.get(id);
        if (direct != null) {
            return direct;
        }
        // A block without its own entry is handled like an ItemStack of its item, which means it
        // goes through the item tables and derivation as well.
        return forItem(store, new ItemStack(state.m_60734_().m_5456_()));
    }

    public static AspectEntry forEntity(DefinitionStore store, Entity entity) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        AspectEntry direct = store.entityAspects.get(id);
        if (direct != null) {
            return direct;
        }
        // Players get this fixed entry only when the entity table has no entry for the player
        // type, because the direct lookup runs first.
        if (entity instanceof Player) {
            return new AspectEntry(list("leben", 4, "geist", 4, "wissen", 3),
                    List.of("Ein denkendes Wesen"));
        }
        // Ersatzaspekte nach der Spawn-Kategorie des Mobs
        return switch (entity.m_6095_().m_20674_()) {
            case MONSTER -> new AspectEntry(list("tod", 3, "chaos", 2, "tier", 1), List.of());
            case CREATURE -> new AspectEntry(list("tier", 3, "leben", 2), List.of());
            case WATER_CREATURE, WATER_AMBIENT, UNDERGROUND_WATER_CREATURE, AXOLOTLS ->
                    new AspectEntry(list("tier", 2, "wasser", 3), List.of());
            case AMBIENT -> new AspectEntry(list("tier", 1, "luft", 2), List.of());
            default -> AspectEntry.NONE;
        };
    }

    public static AspectEntry forStructure(DefinitionStore store, ResourceLocation structureId) {
        // The default entry is built on every call, even when the structure has an entry in the
        // table.
        return store.structureAspects.getOrDefault(structureId,
                new AspectEntry(list("ordnung", 3, "erde", 2, "wissen", 1), List.of()));
    }

    /**
     * Arguments alternate between key and amount in a LinkedHashMap, which keeps their order; an
     * odd count throws ArrayIndexOutOfBoundsException, and wrong types throw ClassCastException.
     */
    private static AspectList list(Object... kv) {
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], (Integer) kv[i + 1]);
        }
        return new AspectList(m);
    }
}
