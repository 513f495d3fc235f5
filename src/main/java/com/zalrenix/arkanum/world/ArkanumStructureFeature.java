package com.zalrenix.arkanum.world;

import com.mojang.serialization.Codec;
import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.block.GuardianSealBlock;
import com.zalrenix.arkanum.material.ModMaterial;
import com.zalrenix.arkanum.registry.ModBlocks;
import com.zalrenix.arkanum.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.ScaffoldingBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/** Builds the actual structures of {@link ArkanumStructures}; one compositional routine per kind. */
public class ArkanumStructureFeature extends Feature<NoneFeatureConfiguration> {

    public ArkanumStructureFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.m_159774_();
        ChunkPos cp = new ChunkPos(ctx.m_159777_());

        // the Bone Temple may reach into this chunk; build its slice regardless of this chunk's own kind
        ChunkPos anchor = ArkanumStructures.templeAnchorNear(level, level.m_7328_(), cp);
        if (anchor != null) BoneTemple.buildSlice(level, anchor, cp);

        ArkanumStructures.Kind kind = ArkanumStructures.kindAt(level.m_7328_(), cp);
        // Once a temple slice was built, the call still reports success even if this chunk adds
        // nothing of its own.
        if (kind == null || kind == ArkanumStructures.Kind.BONE_TEMPLE) return anchor != null;   // landmark only, or not ours
        if (!ArkanumStructures.biomeOk(level, kind, cp)) return anchor != null;    // unsuitable biome

        RandomSource rng = ctx.m_225041_();
        StructureBuilder b = new StructureBuilder(level, rng);
        int radius = switch (kind) {
            case ARCANE_RUIN -> 6; case ELEMENTAL_SHRINE -> 6; case RUNE_TOWER -> 8;
            case CRYSTAL_HOARD -> 10; case STONE_CIRCLE -> 7; case BROKEN_TOWER -> 5; case ABANDONED_CAMP -> 6;
            case ARCHMAGE_SANCTUM -> 10; case BONE_TEMPLE -> 0;
        };
        // h depends only on the value passed to kindAt and the chunk coordinates, never on rng.
        // This keeps the fallback height in groundY from depending on the feature's random stream.
        long h = ArkanumStructures.mix(level.m_7328_(), 45223L, cp.f_45578_, cp.f_45579_);
        BlockPos origin = new BlockPos(cp.m_151390_(), groundY(level, cp.m_151390_(), cp.m_151393_(), radius, h, kind), cp.m_151393_());

        switch (kind) {
            case ARCANE_RUIN -> ruin(b, origin);
            case ELEMENTAL_SHRINE -> shrine(b, origin);
            case RUNE_TOWER -> tower(b, origin);
            case CRYSTAL_HOARD -> hoard(b, origin);
            case ARCHMAGE_SANCTUM -> sanctum(b, origin);
            case STONE_CIRCLE -> stoneCircle(b, origin);
            case BROKEN_TOWER -> brokenTower(b, origin);
            case ABANDONED_CAMP -> camp(b, origin);
            default -> { /* BONE_TEMPLE handled above */ }
        }
        return true;
    }

    /** Median surface height over the footprint so structures sit on the land; ignores columns without terrain near the world bottom. */
    private static int groundY(WorldGenLevel level, int x, int z, int radius, long h, ArkanumStructures.Kind kind) {
        int min = level.m_141937_();
        int[] ox = {0, radius, -radius, 0, 0, radius, -radius, radius, -radius};
        int[] oz = {0, 0, 0, radius, -radius, radius, -radius, -radius, radius};
        List<Integer> ys = new ArrayList<>();
        for (int i = 0; i < ox.length; i++) {
            // Samples are pulled in to 70% of the radius, with truncation toward zero. For
            // example, radius 10 gives ±7, radius 6 gives ±4 and radius 5 gives ±3, so the nine
            // sample points stay symmetric.
            int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, x + ox[i] * 7 / 10, z + oz[i] * 7 / 10);
            // A column within 8 blocks of the world bottom is taken to have no terrain and does
            // not vote.
            if (y > min + 8) ys.add(y);
        }
        int base;
        // At least 5 of the 9 samples must count. With an even count the upper middle value is
        // used; for example, 6 samples take index 3.
        if (ys.size() >= 5) {
            ys.sort(Integer::compare);
            base = ys.get(ys.size() / 2);
        } else {
            // floorMod keeps a negative h in range, so the fallback always lies between 72 and
            // 141.
            base = 72 + (int) Math.floorMod(h, 70L);     // too few valid columns: seeded fallback height
        }
        // clamp so a tall structure can't poke through the build ceiling on high ground
        int top = kind == ArkanumStructures.Kind.RUNE_TOWER ? 34 : kind == ArkanumStructures.Kind.ARCHMAGE_SANCTUM ? 22 : 14;
        // The lower bound is applied last, so it wins if the two bounds cross. The top margin must
        // cover the tallest build: the rune tower reaches h + 1 = 29 above origin, which is under
        // its 34.
        return Math.max(min + 24, Math.min(level.m_151558_() - top - 4, base));
    }

    // ---- helpers ----------------------------------------------------------------

    /** Building facade: block placement, loot chests and spawners. */
    static final class StructureBuilder {
        /**
         * Every random choice in the structures below draws from this one RandomSource. Reordering
         * or adding calls therefore changes what a given world produces.
         */
        final WorldGenLevel level;
        final RandomSource random;
        StructureBuilder(WorldGenLevel level, RandomSource random) { this.level = level; this.random = random; }

        void set(BlockPos pos, BlockState st) { level.m_7731_(pos, st, 2); }

        boolean air(BlockPos pos) { return level.m_8055_(pos).m_60795_(); }

        /**
         * options must not be empty, because nextInt rejects a bound of zero.
         */
        BlockState pick(BlockState[] options) { return options[random.m_188503_(options.length)]; }

        /** Terrain foundation under the whole footprint (no hovering structures): top block on the surface, then a
         *  supporting column that tapers with distance from the centre (thick under the middle, thin at the edge) and
         *  stops on solid ground; dirt directly under a grass top.
         *  Clears everything in [0, yEnd) above it. */
        void foundation(BlockPos centre, int radius, BlockState surface, BlockState under, int yEnd) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    double rr = Math.sqrt(dx * dx + dz * dz);
                    // The extra 0.3 rounds the disc's edges. At radius 7, offsets (7, 2) at 7.28
                    // and (6, 4) at 7.21 are kept, and (7, 3) at 7.62 is dropped.
                    if (rr > radius + 0.3) continue;
                    set(centre.m_7918_(dx, -1, dz), surface);
                    // At radius 7 the centre column is 11 or 12 deep, and a column at distance 7
                    // is only 2 or 3 deep.
                    int depth = 2 + (int) ((radius - rr) * 1.4) + random.m_188503_(2);   // taper: deep centre, shallow edge
                    for (int y = 2; y <= depth; y++) {
                        BlockPos p = centre.m_7918_(dx, -y, dz);
                        // Layers 2 and 3 are always written, even into solid rock. Only deeper
                        // layers stop on the first non-air block.
                        if (y > 3 && !level.m_8055_(p).m_60795_()) break;                // reached solid ground -> stop
                        set(p, y == 2 && surface.m_60713_(Blocks.f_50440_) ? Blocks.f_50493_.m_49966_() : under);
                    }
                    // yEnd must be at least the structure's height, or leftover terrain ends up
                    // inside it.
                    for (int y = 0; y < yEnd; y++) {                                     // clear everything above the floor
                        BlockPos p = centre.m_7918_(dx, y, dz);
                        if (!level.m_8055_(p).m_60795_()) set(p, Blocks.f_50016_.m_49966_());
                    }
                }
            }
        }

        void spawner(BlockPos pos, EntityType<?> type) {
            set(pos, Blocks.f_50085_.m_49966_());
            // If no spawner block entity is found at pos, the block stays with its default mob.
            if (level.m_7702_(pos) instanceof SpawnerBlockEntity sp) sp.m_252803_(type, random);
        }

        /** Places a loot chest facing {@code facing} and fills it from the given loot table. */
        void chest(BlockPos pos, Direction facing, String table) {
            set(pos, chestState(facing));
            // The table is looked up under the mod's namespace as "chests/<table>", so every name
            // passed here needs a matching loot table.
            RandomizableContainerBlockEntity.m_222766_(level, random, pos, ArkanumMod.id("chests/" + table));
        }

        /** Lootr's chest when Lootr is installed and its block is registered, else the vanilla chest.
         *  The facing is applied only if the chosen state has that property. */
        static BlockState chestState(Direction facing) {
            // A missing key in the Forge block registry gives the default block, not null. That is
            // why the next line also compares against the air block used throughout this file.
            Block lootr = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("lootr", "lootr_chest"));
            BlockState state = lootr != null && lootr != Blocks.f_50016_ && ModList.get().isLoaded("lootr")
                    ? lootr.m_49966_() : Blocks.f_50087_.m_49966_();
            // The vanilla chest always has this property. The test only guards the other block's
            // state.
            return state.m_61138_(ChestBlock.f_51478_) ? state.m_61124_(ChestBlock.f_51478_, facing) : state;
        }

        void tick(BlockPos pos) {    // schedule a block tick shortly after generation
            // The delay is 20 game ticks after placement.
            level.m_186460_(pos, level.m_8055_(pos).m_60734_(), 20);
        }
    }

    // ---- structures -------------------------------------------------------------

    /** Ring of crumbling walls around a spawner, with loot chests. */
    private static void ruin(StructureBuilder b, BlockPos o) {
        var rng = b.random;
        var brick = net.minecraft.world.level.block.Blocks.f_50222_;
        var mossy = net.minecraft.world.level.block.Blocks.f_50224_;
        var cracked = net.minecraft.world.level.block.Blocks.f_50223_;
        var rune = net.minecraft.world.level.block.Blocks.f_152589_;
        BlockState rubble = Blocks.f_50069_.m_49966_();

        BlockState[] floor = {brick.m_49966_(), mossy.m_49966_(), cracked.m_49966_(), rune.m_49966_()};
        // The foundation reaches radius 7, beyond the wall ring at 4. yEnd 6 covers the tallest
        // corner, which is at most 5 blocks.
        b.foundation(o, 7, Blocks.f_50440_.m_49966_(), rubble, 6);
        for (int dx = -4; dx <= 4; dx++) for (int dz = -4; dz <= 4; dz++) {
            b.set(o.m_7918_(dx, -1, dz), b.pick(floor));
            boolean edge = Math.abs(dx) == 4 || Math.abs(dz) == 4;
            if (!edge) continue;
            boolean corner = Math.abs(dx) == 4 && Math.abs(dz) == 4;
            // Corners are 4 or 5 tall. A plain wall column is missing 1 time in 5, and otherwise 1
            // to 3 tall.
            int h = corner ? 4 + rng.m_188503_(2) : (rng.m_188503_(5) == 0 ? 0 : 1 + rng.m_188503_(3));
            if (!corner && dz == 4 && Math.abs(dx) <= 1) h = 0;          // doorway
            for (int y = 0; y < h; y++) {
                b.set(o.m_7918_(dx, y, dz), corner && y == h - 1 ? Blocks.f_50225_.m_49966_() : b.pick(floor));
            }
        }
        // This runs after the floor loop so the centre block under the spawner is not
        // re-randomised.
        b.set(o.m_7918_(0, -1, 0), Blocks.f_152593_.m_49966_());

        // a random spawner, loot chests and a little scatter
        EntityType<?>[] mobs = {ModEntities.VOID_STALKER.get(), ModEntities.RUNE_SKELETON.get(), ModEntities.CRYSTAL_SPIDER.get()};
        b.spawner(o, mobs[rng.m_188503_(mobs.length)]);
        b.chest(o.m_7918_(2, 0, -2), Direction.SOUTH, "arcane_ruin");
        if (rng.m_188503_(3) == 0) b.chest(o.m_7918_(-2, 0, -3), Direction.SOUTH, "arcane_ruin");
        for (int i = 0; i < 4; i++) {
            BlockPos p = o.m_7918_(rng.m_188503_(7) - 3, 0, rng.m_188503_(7) - 3);
            // The scatter spans -3 to 3, inside the wall ring at 4. It skips the spawner at the
            // centre and anything already placed.
            if (!b.air(p) || p.equals(o)) continue;
            b.set(p, Blocks.f_50033_.m_49966_());
        }
    }

    /** Shrine: ring of pillars around a central mana-crystal dais guarded by an Arcane Elemental spawner. */
    private static void shrine(StructureBuilder b, BlockPos o) {
        var rng = b.random;
        b.foundation(o, 6, Blocks.f_152497_.m_49966_(), Blocks.f_152496_.m_49966_(), 7);
        for (int dx = -5; dx <= 5; dx++) for (int dz = -5; dz <= 5; dz++) {
            int d2 = dx * dx + dz * dz;
            // d2 <= 20 gives a disc of radius about 4.47, so the pillars at radius 4 stand on it.
            if (d2 <= 20) b.set(o.m_7918_(dx, -1, dz), ((dx + dz) % 3 == 0) ? Blocks.f_152555_.m_49966_() : Blocks.f_152497_.m_49966_());
        }
        // ring of pillars
        for (int i = 0; i < 6; i++) {
            double ang = i * Math.PI / 3;
            // Six pillars are spaced 60° apart and rounded to the grid. For example, i = 1 lands
            // at (2, 3), since 4·sin 60° ≈ 3.46.
            BlockPos p = o.m_7918_((int) Math.round(Math.cos(ang) * 4), 0, (int) Math.round(Math.sin(ang) * 4));
            int h = 3 + rng.m_188503_(3);
            for (int y = 0; y < h; y++) b.set(p.m_6630_(y), Blocks.f_50735_.m_49966_());
            b.set(p.m_6630_(h), Blocks.f_152490_.m_49966_());
        }
        // central dais with a mana-crystal storage block at its centre
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) b.set(o.m_7918_(dx, 0, dz), Blocks.f_152593_.m_49966_());
        // This must come after the 3x3 dais loop, which would otherwise overwrite the centre.
        b.set(o.m_7918_(0, 0, 0), ModBlocks.STORAGE.get(ModMaterial.MANAKRISTALL).get().m_49966_());
        b.spawner(o.m_7494_(), ModEntities.ARCANE_ELEMENTAL.get());
        b.chest(o.m_7918_(0, 0, 2), Direction.SOUTH, "elemental_shrine");
    }

    /** Rune tower: three floors with spawners and loot, and the Lich guardian seal on the roof. */
    private static void tower(StructureBuilder b, BlockPos o) {
        var rng = b.random;
        BlockState wall = Blocks.f_152589_.m_49966_();
        BlockState wall2 = Blocks.f_152594_.m_49966_();
        BlockState floor = Blocks.f_50735_.m_49966_();
        BlockState glow = Blocks.f_152498_.m_49966_();
        BlockState air = Blocks.f_50016_.m_49966_();

        b.foundation(o, 8, Blocks.f_152559_.m_49966_(), Blocks.f_152551_.m_49966_(), 34);

        // Interior floors fall where y % 7 == 0 with y > 0, at 7, 14 and 21. Windows sit at y 3,
        // 4, 10, 11, 17, 18, 24 and 25 on the four axis columns.
        int r = 5, h = 28;
        for (int dx = -6; dx <= 6; dx++) for (int dz = -6; dz <= 6; dz++) {
            double rr = Math.sqrt(dx * dx + dz * dz);
            if (rr <= r + 0.5) b.set(o.m_7918_(dx, -1, dz), floor);        // floor
            for (int y = 0; y < h; y++) {
                BlockPos p = o.m_7918_(dx, y, dz);
                // The wall band is one block thick, from r - 0.5 up to r + 0.5. Cells beyond 5.5
                // inside the ±6 loop are left alone.
                if (rr > r - 0.5 && rr <= r + 0.5) {
                    boolean window = (y % 7 == 3 || y % 7 == 4) && (dx == 0 || dz == 0) && y > 2;
                    b.set(p, window ? glow : (rng.m_188503_(6) == 0 ? wall2 : wall));
                } else if (rr <= r - 0.5) {
                    b.set(p, (y > 0 && y % 7 == 0) ? floor : air);
                }
            }
            if (rr <= r + 0.5) b.set(o.m_7918_(dx, h, dz), floor);          // roof
            if (rr > r - 0.5 && rr <= r + 0.5 && (dx + dz) % 2 == 0) b.set(o.m_7918_(dx, h + 1, dz), wall); // crenellation
            if (rr > r - 0.5 && rr <= r + 0.5 && (dx + dz) % 2 != 0) b.set(o.m_7918_(dx, h + 1, dz), air);
        }
        // entrance on the south side
        for (int y = 0; y <= 2; y++) b.set(o.m_7918_(0, y, r), air);
        b.set(o.m_7918_(0, -1, r + 1), Blocks.f_152559_.m_49966_());
        b.set(o.m_7918_(0, -1, r + 2), Blocks.f_152559_.m_49966_());

        // ladder on the north wall up to floor 1
        BlockState ladder = Blocks.f_50155_.m_49966_().m_61124_(LadderBlock.f_54337_, Direction.SOUTH);
        // The ladder runs from y 0 through 7 and so replaces the first-floor block at y 7 in its
        // column, which leaves the opening to climb through. Shortening it to y 6 would seal the
        // first floor off from the ground floor.
        for (int y = 0; y <= 7; y++) b.set(o.m_7918_(0, y, -(r - 1)), ladder);

        // from floor 1 stairs up to floor 2
        BlockState st = Blocks.f_50739_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.NORTH);
        // The stair run goes from (2, 8, 3) to (2, 14, -3), since z = r - 2 - y. Its last step
        // replaces a second-floor block, so floors and stairs must stay on the same 7-block
        // spacing.
        for (int y = 0; y <= 6; y++) b.set(o.m_7918_(2, 8 + y, r - 2 - y), st);   // climbs toward north
        // These two cleared blocks, together with the replaced block at z -3, open a three-block
        // gap in the second floor above the stairs for headroom.
        b.set(o.m_7918_(2, 14, -1), air);                                          // floor 2 doorway
        b.set(o.m_7918_(2, 14, -2), air);
        // from floor 2 up to the roof (climb on the west side)
        BlockState scaffold = Blocks.f_50616_.m_49966_().m_61124_(ScaffoldingBlock.f_56012_, 0);
        // This climb runs from y 15 through 21 and ends by replacing a third-floor block at y 21.
        // The next column starts at y 22 directly above it.
        for (int y = 15; y <= 21; y++) b.set(o.m_7918_(-2, y, -2), scaffold);
        // This column ends at y 28, which is the roof height h, so its top block takes the place
        // of a roof block.
        for (int y = 22; y <= 28; y++) { b.set(o.m_7918_(-3, y, -1), y == 28 ? Blocks.f_50704_.m_49966_() : Blocks.f_50653_.m_49966_()); }
        // Clearing h + 1 over the exit keeps the crenellation pass from blocking the way out.
        b.set(o.m_7918_(-3, h + 1, -1), air);                          // roof exit

        // spawners + loot
        b.spawner(o.m_7918_(2, 0, 2), ModEntities.RUNE_SKELETON.get());     // ground floor
        b.chest(o.m_7918_(-(r - 2), 0, 1), Direction.EAST, "rune_tower");
        b.spawner(o.m_7918_(-(r - 3), 8, 2), ModEntities.ARCANE_ELEMENTAL.get()); // guarding the first floor height
        b.chest(o.m_7918_(-(r - 2), 8, 0), Direction.EAST, "rune_tower");
        b.spawner(o.m_7918_(-(r - 3), 15, 2), ModEntities.VOID_STALKER.get());
        b.chest(o.m_7918_(r - 2, 15, 1), Direction.WEST, "rune_tower");
        b.spawner(o.m_7918_(2, 22, 2), ModEntities.RUNE_SKELETON.get());
        b.spawner(o.m_7918_(-1, 22, 3), ModEntities.RUNE_SKELETON.get());

        // Lich boss seal on the roof + loot
        b.set(o.m_7918_(0, h + 1, 0), ModBlocks.GUARDIAN_SEAL.get().m_49966_().m_61124_(GuardianSealBlock.BOSS, GuardianSealBlock.Boss.LICH));
        b.tick(o.m_7918_(0, h + 1, 0));
        b.chest(o.m_7918_(0, h + 1, r - 2), Direction.NORTH, "rune_tower_treasure");
        // lights on the roof, skipping the chest spot
        for (int[] t : new int[][]{{r - 2, 0}, {-(r - 2), 0}, {0, r - 2}, {0, -(r - 2)}})
            if (t[1] != r - 2) b.set(o.m_7918_(t[0], h + 1, t[1]), Blocks.f_50682_.m_49966_());
    }

    /** Crystal grotto: hollow dome with crystal pillars, crystal-spider spawners, loot and the Colossus guardian seal. */
    private static void hoard(StructureBuilder b, BlockPos o) {
        b.foundation(o, 10, Blocks.f_152597_.m_49966_(), Blocks.f_152496_.m_49966_(), 12);
        // hollow crystal dome
        BlockState[] shell = {Blocks.f_152490_.m_49966_(), Blocks.f_152497_.m_49966_(), Blocks.f_152490_.m_49966_(),
                ModBlocks.STORAGE.get(ModMaterial.MANAKRISTALL).get().m_49966_()};
        BlockState air = Blocks.f_50016_.m_49966_();
        BlockState floor = Blocks.f_152597_.m_49966_();
        for (int dx = -9; dx <= 9; dx++) for (int dz = -9; dz <= 9; dz++) {
            for (int dy = -1; dy <= 9; dy++) {
                // The 1.1 factor flattens the dome. On the centre axis, air reaches dy 7, the
                // shell sits at dy 8, and dy 9 is left untouched.
                double dd = Math.sqrt(dx * dx + dy * dy * 1.1 + dz * dz);
                BlockPos p = o.m_7918_(dx, dy, dz);
                if (dy == -1) {
                    if (dx * dx + dz * dz <= 81) b.set(p, ((dx * 7 + dz * 3) % 5 == 0) ? Blocks.f_152497_.m_49966_() : floor);
                } else if (dd <= 8) b.set(p, air);
                else if (dd <= 9.2) b.set(p, b.pick(shell));
            }
        }
        // south opening
        for (int dz = 6; dz <= 10; dz++) for (int dx = -1; dx <= 1; dx++) for (int dy = 0; dy <= 2; dy++) b.set(o.m_7918_(dx, dy, dz), air);
        // standing crystal towers inside
        for (int[] c : new int[][]{{-5, -5}, {5, -5}, {-5, 4}, {5, 4}}) {
            for (int dy = 0; dy < 5; dy++)
                b.set(o.m_7918_(c[0], dy, c[1]), dy % 2 == 0 ? Blocks.f_152490_.m_49966_() : Blocks.f_152497_.m_49966_());
        }
        // spider den + the guarded barrow
        b.spawner(o.m_7918_(-4, 0, -2), ModEntities.CRYSTAL_SPIDER.get());
        b.spawner(o.m_7918_(4, 0, -2), ModEntities.CRYSTAL_SPIDER.get());
        b.chest(o.m_7918_(-6, 0, 1), Direction.EAST, "crystal_hoard");
        b.chest(o.m_7918_(6, 0, 1), Direction.WEST, "crystal_hoard");
        // The seal is placed after the dome pass so the air fill does not erase it.
        b.set(o.m_7918_(0, 0, -3), ModBlocks.GUARDIAN_SEAL.get().m_49966_().m_61124_(GuardianSealBlock.BOSS, GuardianSealBlock.Boss.COLOSSUS));
        b.tick(o.m_7918_(0, 0, -3));
    }

    /** Archmage sanctum: round walled hall with a lined inner ring and a domed roof, four pillars, candles and loot,
     *  and the Archmage guardian seal at the centre. One entrance on the south. */
    private static void sanctum(StructureBuilder b, BlockPos o) {
        BlockState wall = Blocks.f_152589_.m_49966_();
        BlockState band = Blocks.f_152555_.m_49966_();       // base, middle and top courses
        BlockState arena = Blocks.f_152555_.m_49966_();
        BlockState ring = Blocks.f_50074_.m_49966_();        // floor ring
        BlockState lining = Blocks.f_50078_.m_49966_();      // inner wall lining
        BlockState inlay = Blocks.f_50492_.m_49966_();       // centre star inlay
        int H = 11;   // wall height

        b.foundation(o, 10, Blocks.f_152559_.m_49966_(), Blocks.f_152551_.m_49966_(), 22);

        for (int dx = -10; dx <= 10; dx++) for (int dz = -10; dz <= 10; dz++) {
            double dd = Math.sqrt(dx * dx + dz * dz);
            if (dd > 9.6) continue;
            // floor: a ring, the centre, and a star inlay along the axes and diagonals
            BlockState top = (dd >= 5.5 && dd <= 6.4) ? ring : (dd <= 1.5 ? Blocks.f_152593_.m_49966_()
                    : ((dx == 0 || dz == 0 || Math.abs(dx) == Math.abs(dz)) && dd < 5.5) ? inlay : arena);
            b.set(o.m_7918_(dx, -1, dz), top);
            // On the centre axis the dome shell lands only at y 17, since (17 - 11) · 1.6 = 9.6.
            // Up to y 16 is cleared to air.
            for (int y = 0; y <= H + 6; y++) {
                BlockPos p = o.m_7918_(dx, y, dz);
                if (dd > 8.5 && y < H) {
                    // outer wall: gate on the south, windows on the cardinals except above the gate
                    boolean gate = dz > 0 && Math.abs(dx) <= 1 && y <= 3;
                    // Math.abs(dx) <= 0 means dx == 0. The final test leaves the south axis
                    // without windows because the gate is below it.
                    boolean window = (y == 5 || y == 6 || y == 7) && (Math.abs(dx) <= 0 || Math.abs(dz) <= 0) && !(dz > 0 && dx == 0);
                    b.set(p, gate ? Blocks.f_50016_.m_49966_()
                            : window ? Blocks.f_50210_.m_49966_()
                            : (y == 0 || y == H - 1 || y == 4) ? band : wall);
                } else if (dd > 7.6 && dd <= 8.5 && y < H - 1 && y >= 0) {
                    // inner lining, open at the gate and the windows
                    boolean gap = dz > 0 && Math.abs(dx) <= 1 || (y == 5 || y == 6 || y == 7) && (dx == 0 || dz == 0);
                    b.set(p, gap ? Blocks.f_50016_.m_49966_() : y == 4 ? band : lining);
                } else if (y >= H) {
                    // dome
                    double e = Math.sqrt(dd * dd + Math.pow((y - H) * 1.6, 2));
                    if (e >= 8.2 && e <= 9.6) b.set(p, (dx + dz + y) % 4 == 0 ? Blocks.f_152490_.m_49966_() : band);
                    else if (e < 8.2) b.set(p, Blocks.f_50016_.m_49966_());
                } else if (y >= 0) {
                    b.set(p, Blocks.f_50016_.m_49966_());
                }
            }
        }
        // pillars + lights
        for (int[] c : new int[][]{{5, 5}, {-5, 5}, {5, -5}, {-5, -5}}) {
            for (int y = 0; y < H; y++) b.set(o.m_7918_(c[0], y, c[1]), y == H - 1 ? Blocks.f_152490_.m_49966_() : Blocks.f_50735_.m_49966_());
            // Each light sits one block closer to the centre on x than its pillar.
            b.set(o.m_7918_(c[0] - Integer.signum(c[0]), 0, c[1]), Blocks.f_50682_.m_49966_());
        }
        b.set(o.m_7918_(0, 0, -7), Blocks.f_50201_.m_49966_());
        for (int[] r : new int[][]{{-3, -7}, {3, -7}, {-7, -2}, {7, -2}}) b.set(o.m_7918_(r[0], 0, r[1]), Blocks.f_50624_.m_49966_());
        // lit candles
        for (int[] c : new int[][]{{6, 0}, {-6, 0}, {0, -6}, {4, 4}, {-4, 4}}) b.set(o.m_7918_(c[0], 0, c[1]), Blocks.f_152519_.m_49966_().m_61124_(CandleBlock.f_152790_, 3).m_61124_(CandleBlock.f_152791_, true));

        // loot
        b.chest(o.m_7918_(-6, 0, -5), Direction.EAST, "archmage_sanctum");
        b.chest(o.m_7918_(6, 0, -5), Direction.WEST, "archmage_sanctum");

        // the Archmage Guardian Seal at the centre
        b.set(o, ModBlocks.GUARDIAN_SEAL.get().m_49966_().m_61124_(GuardianSealBlock.BOSS, GuardianSealBlock.Boss.ARCHMAGE));
        b.tick(o);
    }

    /** Open megalithic circle with a loot cache. */
    private static void stoneCircle(StructureBuilder b, BlockPos o) {
        var rng = b.random;
        b.foundation(o, 7, Blocks.f_50440_.m_49966_(), Blocks.f_50069_.m_49966_(), 6);
        BlockState[] stone = {Blocks.f_50223_.m_49966_(), Blocks.f_50222_.m_49966_(), Blocks.f_50224_.m_49966_(), Blocks.f_50079_.m_49966_()};
        int n = 8, radius = 5;
        for (int i = 0; i < n; i++) {
            // The angle step is 2π/8 = 45°. For example, i = 1 rounds 5·cos 45° ≈ 3.54 to (4, 4).
            double ang = i * Math.PI / (n / 2.0);
            BlockPos p = o.m_7918_((int) Math.round(Math.cos(ang) * radius), 0, (int) Math.round(Math.sin(ang) * radius));
            int h = 2 + rng.m_188503_(3);
            // One time in 5, the height is forced to 1, overriding the roll of 2 to 4.
            if (rng.m_188503_(5) == 0) h = 1;
            for (int y = 0; y < h; y++) b.set(p.m_6630_(y), b.pick(stone));
            if (h >= 3 && rng.m_188499_()) b.set(p.m_6630_(h), Blocks.f_50225_.m_49966_());
        }
        // central patch + unlit campfire
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++)
            b.set(o.m_7918_(dx, -1, dz), Blocks.f_50652_.m_49966_());
        // The campfire replaces the centre of the 3x3 patch. The chest at y -1 replaces another
        // patch block, so both sit sunk into ground level.
        b.set(o.m_7918_(0, -1, 0), Blocks.f_50683_.m_49966_().m_61124_(CampfireBlock.f_51227_, false));
        b.chest(o.m_7918_(0, -1, 1), Direction.NORTH, "wanderer_cache");
    }

    /** Weathered ruined tower: a ring of broken walls, a chest and some rubble. */
    private static void brokenTower(StructureBuilder b, BlockPos o) {
        var rng = b.random;
        b.foundation(o, 5, Blocks.f_50440_.m_49966_(), Blocks.f_50069_.m_49966_(), 10);
        BlockState[] stone = {Blocks.f_50222_.m_49966_(), Blocks.f_50224_.m_49966_(), Blocks.f_50223_.m_49966_(), ModBlocks.RUNE_BRICKS.get().m_49966_()};
        int r = 3;
        for (int dx = -r - 1; dx <= r + 1; dx++) for (int dz = -r - 1; dz <= r + 1; dz++) {
            double dd = Math.sqrt(dx * dx + dz * dz);
            if (dd <= r + 0.5) b.set(o.m_7918_(dx, -1, dz), rng.m_188503_(4) == 0 ? Blocks.f_50079_.m_49966_() : Blocks.f_50222_.m_49966_()); // floor
            if (dd > r - 0.5 && dd <= r + 0.5) {
                int h = 2 + rng.m_188503_(6);
                // The doorway is only the single column at (0, 3).
                if (dz == r && Math.abs(dx) <= 0) h = 0; // broken doorway
                for (int y = 0; y < h; y++) b.set(o.m_7918_(dx, y, dz), b.pick(stone));
            }
        }
        // rubble + a chest
        b.set(o.m_7918_(-1, 0, -1), Blocks.f_50033_.m_49966_());
        b.set(o.m_7918_(1, 2, -2), Blocks.f_50033_.m_49966_());
        b.chest(o.m_7918_(1, 0, -1), Direction.SOUTH, "wanderer_cache");
        for (int i = 0; i < 6; i++) {
            // Offsets run from -4 to 4. Only air spots beyond 3.6 from the centre are used, which
            // is outside the wall ring that ends at 3.5.
            BlockPos p = o.m_7918_(rng.m_188503_(r * 2 + 3) - r - 1, 0, rng.m_188503_(r * 2 + 3) - r - 1);
            if (Math.sqrt(Math.pow(p.m_123341_() - o.m_123341_(), 2) + Math.pow(p.m_123343_() - o.m_123343_(), 2)) > r + 0.6 && b.air(p))
                b.set(p, b.pick(stone));
        }
    }

    /** Abandoned wanderer camp: a wool lean-to, some gear, a campfire and stash containers. */
    private static void camp(StructureBuilder b, BlockPos o) {
        var rng = b.random;
        b.foundation(o, 7, Blocks.f_50440_.m_49966_(), Blocks.f_50493_.m_49966_(), 7);
        BlockState wool = Blocks.f_50104_.m_49966_(), wool2 = Blocks.f_50096_.m_49966_();
        BlockState fence = Blocks.f_50479_.m_49966_();
        var air = Blocks.f_50016_.m_49966_();
        // lean-to: wool roof over a little opening, on fence posts
        for (int dx = -6; dx <= -1; dx++) for (int dz = -3; dz <= 3; dz++) {
            // The roof is 3 high at dz 0 and 0 at dz ±3, so its outer edges lie at ground level.
            int h = 3 - Math.abs(dz);                       // sloped roof
            for (int y = 0; y < h; y++) b.set(o.m_7918_(dx, y, dz), air);
            b.set(o.m_7918_(dx, h, dz), ((dx + dz) & 1) == 0 ? wool : wool2);
        }
        for (int dz = -2; dz <= 2; dz++) for (int y = 0; y < 3 - Math.abs(dz); y++)
            b.set(o.m_7918_(-7, y, dz), ((dz + y) & 1) == 0 ? wool2 : wool);  // back wall
        // posts + a hanging lantern
        for (int y = 0; y <= 2; y++) { b.set(o.m_7918_(-1, y, 0), fence); b.set(o.m_7918_(-6, y, 0), fence); }
        for (int dx = -5; dx <= -2; dx++) b.set(o.m_7918_(dx, 2, 0), fence);
        // The lantern hangs at y 1, under the fence beam at y 2.
        b.set(o.m_7918_(-4, 1, 0), net.minecraft.world.level.block.Blocks.f_50681_.m_49966_().m_61124_(net.minecraft.world.level.block.LanternBlock.f_153459_, true));
        // gear rows, a stocked container, a stash chest and an unlit campfire
        for (int dx = -5; dx <= -3; dx++) { b.set(o.m_7918_(dx, 0, -2), Blocks.f_50336_.m_49966_()); b.set(o.m_7918_(dx, 0, 2), Blocks.f_50344_.m_49966_()); }
        b.set(o.m_7918_(-6, 0, -1), Blocks.f_50618_.m_49966_());
        // This container is filled directly, not through chest(), so no facing or chest-block
        // choice applies.
        net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity.m_222766_(b.level, rng, o.m_7918_(-6, 0, -1), com.zalrenix.arkanum.ArkanumMod.id("chests/wanderer_cache"));
        b.chest(o.m_7918_(-6, 0, 1), Direction.EAST, "abandoned_camp");
        b.set(o.m_7918_(3, -1, 0), net.minecraft.world.level.block.Blocks.f_50683_.m_49966_().m_61124_(net.minecraft.world.level.block.CampfireBlock.f_51227_, false));
        // a couple of seat logs near the fire
        var logX = net.minecraft.world.level.block.Blocks.f_50005_.m_49966_().m_61124_(net.minecraft.world.level.block.RotatedPillarBlock.f_55923_, net.minecraft.core.Direction.Axis.X);
        var logZ = net.minecraft.world.level.block.Blocks.f_50005_.m_49966_().m_61124_(net.minecraft.world.level.block.RotatedPillarBlock.f_55923_, net.minecraft.core.Direction.Axis.Z);
        b.set(o.m_7918_(2, 0, 2), logX); b.set(o.m_7918_(3, 0, 2), logX);
        b.set(o.m_7918_(2, 0, -2), logX); b.set(o.m_7918_(3, 0, -2), logX);
        b.set(o.m_7918_(5, 0, 0), logZ); b.set(o.m_7918_(5, 0, 1), logZ);
        // a few scattered blocks lying about
        b.set(o.m_7918_(1, 0, 4), net.minecraft.world.level.block.Blocks.f_50091_.m_49966_());
        b.set(o.m_7918_(2, 0, 4), net.minecraft.world.level.block.Blocks.f_50625_.m_49966_());
        b.set(o.m_7918_(4, 0, 4), net.minecraft.world.level.block.Blocks.f_50335_.m_49966_());
        b.set(o.m_7918_(5, 0, 3), net.minecraft.world.level.block.Blocks.f_50335_.m_49966_());
        b.set(o.m_7918_(4, 1, 4), net.minecraft.world.level.block.Blocks.f_50335_.m_49966_());
        // a fence post with a lantern on top
        b.set(o.m_7918_(1, 0, -4), fence); b.set(o.m_7918_(1, 1, -4), fence); b.set(o.m_7918_(1, 2, -4), net.minecraft.world.level.block.Blocks.f_50681_.m_49966_());
    }
}
