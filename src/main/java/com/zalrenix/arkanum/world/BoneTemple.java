/*
 * Builds a floating temple one chunk slice at a time. buildSlice derives a fixed center and floor
 * height from the world seed and an anchor chunk, then hands each column of the slice that lies on
 * the island or its approach strip to column. column writes the underside, a cleared air shell,
 * the floor, the wall, the pillars, the dome and the trim in that order, so later steps overwrite
 * earlier ones. Single-block features go through place, which writes them only from the slice
 * containing their position. All noise comes from hash over the seed, so every slice of one anchor
 * agrees on the layout.
 */
package com.zalrenix.arkanum.world;

import com.zalrenix.arkanum.block.GuardianSealBlock;
import com.zalrenix.arkanum.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Bone Temple — The Bone Wyrm.
 * Floating island with a domed bone hall, guardian seal at the exact center
 * and 8 mandible pillars placed radially symmetric.
 */
public final class BoneTemple {
    private BoneTemple() {}

    /**
     * Distances in blocks from the center: the rim lies near ISLAND, the hall wall occupies radii
     * just above INNER, and HALL_H is the wall height above the floor level gy.
     */
    public static final int ISLAND = 36;
    public static final int INNER = 21;
    public static final int HALL_H = 20;
    private static final double WALL_OUT = 23.5;

    /**
     * floorMod keeps the mixed value in 0..19 even when it is negative, so the floor level always
     * falls in 100..119 and is the same for every slice of one anchor.
     */
    public static int baseY(long seed, ChunkPos anchor) {
        return 100 + (int) Math.floorMod(ArkanumStructures.mix(seed, 8272670L, anchor.f_45578_, anchor.f_45579_), 20L);
    }

    public static BlockPos center(long seed, ChunkPos anchor) {
        return new BlockPos(anchor.m_151390_(), baseY(seed, anchor), anchor.m_151393_());
    }

    /**
     * The unsigned shift by 33 leaves at most 31 bits, so the result is never negative and the %
     * tests built on it yield values from 0 upward.
     */
    private static int hash(long seed, int x, int z, long salt) {
        return (int) (ArkanumStructures.mix(seed, salt, x, z) >>> 33);
    }

    private static final BlockState AIR = Blocks.f_50016_.m_49966_();
    private static final BlockState BONE = Blocks.f_50453_.m_49966_();
    private static final BlockState BRICK = Blocks.f_50735_.m_49966_();
    private static final BlockState BRICK_CR = Blocks.f_50736_.m_49966_();
    private static final BlockState BLACK = Blocks.f_50730_.m_49966_();
    private static final BlockState CHISEL = Blocks.f_50737_.m_49966_();
    private static final BlockState POLISHED = Blocks.f_50734_.m_49966_();
    private static final BlockState RED = Blocks.f_50452_.m_49966_();
    private static final BlockState WART = Blocks.f_50451_.m_49966_();
    private static final BlockState NYLIUM = Blocks.f_50699_.m_49966_();
    private static final BlockState SOUL = Blocks.f_50136_.m_49966_();
    private static final BlockState BASALT = Blocks.f_152597_.m_49966_();
    private static final BlockState GLASS = Blocks.f_50214_.m_49966_();
    private static final BlockState TILE = Blocks.f_152559_.m_49966_();

    public static void buildSlice(WorldGenLevel level, ChunkPos anchor, ChunkPos cp) {
        long seed = level.m_7328_();
        BlockPos c = center(seed, anchor);
        int gy = c.m_123342_();

        // ---- island + hall shell, column by column ----
        for (int x = cp.m_45604_(); x <= cp.m_45608_(); x++) {
            for (int z = cp.m_45605_(); z <= cp.m_45609_(); z++) {
                int dx = x - c.m_123341_(), dz = z - c.m_123343_();
                double r = Math.sqrt(dx * dx + dz * dz);
                // ragged rim: deterministic noise over the azimuth
                double ring = ISLAND + (hash(seed, (int) Math.round(Math.atan2(dz, dx) * 6.0), 0, 0x51L) % 5) - 2;
                // A strip 9 blocks wide on the positive-z side, reaching one block past ISLAND, is
                // built even where the ragged rim would cut it off.
                boolean biteWindow = dz > 0 && Math.abs(dx) <= 4 && dz <= ISLAND + 1;
                if (r > ring + 1.0 && !biteWindow) continue; // outside the island and not on the approach
                column(level, seed, c, x, z, dx, dz, r, ring, gy);
            }
        }

        // The chests, the seal and the ring blocks are set only after the column pass, otherwise
        // the air, wall and floor writes would overwrite them.
        var builder = new ArkanumStructureFeature.StructureBuilder(level, level.m_213780_());
        // ---- Guardian Seal at the center; loot chests ----
        place(cp, c, 0, 0, 0, () -> { builder.set(c, ModBlocks.GUARDIAN_SEAL.get().m_49966_().m_61124_(GuardianSealBlock.BOSS, GuardianSealBlock.Boss.BONE_WYRM)); builder.tick(c); });
        // Each triple holds an x offset, a z offset and a facing flag; all three spots sit at
        // radius about 22, inside the niches column carves, and face back toward the center.
        for (int[] ch : new int[][] {{-1, -22, 0}, {1, -22, 0}, {-22, 0, 1}}) {
            Direction face = ch[2] == 1 ? Direction.EAST : Direction.SOUTH;
            place(cp, c, ch[0], 0, ch[1], () -> builder.chest(c.m_7918_(ch[0], 0, ch[1]), face, "bone_temple"));
        }
        // ---- 8 blocks on a ring, radially symmetric ----
        for (int i = 0; i < 8; i++) {
            // For i = 0 the angle is π/8 and the offset rounds to (12, 5); the ring sits just
            // inside the pillars, which column centers at radius 15 on the same angles.
            double a = Math.PI / 8 + i * Math.PI / 4;
            int px = (int) Math.round(Math.cos(a) * 13.2);
            int pz = (int) Math.round(Math.sin(a) * 13.2);
            place(cp, c, px, 0, pz, () -> builder.set(c.m_7918_(px, 0, pz), Blocks.f_50682_.m_49966_()));
        }
    }

    /**
     * Offsets are relative to the center; the action runs only when the absolute x and z fall
     * inside cp's bounds, so each block is written by exactly one slice.
     */
    private static void place(ChunkPos cp, BlockPos c, int rx, int ry, int rz, Runnable act) {
        int ax = c.m_123341_() + rx, az = c.m_123343_() + rz;
        if (ax >= cp.m_45604_() && ax <= cp.m_45608_() && az >= cp.m_45605_() && az <= cp.m_45609_()) act.run();
    }

    private static void column(WorldGenLevel level, long seed, BlockPos c, int x, int z, int dx, int dz, double r, double ring, int gy) {
        int n = hash(seed, x, z, 6699L);
        double ang = Math.atan2(dz, dx);
        boolean inIsland = r <= ring;
        boolean gate = dz > ISLAND - 14 && Math.abs(dx) <= 3;
        // jagged sky-island underside, deeper toward the center
        if (inIsland || gate) {
            double t = Math.min(r, ring);
            // At the center t is 0, giving 4 + 30 + (0..3) = 34..37 blocks of depth; near the rim
            // it shrinks to 4..7, which makes a cone. d starts at 2 because gy - 1 holds the
            // floor.
            int under = 4 + (int) ((ISLAND - t) * 0.85) + (n % 4);
            if (gate && !inIsland) under = 3;
            for (int d = 2; d <= under; d++) set(level, x, gy - d, z, ((n >> (d % 7)) % 13) == 0 ? BONE : ((d + n) % 5 == 0 ? BASALT : BLACK));
        }
        // air shell above
        for (int y = 0; y < HALL_H + 20; y++) set(level, x, gy + y, z, AIR);
        // The air pass must run first, since every later write in this method overwrites it. The
        // floor branch covers the wall ring too, where hallFloor returns BRICK.
        if (r <= INNER + 2.5) {
            BlockState floor = hallFloor(seed, dx, dz, r, ang, n);
            set(level, x, gy - 1, z, floor);
        } else {
            // Outside the wall the ground is nylium with soul patches, except on the gate strip
            // and the 5-wide positive-z path, which get brick.
            boolean outer = !gate && (dz <= 0 || Math.abs(dx) > 2);
            set(level, x, gy - 1, z, outer ? (n % 7 == 0 ? SOUL : NYLIUM) : (n % 6 == 0 ? BRICK_CR : BRICK));
        }
        // ---- outer wall: r in (INNER, INNER+2.5], glass windows on even bays, a south door and two niches ----
        if (r > INNER && r <= INNER + 2.5) {
            boolean door = dz > 0 && Math.abs(dx) <= 2;
            boolean nicheA = dz < 0 && Math.abs(dx) <= 2 && r <= INNER + 1.2;
            boolean nicheB = dx < 0 && Math.abs(dz) <= 1 && r <= INNER + 1.2;
            // Example: ang = 0 gives (π / 2π) * 16 = 8, so bay 8; ang = π gives 16, and % 16 folds
            // it to 0.
            int bay = (int) Math.round((ang + Math.PI) / (Math.PI * 2) * 16) % 16;
            boolean pillar = Math.abs((ang + Math.PI) / (Math.PI * 2) * 16 - Math.round((ang + Math.PI) / (Math.PI * 2) * 16)) < 0.06;
            for (int y = 0; y < HALL_H; y++) {
                BlockState s;
                // Order sets priority: the door and the niches win over the windows, and the
                // windows over the bone bands, so y = 12 becomes glass where a window falls.
                if (door && y <= 7) s = AIR;
                else if (door && y == 8) s = CHISEL;
                else if ((nicheA || nicheB) && y <= 3) s = y == 3 ? CHISEL : AIR;
                else if (pillar && bay % 2 == 0 && y >= 6 && y <= 12 && r > INNER + 0.6) s = GLASS; // window in pane
                else if (y == 4 || y == 12 || y == 19) s = BONE; // bone band / ceiling crown
                else s = (n + y * 7) % 9 == 0 ? BRICK_CR : BRICK;
                set(level, x, gy + y, z, s);
            }
        }
        // ---- 8 radially-symmetric mandible pillars + dome ----
        for (int p = 0; p < 8; p++) {
            double pa = Math.PI / 8 + p * Math.PI / 4;
            double px = Math.cos(pa) * 15.0, pz = Math.sin(pa) * 15.0;
            double pd = Math.hypot(dx - px, dz - pz);
            // Each pillar covers the columns within 1.6 of its center and reaches y = 21, with
            // CHISEL at the foot and the top three and POLISHED at y = 3, 9 and 15.
            if (pd <= 1.6) {
                for (int y = 0; y < HALL_H + 2; y++) set(level, x, gy + y, z, y == 0 ? CHISEL : (y >= HALL_H - 2) ? CHISEL : (y % 6 == 3 ? POLISHED : BONE));
            }
        }
        double dome = 0.55;
        for (int y = HALL_H; y < ISLAND; y++) {
            // The vertical distance is divided by 0.55, flattening the sphere; at r = 0 the shell
            // band of 22..23.6 is reached near y - HALL_H = 12.
            double nd = Math.sqrt(r * r + Math.pow((y - HALL_H) / dome, 2));
            // sin(6·ang) is near zero in 12 directions, giving 12 ribs in a band that reaches past
            // the shell.
            boolean rib = Math.abs(Math.sin(ang * 6)) < 0.09 && nd >= INNER + 1.6 && nd <= INNER + 3.8;
            if (r < 3.5) continue; // oculus shaft
            if (nd < INNER + 1.0 || nd > INNER + 2.6) { if (!rib) continue; }
            set(level, x, gy + y, z, rib ? BONE : ((y - HALL_H) % 5 == 2 ? TILE : BRICK));
        }
        // oculus rim
        if (r >= 3.5 && r <= 4.6) set(level, x, gy + HALL_H + 13, z, BONE);
        if (dz > INNER + 2 && dz <= ISLAND) {
            // The plank test holds at dz = 25, 28, 31 and 34.
            boolean plank = (dz - (INNER + 4)) % 3 == 0 && dz >= INNER + 4;
            // These columns form half-arches of radius 4.3 to 5.6 over the approach, with y
            // compressed by 0.8, so dx = 5 is hit at y = 0 and dx = 0 near y = 6.
            if (plank) for (int y = 0; y <= 8; y++) if (Math.sqrt(dx * dx + (y * 0.8) * (y * 0.8)) >= 4.3 && Math.sqrt(dx * dx + (y * 0.8) * (y * 0.8)) <= 5.6) set(level, x, gy + y, z, BONE);
        }
        // bone spikes near the outer edge
        if (r > INNER + 5.5 && r < ring - 1 && !gate && n % 29 == 0) {
            // The length is 2 to 6 blocks.
            int len = 2 + (n >> 5) % 5;
            for (int y = 0; y < len; y++) set(level, x, gy + y, z, BONE);
        }
    }

    private static BlockState hallFloor(long seed, int dx, int dz, double r, double ang, int n) {
        if (Math.abs(dx) <= 1 && Math.abs(dz) <= 1) return CHISEL; // seal dais base
        if (r > INNER) return BRICK;
        if (r >= INNER - 1.7 && r <= INNER - 0.7) return POLISHED;
        // spiral skeleton trail across the floor
        double u = (ang + Math.PI) / (Math.PI * 2);
        double best = 99;
        double s = 0;
        // rr follows a spiral whose radius grows by 5 per lap. Example: at r = 10 and u = 0.5, lap
        // 0 gives rr = 5.5 and lap 1 gives 10.5, so best is 0.5 and the block is BONE. s is the
        // approximate arc length along the trail.
        for (int n2 = 0; n2 < 4; n2++) {
            double lap = u + n2;
            double rr = 3.0 + 5.0 * lap; // r grows by 5 per lap
            if (rr > INNER - 2) break;
            double du = Math.abs(r - rr);
            if (du < best) { best = du; s = (u + n2) * Math.PI * 2 * rr; }
        }
        if (best < 0.62) return BONE; // center spine
        // s is never negative, so the % takes the fraction; within 1.9 of the spine, alternate
        // 2.2-block segments are bone for their first 38 percent.
        if (best < 1.9 && ((int) Math.floor(s / 2.2)) % 2 == 0 && (s / 2.2) % 1.0 < 0.38) return BONE; // rib span
        if (r < 3.2) return POLISHED;
        return (n % 7 == 0) ? WART : RED;
    }

    private static void set(WorldGenLevel level, int x, int y, int z, BlockState s) {
        // Writes outside the range from m_141937_ up to, but not including, m_151558_ are skipped,
        // so the tall shells never go past it.
        if (y < level.m_141937_() || y >= level.m_151558_()) return;
        level.m_7731_(new BlockPos(x, y, z), s, 2);
    }
}
