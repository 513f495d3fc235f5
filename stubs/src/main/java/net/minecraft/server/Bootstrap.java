// Stand-in for Minecraft's Bootstrap (the game is not served here): registers the stand-in's vanilla blocks and items under the game's ids, and, by name, the vanilla items whose ids the mod's code names as text.
package net.minecraft.server;

import java.util.List;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

public class Bootstrap {
    private static boolean done;

    /** The ids that RitualType (offerings, star-fall loot) and RitualCosts (pedestal items) look up in the item registry,
     *  where ITEMS and BLOCKS do not already register them. */
    private static final List<String> NAMED = List.of(
            "blaze_rod", "bone", "coal_block", "copper_ingot", "crying_obsidian", "diamond", "diamond_block", "dragon_breath",
            "elytra", "emerald", "feather", "fire_charge", "ghast_tear", "glowstone_dust", "lapis_block", "nether_star",
            "oak_log", "phantom_membrane", "raw_copper", "raw_iron", "spyglass", "stick", "string", "wheat");

    /** The game's ids of the stand-in's vanilla blocks (air stays the registry's default). */
    private static final Object[] BLOCKS = {
            "water", Blocks.f_49990_, "gravel", Blocks.f_49994_, "iron_ore", Blocks.f_49996_, "nether_gold_ore", Blocks.f_49998_,
            "stripped_spruce_log", Blocks.f_50005_, "cobweb", Blocks.f_50033_, "oak_leaves", Blocks.f_50050_, "glass", Blocks.f_50058_,
            "stone", Blocks.f_50069_, "gold_block", Blocks.f_50074_, "iron_block", Blocks.f_50075_, "bookshelf", Blocks.f_50078_,
            "mossy_cobblestone", Blocks.f_50079_, "obsidian", Blocks.f_50080_, "spawner", Blocks.f_50085_, "chest", Blocks.f_50087_,
            "crafting_table", Blocks.f_50091_, "magenta_wool", Blocks.f_50096_, "purple_wool", Blocks.f_50104_, "ice", Blocks.f_50126_,
            "soul_soil", Blocks.f_50136_, "basalt", Blocks.f_50137_, "ladder", Blocks.f_50155_, "mycelium", Blocks.f_50195_,
            "enchanting_table", Blocks.f_50201_, "purple_stained_glass", Blocks.f_50210_, "red_stained_glass", Blocks.f_50214_,
            "stone_bricks", Blocks.f_50222_, "mossy_stone_bricks", Blocks.f_50223_, "cracked_stone_bricks", Blocks.f_50224_,
            "chiseled_stone_bricks", Blocks.f_50225_, "cauldron", Blocks.f_50256_, "end_stone", Blocks.f_50259_,
            "quartz_pillar", Blocks.f_50283_, "redstone_block", Blocks.f_50330_, "hay_block", Blocks.f_50335_,
            "white_carpet", Blocks.f_50336_, "light_gray_carpet", Blocks.f_50344_, "packed_ice", Blocks.f_50354_,
            "grass_block", Blocks.f_50440_, "magma_block", Blocks.f_50450_, "nether_wart_block", Blocks.f_50451_,
            "red_nether_bricks", Blocks.f_50452_, "bone_block", Blocks.f_50453_, "smooth_stone", Blocks.f_50470_,
            "spruce_fence", Blocks.f_50479_, "purpur_block", Blocks.f_50492_, "dirt", Blocks.f_50493_, "coarse_dirt", Blocks.f_50546_,
            "blue_ice", Blocks.f_50568_, "scaffolding", Blocks.f_50616_, "barrel", Blocks.f_50618_, "lectern", Blocks.f_50624_,
            "smithing_table", Blocks.f_50625_, "cobblestone", Blocks.f_50652_, "twisting_vines_plant", Blocks.f_50653_,
            "lantern", Blocks.f_50681_, "soul_lantern", Blocks.f_50682_, "campfire", Blocks.f_50683_, "sweet_berry_bush", Blocks.f_50685_,
            "crimson_nylium", Blocks.f_50699_, "shroomlight", Blocks.f_50701_, "twisting_vines", Blocks.f_50704_,
            "oak_planks", Blocks.f_50705_, "blackstone", Blocks.f_50730_, "polished_blackstone", Blocks.f_50734_,
            "polished_blackstone_bricks", Blocks.f_50735_, "cracked_polished_blackstone_bricks", Blocks.f_50736_,
            "chiseled_polished_blackstone", Blocks.f_50737_, "polished_blackstone_brick_stairs", Blocks.f_50739_,
            "bedrock", Blocks.f_50752_, "deepslate_iron_ore", Blocks.f_152468_, "azalea_leaves", Blocks.f_152470_,
            "light", Blocks.f_152480_, "white_candle", Blocks.f_152483_, "amethyst_block", Blocks.f_152490_,
            "amethyst_cluster", Blocks.f_152492_, "tuff", Blocks.f_152496_, "calcite", Blocks.f_152497_, "tinted_glass", Blocks.f_152498_,
            "magenta_candle", Blocks.f_152511_, "light_blue_candle", Blocks.f_152512_, "purple_candle", Blocks.f_152519_,
            "dripstone_block", Blocks.f_152537_, "flowering_azalea", Blocks.f_152542_, "moss_carpet", Blocks.f_152543_,
            "cobbled_deepslate", Blocks.f_152551_, "polished_deepslate", Blocks.f_152555_, "deepslate_tiles", Blocks.f_152559_,
            "pointed_dripstone", Blocks.f_152588_, "deepslate_bricks", Blocks.f_152589_, "chiseled_deepslate", Blocks.f_152593_,
            "cracked_deepslate_bricks", Blocks.f_152594_, "smooth_basalt", Blocks.f_152597_};

    /** The stand-in's vanilla blocks that have no item form in the game; every other one has its block item under its own id. */
    private static final Set<String> NO_ITEM = Set.of("water", "twisting_vines_plant", "sweet_berry_bush");

    /** The game's ids of the stand-in's vanilla items (air stays the registry's default). */
    private static final Object[] ITEMS = {
            "arrow", Items.f_42412_, "iron_ingot", Items.f_42416_, "gold_ingot", Items.f_42417_, "bucket", Items.f_42446_,
            "water_bucket", Items.f_42447_, "leather", Items.f_42454_, "bone_meal", Items.f_42499_, "paper", Items.f_42516_,
            "book", Items.f_42517_, "ink_sac", Items.f_42532_, "glass_bottle", Items.f_42590_, "golden_carrot", Items.f_42677_,
            "spectral_arrow", Items.f_42737_, "tipped_arrow", Items.f_42738_, "crafting_table", Items.f_41960_,
            "amethyst_shard", Items.f_151049_, "glow_ink_sac", Items.f_151056_, "candle", Items.f_151065_,
            "iron_golem_spawn_egg", Items.f_254737_};

    /**
     * The game's bootStrap sets up every built-in registry and more; this one only fills the item
     * and block registries from the tables above, and the done flag makes later calls do nothing.
     */
    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        // Items go first, so an id in both tables keeps the ITEMS entry: crafting_table gets
        // Items.f_41960_, and the block loop then skips its new BlockItem because register finds
        // the id taken.
        for (int i = 0; i < ITEMS.length; i += 2) register((String) ITEMS[i], (Item) ITEMS[i + 1]);
        for (int i = 0; i < BLOCKS.length; i += 2) {
            ForgeRegistries.BLOCKS.register(new ResourceLocation((String) BLOCKS[i]), (Block) BLOCKS[i + 1]);
            if (!NO_ITEM.contains(BLOCKS[i])) register((String) BLOCKS[i], new BlockItem((Block) BLOCKS[i + 1], new Item.Properties()));
        }
        // Each named id gets a plain Item with default properties, not the game's item for that
        // id.
        for (String id : NAMED) register(id, null);
    }

    private static void register(String id, Item item) {
        ResourceLocation rl = new ResourceLocation("minecraft", id);
        // An id that is already taken, or an item already registered under another id, is skipped
        // without error.
        if (ForgeRegistries.ITEMS.containsKey(rl) || (item != null && ForgeRegistries.ITEMS.containsValue(item))) return;
        ForgeRegistries.ITEMS.register(rl, item != null ? item : new Item(new Item.Properties()));
    }
}
