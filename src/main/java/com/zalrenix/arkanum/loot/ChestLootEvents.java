/*
 * Listens for loot table loads and appends extra pools to chosen chest tables. Chest tables in the
 * arkanum namespace get three pools: a single scroll roll, one or two rolls of potions and
 * materials, and a pool built from COMPAT rows whose items resolve in the item registry. The
 * listed vanilla chest tables get only a rarer scroll pool. Both scroll pools take their items
 * from scrolls().
 */
package com.zalrenix.arkanum.loot;

import com.zalrenix.arkanum.registry.ModItems;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.EmptyLootItem;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Injects Arkanum items into Arkanum's own chest loot tables and into selected
 * vanilla chest loot tables, plus items from other mods when they are installed.
 */
@Mod.EventBusSubscriber(modid = "arkanum")
public final class ChestLootEvents {
    private ChestLootEvents() {}

    /**
     * Items from other mods added to Arkanum chests: {item, min, max, weight}.
     * Only injected if the item exists, so safe with or without these mods
     * installed.
     */
    private static final Object[][] COMPAT = {
        {"farmersdelight:tomato_seeds", 2, 4, 6},   // Farmer's Delight crops
        {"farmersdelight:cabbage_seeds", 2, 4, 6},
        {"farmersdelight:rice", 2, 5, 6},
        {"farmersdelight:onion", 1, 3, 5},
        {"create:andesite_alloy", 2, 6, 6},         // Create early materials
        {"create:zinc_nugget", 3, 8, 5},
        {"create:copper_nugget", 3, 8, 5},
        {"supplementaries:candy", 1, 3, 4},         // Supplementaries loot
        {"supplementaries:ash", 2, 5, 4},
        {"quark:ancient_sapling", 1, 1, 2},         // Quark collectibles
        {"quark:glow_shroom", 1, 3, 4},
        {"ars_nouveau:source_gem", 1, 3, 4},        // Ars Nouveau magic
        {"ars_nouveau:magebloom", 1, 2, 3},
        {"botania:mana_powder", 1, 3, 3},           // Botania
        {"botania:livingwood_twig", 1, 3, 3},
        {"alexsmobs:banana", 1, 3, 3},              // Alex's Mobs
        {"twilightforest:torchberries", 1, 3, 4},   // Twilight Forest
        {"thermal:cinnabar", 1, 2, 3},
        {"immersiveengineering:nugget_silver", 2, 6, 4}, // Immersive Engineering
        {"mekanism:nugget_osmium", 2, 6, 4},        // Mekanism
        {"biomesoplenty:rose_quartz_chunk", 1, 3, 3}, // BOP
        {"tconstruct:sky_slime_ball", 1, 3, 3},     // Tinkers
    };

    /**
     * Matched against the full path of tables in the minecraft namespace, so only these exact
     * chest tables are changed.
     */
    private static final Set<String> VANILLA = Set.of(
        "chests/simple_dungeon", "chests/abandoned_mineshaft", "chests/desert_pyramid",
        "chests/jungle_temple", "chests/shipwreck_treasure", "chests/stronghold_library",
        "chests/ancient_city", "chests/woodland_mansion", "chests/ruined_portal",
        "chests/pillager_outpost");

    /**
     * Builds a new array from the registered items on every call, so the registry lookups happen
     * when a table loads, not when this class initialises.
     */
    private static Item[] scrolls() {
        return new Item[] { ModItems.SCROLL_LASER.get(), ModItems.SCROLL_FIREBALL.get(),
            ModItems.SCROLL_FROST_NOVA.get(), ModItems.SCROLL_LIGHTNING.get(),
            ModItems.SCROLL_HEALING.get() };
    }

    @SubscribeEvent
    public static void onLoad(LootTableLoadEvent e) {
        ResourceLocation id = e.getName();

        if (id.m_135827_().equals("arkanum") && id.m_135815_().startsWith("chests/")) {
            // --- One roll: each scroll has weight 9, the empty entry 55
            //     (about 45% chance of a scroll). ---
            LootPool.Builder scroll = LootPool.m_79043_().name("arkanum_scrolls")
                .m_165133_(ConstantValue.m_165692_(1));
            // Five scrolls at weight 9 give 45 against the empty entry's 55, out of a total of
            // 100.
            for (Item s : scrolls()) {
                scroll.m_79076_(LootItem.m_79579_(s).m_79707_(9));
            }
            scroll.m_79076_(EmptyLootItem.m_79533_().m_79707_(55));
            e.getTable().addPool(scroll.m_79082_());

            // Rolls one or two times; entry weights add up to 78, so the empty entry wins about
            // 26% of rolls and the meteor about 10%.
            LootPool.Builder extra = LootPool.m_79043_().name("arkanum_extras")
                .m_165133_(UniformGenerator.m_165780_(1, 2))
                .m_79076_(LootItem.m_79579_(ModItems.METEOR_1.get()).m_79707_(8))
                .m_79076_(LootItem.m_79579_(ModItems.MANA_POTION_SMALL.get()).m_79707_(20)
                    .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 3))))
                .m_79076_(LootItem.m_79579_(ModItems.MANA_POTION.get()).m_79707_(10))
                .m_79076_(LootItem.m_79579_(Items.f_42677_).m_79707_(10)
                    .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 5))))
                .m_79076_(LootItem.m_79579_(Items.f_151049_).m_79707_(10)
                    .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 6))))
                .m_79076_(EmptyLootItem.m_79533_().m_79707_(20));
            e.getTable().addPool(extra.m_79082_());

            // --- Materials from other mods.
            //     Only items that exist are added (mod-agnostic). ---
            LootPool.Builder compat = LootPool.m_79043_().name("arkanum_compat")
                .m_165133_(ConstantValue.m_165692_(1));
            // Counts resolved items; it sets both whether the pool is added and the weight of its
            // empty entry.
            int found = 0;
            for (Object[] c : COMPAT) {
                Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation((String) c[0]));
                // Ids that give null or that Items constant are skipped and not counted, so absent
                // items never become entries.
                if (item != null && item != Items.f_41852_) {
                    compat.m_79076_(LootItem.m_79579_(item)
                        .m_79707_((Integer) c[3])
                        .m_79078_(SetItemCountFunction.m_165412_(
                            UniformGenerator.m_165780_((Integer) c[1], (Integer) c[2]))));
                    found++;
                }
            }
            // With no resolved items the pool is left out entirely. Otherwise the empty weight is
            // four per item, at least 10: one item of weight 6 gives 6/16, about 38%; three of
            // weight 6 give empty 12 and 18/30, 60%.
            if (found > 0) {
                compat.m_79076_(EmptyLootItem.m_79533_().m_79707_(Math.max(10, found * 4)));
                e.getTable().addPool(compat.m_79082_());
            }
        } else if (id.m_135827_().equals("minecraft") && VANILLA.contains(id.m_135815_())) {
            // ~15% chance of a scroll per vanilla chest.
            LootPool.Builder scroll = LootPool.m_79043_().name("arkanum_scrolls")
                .m_165133_(ConstantValue.m_165692_(1));
            for (Item s : scrolls()) {
                scroll.m_79076_(LootItem.m_79579_(s).m_79707_(3));
            }
            // Five scrolls at weight 3 give 15 against 85, again out of 100.
            scroll.m_79076_(EmptyLootItem.m_79533_().m_79707_(85));
            e.getTable().addPool(scroll.m_79082_());
        }
    }
}
