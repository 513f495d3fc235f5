/*
 * Checks chest loot rolled through real loot tables: the mod's arcane ruin chests, the simple
 * dungeon chest, and tables that must stay unchanged. open() places a chest, gives it a table and
 * a seeded random source, has the player open it so the table is rolled, then collects the
 * non-empty slots. has() tells whether any of those stacks is one of the given items. Seeds follow
 * the loop index and each chest gets its own position, so runs repeat exactly. The chance checks
 * use wide bounds over 60 or 200 chests instead of exact counts.
 */
package com.zalrenix.arkanum.loot;

import static org.junit.jupiter.api.Assertions.*;

import com.zalrenix.arkanum.registry.ModItems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.main.Game;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.storage.loot.LootDataManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ChestLootEvents adds its pools as the tables load; the arkanum:add_item modifier adds its item at its chance. */
class ChestLootTest {
    @TempDir Path dir;

    /** The player opens a chest that the world put there with a loot table; returns what was in it. */
    static List<ItemStack> open(Game game, BlockPos pos, String table, long seed) {
        ServerLevel level = game.overworld();
        level.m_46597_(pos, Blocks.f_50087_.m_49966_());
        // The seed fixes the roll, so the same index always gives the same contents.
        RandomizableContainerBlockEntity.m_222766_(level, RandomSource.m_216335_(seed), pos, new ResourceLocation(table));
        // Opening the chest as the player is what rolls the table into its slots.
        game.useItemOn(pos, Direction.UP, InteractionHand.MAIN_HAND);
        RandomizableContainerBlockEntity chest = (RandomizableContainerBlockEntity) level.m_7702_(pos);
        // A null table afterwards shows the opening consumed it.
        assertNull(chest.getLootTable(), "opened");
        List<ItemStack> out = new ArrayList<>();
        // Empty slots are skipped, so an empty list means the table produced nothing.
        for (int i = 0; i < chest.m_6643_(); i++) if (!chest.m_8020_(i).m_41619_()) out.add(chest.m_8020_(i));
        return out;
    }

    /**
     * True when any stack's item is among the given ones; with no items given it is always false.
     */
    static boolean has(List<ItemStack> loot, Item... items) { return loot.stream().anyMatch(s -> List.of(items).contains(s.m_41720_())); }

    @Test
    void arkanumChestsGetScrollsAndExtrasAndDungeonsTheLostPage() {
        Game game = Main.boot(dir);
        Item[] scrolls = {ModItems.SCROLL_LASER.get(), ModItems.SCROLL_FIREBALL.get(), ModItems.SCROLL_FROST_NOVA.get(), ModItems.SCROLL_LIGHTNING.get(), ModItems.SCROLL_HEALING.get()};
        int scrollChests = 0, extraChests = 0;
        // Over 60 seeds, the table's own pool must hit every time, while scroll and extra chests
        // are only counted.
        for (int i = 0; i < 60; i++) {
            List<ItemStack> loot = open(game, new BlockPos(i, 80, 0), "arkanum:chests/arcane_ruin", i);
            assertTrue(has(loot, ModItems.ARCANE_DUST.get(), ModItems.LOST_PAGE.get(), ModItems.RUNE_BLANK.get()), "the table's own pool");
            if (has(loot, scrolls)) scrollChests++;
            if (has(loot, ModItems.METEOR_1.get(), ModItems.MANA_POTION_SMALL.get(), ModItems.MANA_POTION.get())) extraChests++;
        }
        // Accepts 11 to 44 scroll chests out of 60, around the 27 that 45% would give.
        assertTrue(scrollChests > 10 && scrollChests < 45, "about 45% have a scroll: " + scrollChests);
        assertTrue(extraChests > 20, "extras: " + extraChests);

        int pages = 0, dungeonScrolls = 0;
        for (int i = 0; i < 200; i++) {
            List<ItemStack> loot = open(game, new BlockPos(i, 81, 0), "minecraft:chests/simple_dungeon", i);
            if (has(loot, ModItems.LOST_PAGE.get())) pages++;
            if (has(loot, scrolls)) dungeonScrolls++;
        }
        // 30% of 200 is 60; the window 36 to 84 allows for random spread.
        assertTrue(pages > 35 && pages < 85, "lost page at 30%: " + pages);
        // 15% of 200 is 30; 11 to 54 are accepted.
        assertTrue(dungeonScrolls > 10 && dungeonScrolls < 55, "scroll at 15%: " + dungeonScrolls);
    }

    @Test
    void onlyNamedTablesAreChanged() {
        Game game = Main.boot(dir);
        LootDataManager loot = game.server().getLootData();
        // Reads the loaded tables directly: the named pools must exist only in the tables meant to
        // receive them.
        assertNotNull(loot.getLootTable(new ResourceLocation("arkanum", "chests/wanderer_cache")).getPool("arkanum_extras"));
        assertNotNull(loot.getLootTable(new ResourceLocation("minecraft", "chests/simple_dungeon")).getPool("arkanum_scrolls"));
        assertNull(loot.getLootTable(new ResourceLocation("minecraft", "chests/igloo_chest")).getPool("arkanum_scrolls"));
        assertNull(loot.getLootTable(new ResourceLocation("arkanum", "entities/archmage")).getPool("arkanum_scrolls"));
        assertNull(loot.getLootTable(new ResourceLocation("arkanum", "chests/arcane_ruin")).getPool("arkanum_compat"), "no other mod's items here");
        // Forty seeded igloo chests must never hold a lost page, matching the absent pool checked
        // above.
        for (int i = 0; i < 40; i++) assertFalse(has(open(game, new BlockPos(i, 80, 5), "minecraft:chests/igloo_chest", i), ModItems.LOST_PAGE.get()));
    }
}
