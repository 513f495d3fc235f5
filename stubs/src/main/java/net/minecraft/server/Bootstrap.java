// Stand-in for Minecraft's Bootstrap (the game is not served here): registers, by name, the vanilla items whose ids the mod's code names as text, and the vanilla blocks that the stand-in's data names.
package net.minecraft.server;

import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

public class Bootstrap {
    private static boolean done;

    /** The ids that RitualType (offerings, star-fall loot) and RitualCosts (pedestal items) look up in the item registry. */
    private static final List<String> NAMED = List.of(
            "amethyst_shard", "blaze_rod", "bone", "bone_block", "book", "coal_block", "copper_ingot", "crying_obsidian",
            "diamond", "diamond_block", "dragon_breath", "elytra", "emerald", "feather", "fire_charge", "ghast_tear",
            "glowstone_dust", "gold_ingot", "golden_carrot", "hay_block", "iron_block", "lapis_block", "leather",
            "magma_block", "nether_star", "oak_log", "phantom_membrane", "raw_copper", "raw_iron", "redstone_block",
            "spyglass", "stick", "string", "wheat");

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        // the vanilla constants whose ids their callers show (bucket and water bucket in the cauldron, the tincture's bottle)
        register("bucket", Items.f_42446_);
        register("water_bucket", Items.f_42447_);
        register("glass_bottle", Items.f_42590_);
        for (String id : NAMED) register(id, null);
        // the grass block, the one entry of minecraft:animals_spawnable_on (the critters' spawn rule)
        ForgeRegistries.BLOCKS.register(new ResourceLocation("grass_block"), Blocks.f_50440_);
    }

    private static void register(String id, Item item) {
        ResourceLocation rl = new ResourceLocation("minecraft", id);
        if (ForgeRegistries.ITEMS.containsKey(rl) || (item != null && ForgeRegistries.ITEMS.containsValue(item))) return;
        ForgeRegistries.ITEMS.register(rl, item != null ? item : new Item(new Item.Properties()));
    }
}
