/*
 * Creates and registers the blocks of the arkanum namespace and, for most of them, a matching
 * BlockItem in ModItems.ITEMS. Static initialisation runs top to bottom: BLOCKS and the three
 * material maps exist before the first static block fills them per ModMaterial, then the special,
 * orb, building and decoration blocks follow in field order. Most blocks go through withItem,
 * which registers block and item under the same name; MAGIC_LIGHT, ARKANUM_PORTAL and SPELL_DESK
 * call BLOCKS.register directly and get no item. All block construction sits inside suppliers, so
 * it happens when the deferred register runs, not when this class loads.
 */
package com.zalrenix.arkanum.registry;

import com.zalrenix.arkanum.block.AlchemyCauldronBlock;
import com.zalrenix.arkanum.block.ArcaneBurnerBlock;
import com.zalrenix.arkanum.block.ArcaneLanternBlock;
import com.zalrenix.arkanum.block.ArcaneOrbBlock;
import com.zalrenix.arkanum.block.ArcaneWorkbenchBlock;
import com.zalrenix.arkanum.block.ArkanumPortalBlock;
import com.zalrenix.arkanum.block.EssentiaJarBlock;
import com.zalrenix.arkanum.block.GolemChestBlock;
import com.zalrenix.arkanum.block.GuardianSealBlock;
import com.zalrenix.arkanum.block.MagicLightBlock;
import com.zalrenix.arkanum.block.OrbPedestalBlock;
import com.zalrenix.arkanum.block.PedestalBlock;
import com.zalrenix.arkanum.block.ResearchTableBlock;
import com.zalrenix.arkanum.block.RitualCoreBlock;
import com.zalrenix.arkanum.block.RitualTempleBlock;
import com.zalrenix.arkanum.block.SpellDeskBlock;
import com.zalrenix.arkanum.block.SpellTempleBlock;
import com.zalrenix.arkanum.block.StabilityCrystalBlock;
import com.zalrenix.arkanum.block.TemplePillarBlock;
import com.zalrenix.arkanum.material.ModMaterial;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.GlassBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {
    /**
     * Declared before both static blocks because static initialisers run in textual order; moving
     * it below them would make withItem see a null register and fail class initialisation.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "arkanum");

    /** Erz + Blockform pro ModMaterial. */
    public static final Map<ModMaterial, RegistryObject<Block>> ORES = new EnumMap<>(ModMaterial.class);
    /**
     * Only materials with hasDeepslateOre get a key here, so lookups must handle a missing entry,
     * while ORES and STORAGE receive one entry per ModMaterial constant.
     */
    public static final Map<ModMaterial, RegistryObject<Block>> DEEPSLATE_ORES = new EnumMap<>(ModMaterial.class);
    public static final Map<ModMaterial, RegistryObject<Block>> STORAGE = new EnumMap<>(ModMaterial.class);

    static {
        // The enhanced-for variable is a fresh effectively-final local on each pass, so every
        // supplier below captures its own material rather than the last one.
        for (ModMaterial m : ModMaterial.values()) {
            // Chooses the vanilla block the ore's properties are built from: SONNENSTEIN,
            // SEELENKRISTALL and the VOID/ASTRALIT pair each have their own base, and all other
            // materials fall to the default branch.
            Block vanilla = switch (m) {
                case SONNENSTEIN -> Blocks.f_49998_;
                case SEELENKRISTALL -> Blocks.f_50136_;
                case VOID, ASTRALIT -> Blocks.f_50259_;
                default -> Blocks.f_49996_;
            };
            // The first of the two floats grows with toolLevel, so toolLevel 0 gives 3.0 and
            // toolLevel 2 gives 5.0, while the second stays 3.0; the state-based int is 7 only for
            // SONNENSTEIN and MANAKRISTALL and 0 for every other material.
            ORES.put(m, withItem(m.oreId(), () -> oreBlock(m,
                    BlockBehaviour.Properties.m_60926_(vanilla)
                            .m_60913_(3.0f + m.toolLevel, 3.0f)
                            .m_60999_()
                            .m_60953_(s -> m == ModMaterial.SONNENSTEIN || m == ModMaterial.MANAKRISTALL ? 7 : 0))));
            // Deepslate variants share one vanilla base for all materials and start at 4.5 instead
            // of 3.0, so toolLevel 2 gives 6.5; no state-based int is set on them here.
            if (m.hasDeepslateOre) {
                DEEPSLATE_ORES.put(m, withItem(m.deepslateOreId(), () -> oreBlock(m,
                        BlockBehaviour.Properties.m_60926_(Blocks.f_152468_)
                                .m_60913_(4.5f + m.toolLevel, 3.0f)
                                .m_60999_())));
            }
            // Storage blocks pick between two vanilla bases by m.metal and use the fixed pair
            // 5.0/6.0 whatever the toolLevel, and unlike ores they are never experience-dropping
            // blocks.
            STORAGE.put(m, withItem(m.blockId(), () -> new Block(
                    BlockBehaviour.Properties.m_60926_(m.metal ? Blocks.f_50075_ : Blocks.f_152490_)
                            .m_60913_(5.0f, 6.0f).m_60999_())));
        }
    }

    // === Spezialblöcke ===
    public static final RegistryObject<Block> ARCANE_WORKBENCH = withItem("arcane_workbench",
            () -> new ArcaneWorkbenchBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50091_).m_60953_(s -> 4)));
    public static final RegistryObject<Block> STABILITY_CRYSTAL = withItem("stability_crystal",
            () -> new StabilityCrystalBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_152492_)
                    .m_60953_(s -> 10).m_60918_(SoundType.f_154655_)));
    /** Lichtblock ohne Kollision, ohne Item und ohne Loot. */
    public static final RegistryObject<Block> MAGIC_LIGHT = BLOCKS.register("magic_light",
            () -> new MagicLightBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60910_().m_60966_().m_60953_(s -> 15)
                    .m_60955_().m_280170_().m_222994_()));
    public static final RegistryObject<Block> ALCHEMY_CAULDRON = withItem("alchemy_cauldron",
            () -> new AlchemyCauldronBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50256_)
                    .m_60978_(2.5f).m_60953_(s -> 3)));
    public static final RegistryObject<Block> ESSENTIA_JAR = withItem("essentia_jar",
            () -> new EssentiaJarBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50058_).m_60978_(0.6f).m_60955_()));
    public static final RegistryObject<Block> ARCANE_BURNER = withItem("arcane_burner",
            () -> new ArcaneBurnerBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50222_).m_60953_(s -> 12)));
    /** Infusions-Sockel. */
    public static final RegistryObject<Block> PEDESTAL = withItem("infusion_pedestal",
            () -> new PedestalBlock(false, BlockBehaviour.Properties.m_60926_(Blocks.f_152555_).m_60955_()));
    /** Infusions-Altar — leuchtende Sockel-Variante. */
    public static final RegistryObject<Block> INFUSION_ALTAR = withItem("infusion_altar",
            () -> new PedestalBlock(true, BlockBehaviour.Properties.m_60926_(Blocks.f_152555_).m_60955_().m_60953_(s -> 6)));
    /** Arkanum-Portal — unzerstoerbar, ohne Kollision, kein Loot. */
    public static final RegistryObject<Block> ARKANUM_PORTAL = BLOCKS.register("arkanum_portal",
            () -> new ArkanumPortalBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283889_)
                    .m_60910_()
                    .m_60953_(s -> 11)
                    .m_60913_(-1f, 3600000f)
                    .m_222994_()
                    .m_60955_()
                    .m_60918_(SoundType.f_56744_)
                    .m_278166_(PushReaction.BLOCK)));

    /**
     * SPELL_TEMPLE, TEMPLE_PILLAR and RITUAL_CORE start from the same vanilla block and share the
     * second value 9; they differ in the first float and in the state value (9, 5 and 7).
     */
    public static final RegistryObject<Block> SPELL_TEMPLE = withItem("spell_temple",
            () -> new SpellTempleBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_152555_)
                    .m_60913_(3f, 9f).m_60953_(s -> 9).m_60955_()));
    public static final RegistryObject<Block> TEMPLE_PILLAR = withItem("temple_pillar",
            () -> new TemplePillarBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_152555_)
                    .m_60913_(2.5f, 9f).m_60953_(s -> 5).m_60955_()));

    public static final RegistryObject<Block> RITUAL_CORE = withItem("ritual_core",
            () -> new RitualCoreBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_152555_)
                    .m_60913_(3f, 9f).m_60953_(s -> 7).m_60955_()));

    /** Guardian-Seal — unzerstoerbar, kein Loot. */
    public static final RegistryObject<Block> GUARDIAN_SEAL = withItem("guardian_seal",
            () -> new GuardianSealBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_220863_)
                    .m_60913_(-1f, 3600000f)  // unzerstoerbar
                    .m_222994_()));

    // === Arkane Orbs — 16 Leuchtkoerper ===
    /** Orb-Farbe je Name. */
    public static final java.util.Map<String, Integer> ORB_COLORS = new java.util.LinkedHashMap<>();
    /**
     * Keys are the bare orb names, while the blocks themselves are registered as arcane_orb_ plus
     * that name; the LinkedHashMap keeps insertion order, which is the array order below and also
     * the order ModBlockEntities passes the orbs to their shared block entity type.
     */
    public static final java.util.Map<String, RegistryObject<Block>> ORBS = new java.util.LinkedHashMap<>();
    static {
        // {name, farbe (hex)}
        String[][] orbs = {
                {"feuer", "FF5A1F"}, {"wasser", "3FA9F5"}, {"erde", "7FA03A"}, {"luft", "DDEFB8"},
                {"ordnung", "E6E6FF"}, {"chaos", "FF3FA8"}, {"licht", "FFF27A"}, {"dunkelheit", "3F3F9A"},
                {"magie", "B57EDC"}, {"leben", "E0435A"}, {"tod", "8A8A8A"}, {"eis", "BFEFFF"},
                {"energie", "FFD23F"}, {"void", "6A3AA0"}, {"zeit", "B87A3A"}, {"raum", "4D6BFE"}
        };
        // Sixteen name/colour pairs in four rows of four; each pass writes ORB_COLORS and ORBS
        // under the same key, so after this block both maps hold the same names in the same order.
        for (String[] o : orbs) {
            // The colour text is parsed as base 16 without any prefix; a malformed entry throws
            // NumberFormatException inside class initialisation and ModBlocks fails to load.
            int col = Integer.parseInt(o[1], 16);
            ORB_COLORS.put(o[0], col);
            // o and col are per-iteration locals, so each supplier keeps its own name and colour;
            // the first row, for example, yields registry name arcane_orb_feuer under key feuer,
            // built with the parsed FF5A1F value that ORB_COLORS also holds.
            ORBS.put(o[0], withItem("arcane_orb_" + o[0],
                    () -> new ArcaneOrbBlock(o[0], col,
                            BlockBehaviour.Properties.m_284310_().m_60978_(0.8f)
                                    .m_60953_(s -> 14)
                                    .m_60955_()
                                    .m_60918_(SoundType.f_154654_)
                                    .m_60971_((s, l, p) -> false)
                                    .m_60960_((s, l, p) -> false))));
        }
    }

    public static final RegistryObject<Block> GOLEM_CHEST = withItem("golem_chest",
            () -> new GolemChestBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50222_)
                    .m_60913_(2.5f, 6f).m_60955_()));

    /**
     * Uses the same vanilla base as the temple blocks above but raises the first float to 3.5 and
     * adds the extra setting that stone() applies to the building blocks.
     */
    public static final RegistryObject<Block> RITUAL_TEMPLE = withItem("ritual_temple",
            () -> new RitualTempleBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_152555_)
                    .m_60913_(3.5f, 9f).m_60999_().m_60955_()
                    .m_60953_(st -> 9)));

    /**
     * RESEARCH_TABLE and SPELL_DESK are built with identical properties; only RESEARCH_TABLE goes
     * through withItem and gets a BlockItem.
     */
    public static final RegistryObject<Block> RESEARCH_TABLE = withItem("research_table",
            () -> new ResearchTableBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_)
                    .m_60978_(2.5f).m_60955_().m_278166_(PushReaction.BLOCK)));

    /** Spell-Desk — ohne eigenes Item registriert. */
    public static final RegistryObject<Block> SPELL_DESK = BLOCKS.register("spell_desk",
            () -> new SpellDeskBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_)
                    .m_60978_(2.5f).m_60955_().m_278166_(PushReaction.BLOCK)));

    // === Baublock-Palette (Runenstein/Astralit etc.) ===
    public static final RegistryObject<Block> RUNE_STONE = withItem("runenstein", () -> new Block(stone(Blocks.f_50069_)));
    public static final RegistryObject<Block> RUNE_BRICKS = withItem("runenstein_ziegel", () -> new Block(stone(Blocks.f_50222_)));
    /**
     * The stairs read their base state from RUNE_BRICKS through a supplier instead of at this
     * point, so the bricks' RegistryObject only has to be filled by the time that supplier is
     * called.
     */
    public static final RegistryObject<Block> RUNE_BRICK_STAIRS = withItem("runenstein_ziegel_stairs",
            () -> new StairBlock(() -> RUNE_BRICKS.get().m_49966_(), stone(Blocks.f_50222_)));
    public static final RegistryObject<Block> RUNE_BRICK_SLAB = withItem("runenstein_ziegel_slab", () -> new SlabBlock(stone(Blocks.f_50222_)));
    public static final RegistryObject<Block> RUNE_BRICK_WALL = withItem("runenstein_ziegel_wall", () -> new WallBlock(stone(Blocks.f_50222_)));
    public static final RegistryObject<Block> RUNE_CHISELED = withItem("runenstein_gemeisselt", () -> new Block(stone(Blocks.f_50225_).m_60953_(st -> 7)));
    public static final RegistryObject<Block> RUNE_PILLAR = withItem("runenstein_saeule", () -> new RotatedPillarBlock(stone(Blocks.f_50283_)));
    public static final RegistryObject<Block> ASTRAL_BRICKS = withItem("astralit_ziegel", () -> new Block(stone(Blocks.f_152589_)));
    /**
     * Same pattern as the rune stairs, with ASTRAL_BRICKS providing the base state through a
     * supplier.
     */
    public static final RegistryObject<Block> ASTRAL_BRICK_STAIRS = withItem("astralit_ziegel_stairs",
            () -> new StairBlock(() -> ASTRAL_BRICKS.get().m_49966_(), stone(Blocks.f_152589_)));
    public static final RegistryObject<Block> ASTRAL_BRICK_SLAB = withItem("astralit_ziegel_slab", () -> new SlabBlock(stone(Blocks.f_152589_)));
    public static final RegistryObject<Block> MOON_TILES = withItem("mondstein_fliesen", () -> new Block(stone(Blocks.f_50470_).m_60953_(st -> 3)));
    public static final RegistryObject<Block> MOON_TILE_SLAB = withItem("mondstein_fliesen_slab", () -> new SlabBlock(stone(Blocks.f_50470_).m_60953_(st -> 3)));
    public static final RegistryObject<Block> STAR_GLASS = withItem("sternenglas", () -> new GlassBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50058_).m_60953_(st -> 4)));
    /**
     * stone() returns a Properties object, so the extra float pair chained here applies only to
     * VOID_STONE and leaves the shared helper unchanged for other callers.
     */
    public static final RegistryObject<Block> VOID_STONE = withItem("voidstein", () -> new Block(stone(Blocks.f_50080_).m_60913_(8f, 1200f)));
    public static final RegistryObject<Block> ARCANE_LANTERN = withItem("arkane_laterne",
            () -> new ArcaneLanternBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50681_).m_60953_(st -> 15).m_60955_()));
    /**
     * Each of the three crystals calls glowCrystal() in its own supplier, so each registration
     * receives a separate block instance with identical settings.
     */
    public static final RegistryObject<Block> GLOW_CRYSTAL_VIOLET = withItem("leuchtkristall_violett", () -> glowCrystal());
    public static final RegistryObject<Block> GLOW_CRYSTAL_CYAN = withItem("leuchtkristall_tuerkis", () -> glowCrystal());
    public static final RegistryObject<Block> GLOW_CRYSTAL_GOLD = withItem("leuchtkristall_gold", () -> glowCrystal());

    // === Weitere Deko-Bausteine ===
    public static final RegistryObject<Block> BONE_BRICKS = withItem("bone_bricks", () -> new Block(stone(Blocks.f_50453_)));
    public static final RegistryObject<Block> BONE_PILLAR = withItem("bone_pillar", () -> new RotatedPillarBlock(stone(Blocks.f_50453_)));
    public static final RegistryObject<Block> BLOODSTONE_BRICKS = withItem("bloodstone_bricks", () -> new Block(stone(Blocks.f_50452_)));
    public static final RegistryObject<Block> SHADOW_STONE = withItem("shadow_stone", () -> new Block(stone(Blocks.f_50734_)));
    public static final RegistryObject<Block> STARWOOD_PLANKS = withItem("starwood_planks", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60953_(st -> 2)));
    public static final RegistryObject<Block> MUSHROOM_LAMP = withItem("mushroom_lamp", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50701_).m_60953_(st -> 15)));
    public static final RegistryObject<Block> CRYSTAL_GLASS = withItem("crystal_glass", () -> new GlassBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50058_).m_60953_(st -> 6)));

    public static final RegistryObject<Block> ARCANE_BOOKSHELF = withItem("arcane_bookshelf",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50078_).m_60953_(st -> 4)) {
                // The anonymous subclass returns 1.5 for every state and position, ignoring its
                // arguments; it is the only customised behaviour of this otherwise plain block.
                @Override
                public float getEnchantPowerBonus(BlockState state,
                                                  LevelReader level,
                                                  BlockPos pos) {
                    return 1.5f;
                }
            });
    public static final RegistryObject<Block> ORB_PEDESTAL = withItem("orb_pedestal",
            () -> new OrbPedestalBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50222_).m_60955_()));

    /**
     * Both orb pedestals are OrbPedestalBlock instances and differ only in the vanilla block their
     * properties start from.
     */
    public static final RegistryObject<Block> ORB_PEDESTAL_DEEPSLATE = withItem("orb_pedestal_deepslate",
            () -> new OrbPedestalBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_152555_).m_60955_()));

    /**
     * Shared starting point for the building palette: properties built from the given vanilla
     * block plus the same extra setting the ores and storage blocks add, and callers may chain
     * more settings onto the returned object.
     */
    private static BlockBehaviour.Properties stone(Block base) {
        return BlockBehaviour.Properties.m_60926_(base).m_60999_();
    }

    /**
     * Returns a new AmethystClusterBlock on each call; the two ints 7 and 3 and the state value 10
     * are the same for all three crystals.
     */
    private static Block glowCrystal() {
        return new AmethystClusterBlock(7, 3, BlockBehaviour.Properties.m_60926_(Blocks.f_152492_)
                .m_60953_(st -> 10).m_60955_());
    }

    /**
     * Metal materials get a plain Block; the rest drop experience from a UniformInt range that
     * widens with toolLevel, so level 0 gives 2 to 5 and level 2 gives 4 to 9; ORES and
     * DEEPSLATE_ORES both come through here, so a material's two ore variants agree.
     */
    private static Block oreBlock(ModMaterial m, BlockBehaviour.Properties props) {
        return m.metal ? new Block(props)
                : new DropExperienceBlock(props, UniformInt.m_146622_(2 + m.toolLevel, 5 + m.toolLevel * 2));
    }

    /**
     * Registers the block and a plain BlockItem under the same name in two registers and returns
     * only the block handle; the item's handle is discarded, so callers reach these items through
     * ModItems.ITEMS.
     */
    private static <T extends Block> RegistryObject<T> withItem(String name, Supplier<T> sup) {
        RegistryObject<T> block = BLOCKS.register(name, sup);
        // block.get() sits inside the item supplier, so the block is resolved only when the item
        // register runs; calling get() eagerly here would throw because the block is not
        // registered yet.
        ModItems.ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
        return block;
    }
}
