package com.zalrenix.arkanum.world;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.biome.Biome;

import org.jetbrains.annotations.Nullable;

/**
 * Chunk-deterministic structure placement for the Arkanum.
 *
 * Each kind seeds one hash per region of chunks, so "is there a structure here" is pure
 * arithmetic any chunk can evaluate in isolation. Consequences the code leans on:
 * <ul>
 *   <li>generation order never matters: chunk B answers identically whether or not chunk A
 *       was generated first (no generation-time state is consulted);</li>
 *   <li>kinds never crowd each other: a kind's anchor chunk reports null when a
 *       higher-priority kind anchors within that kind's {@link #keepOut} chunks; the check
 *       recurses only a bounded number of levels;</li>
 *   <li>no anchor may sit in the chunks around spawn.</li>
 * </ul>
 */
public final class ArkanumStructures {

    private ArkanumStructures() {}

    /**
     * Declaration order is placement priority (earlier wins). Keep-out is measured in anchor
     * distance: see {@link ArkanumStructures#keepOut}.
     */
    public enum Kind {
        BONE_TEMPLE("bone_temple", 96, 11591294L, true),
        ARCHMAGE_SANCTUM("archmage_sanctum", 64, 10994857L, true),
        RUNE_TOWER("rune_tower", 56, 6221169L, true),
        CRYSTAL_HOARD("crystal_hoard", 56, 12587098L, true),
        ELEMENTAL_SHRINE("elemental_shrine", 24, 6168151L, false),
        ARCANE_RUIN("arcane_ruin", 18, 8003083L, false),
        STONE_CIRCLE("stone_circle", 20, 334878L, false),
        BROKEN_TOWER("broken_tower", 22, 749794L, false),
        ABANDONED_CAMP("abandoned_camp", 20, 828337L, false);

        public final String id;
        final int region;
        final long salt;
        public final boolean hasBoss;

        Kind(String id, int region, long salt, boolean hasBoss) {
            this.id = id; this.region = region; this.salt = salt; this.hasBoss = hasBoss;
        }

        /** Biomes (paths in the arkanum namespace) the structure belongs in. */
        public Set<String> biomes() {
            return switch (this) {
                case BONE_TEMPLE -> Set.of("shadow_hollows", "void_reach");
                case ARCHMAGE_SANCTUM -> Set.of("arcane_expanse", "star_grove");
                case RUNE_TOWER -> Set.of("rune_highlands", "shadow_hollows");
                case CRYSTAL_HOARD -> Set.of("crystal_fields", "moon_glade");
                case ELEMENTAL_SHRINE -> Set.of("arcane_expanse", "crystal_fields", "star_grove");
                case ARCANE_RUIN -> Set.of("rune_highlands", "arcane_expanse", "void_reach", "shadow_hollows");
                case STONE_CIRCLE -> Set.of("rune_highlands", "moon_glade", "mushroom_isles", "star_grove");
                case BROKEN_TOWER -> Set.of("rune_highlands", "arcane_expanse", "crystal_fields");
                case ABANDONED_CAMP -> Set.of("mushroom_isles", "moon_glade", "star_grove", "arcane_expanse");
            };
        }

        public static Kind byId(String id) {
            for (Kind k : values()) if (k.id.equals(id)) return k;
            return null;
        }
    }

    // -- pure placement math --------------------------------------------

    /** deterministic 64-bit mix of seed, salt and region (MurmurHash3 finalizer) */
    static long mix(long seed, long salt, int rx, int rz) {
        // Multiplication binds tighter than XOR: salt is scaled first, then XORed into seed.
        long h = seed ^ salt * 0x9E3779B97F4A7C15L;
        // Distinct multipliers keep regions (a,b) and (b,a) from hashing alike; the ints widen to
        // long first.
        h ^= rx * 7146057691288625177L;
        h ^= rz * 0x85157AF5L;
        // Final shifts and multiplies spread every input bit across the result.
        h ^= h >>> 33; h *= -49064778989728563L; h ^= h >>> 33;
        h *= -4265267296055464877L; h ^= h >>> 33;
        return h;
    }

    /** the chunk this kind's region anchors in — fixed per (seed, region), no biome filter */
    static ChunkPos chosen(long seed, Kind k, int rx, int rz) {
        long h = mix(seed, k.salt, rx, rz);
        // Anchor offsets run 1..region-2. For region 96 an anchor lies in chunks rx*96+1 to
        // rx*96+94, so anchors in neighbouring regions are at least 2 chunks apart.
        int span = k.region - 2; // keep the anchor off the very edge of its region
        int cx = rx * k.region + 1 + (int) Math.floorMod(h, (long) span);
        // z takes bits 24 and up, so it does not repeat x.
        int cz = rz * k.region + 1 + (int) Math.floorMod(h >>> 24, (long) span);
        return new ChunkPos(cx, cz);
    }

    private static boolean isChosen(long seed, Kind k, ChunkPos cp) {
        // floorDiv puts negative chunks in the right region: chunk -1 with region 20 is region -1,
        // not 0.
        return chosen(seed, k, Math.floorDiv(cp.f_45578_, k.region), Math.floorDiv(cp.f_45579_, k.region)).equals(cp);
    }

    /** Keep-out distance for a kind against a yielding (lower-priority) neighbour. */
    private static int keepOut(Kind k) {
        return k == Kind.BONE_TEMPLE ? 3 : 1;
    }

    /** Which kind anchors this chunk (null = none).
     *  See {@link #kindAt(long, ChunkPos, int)}. */
    @Nullable
    public static Kind kindAt(long seed, ChunkPos cp) {
        return kindAt(seed, cp, 0);
    }

    /** Depth-limited core. The first kind chosen for this chunk wins, unless the chunk lies in
     *  the spawn exclusion, or a HIGHER-priority (lower ordinal) kind anchors within that
     *  kind's keep-out. Whether such a neighbour is itself placed is judged recursively, and
     *  past depth 1 being chosen is enough, which bounds the recursion. */
    @Nullable
    private static Kind kindAt(long seed, ChunkPos cp, int depth) {
        // Chunks around spawn stay free of anchors.
        int spawnFree = 3;
        for (Kind k : Kind.values()) {
            // Returns at the first kind anchored here. A later kind anchored in the same chunk is
            // never tried, even when this one is rejected.
            if (!isChosen(seed, k, cp)) continue;
            // The temple is barred from a 15x15-chunk square at the origin, other kinds from 7x7.
            int free = k == Kind.BONE_TEMPLE ? 7 : spawnFree; // wider exclusion for the temple
            if (Math.abs(cp.f_45578_) <= free && Math.abs(cp.f_45579_) <= free) return null;
            for (Kind other : Kind.values()) {
                // Relies on declaration order being priority order.
                if (other.ordinal() >= k.ordinal()) break; // only higher priority yields us
                int ko = keepOut(other);
                for (int dx = -ko; dx <= ko; dx++) {
                    for (int dz = -ko; dz <= ko; dz++) {
                        ChunkPos o = new ChunkPos(cp.f_45578_ + dx, cp.f_45579_ + dz);
                        if (isChosen(seed, other, o)
                                && (depth > 1 || kindAt(seed, o, depth + 1) == other)) {
                            return null;
                        }
                    }
                }
            }
            return k;
        }
        return null;
    }

    /** True when the biome sampled at the anchor chunk's corner (y=96) is one of the kind's,
     *  or is not an Arkanum biome, or has no key. */
    public static boolean biomeOk(LevelReader level, Kind k, ChunkPos cp) {
        // One sample at the chunk's minimum corner, y 96, in quarter-block biome coordinates.
        Holder<Biome> b = level.m_203675_(QuartPos.m_175400_(cp.m_151390_()),
                QuartPos.m_175400_(96), QuartPos.m_175400_(cp.m_151393_()));
        // A missing key or a biome outside the arkanum namespace passes.
        return b.m_203543_()
                .map(key -> !key.m_135782_().m_135827_().equals("arkanum")
                        || k.biomes().contains(key.m_135782_().m_135815_()))
                .orElse(true);
    }

    /** Nearest anchor of {@code k} within {@code maxRegions} regions of {@code from} that
     *  passes the biome check, or null. */
    @Nullable
    public static BlockPos nearest(LevelReader level, long seed, Kind k, BlockPos from, int maxRegions) {
        // Blocks to chunks (>>4), then chunks to regions. With maxRegions 2 this checks 25
        // anchors.
        int prx = Math.floorDiv(from.m_123341_() >> 4, k.region);
        int prz = Math.floorDiv(from.m_123343_() >> 4, k.region);
        BlockPos best = null; double bestD = Double.MAX_VALUE;
        for (int rx = prx - maxRegions; rx <= prx + maxRegions; rx++) {
            for (int rz = prz - maxRegions; rz <= prz + maxRegions; rz++) {
                ChunkPos cp = chosen(seed, k, rx, rz);
                if (kindAt(seed, cp) != k || !biomeOk(level, k, cp)) continue;
                BlockPos p = new BlockPos(cp.m_151390_(), 0, cp.m_151393_());
                // Squared horizontal distance to the anchor chunk's minimum corner; y is ignored.
                double d = p.m_123331_(new BlockPos(from.m_123341_(), 0, from.m_123343_()));
                if (d < bestD) { bestD = d; best = p; }
            }
        }
        return best;
    }

    /** The bone-temple anchor within two chunks of {@code cp} that also passes the biome
     *  check, or null. */
    @Nullable
    public static ChunkPos templeAnchorNear(LevelReader level, long seed, ChunkPos cp) {
        ChunkPos a = templeAnchorNear(seed, cp);
        return a != null && biomeOk(level, Kind.BONE_TEMPLE, a) ? a : null;
    }

    /** pure core, without the biome check */
    @Nullable
    public static ChunkPos templeAnchorNear(long seed, ChunkPos cp) {
        Kind k = Kind.BONE_TEMPLE;
        // Covers every region overlapping the 5x5 chunks around cp.
        for (int rx = Math.floorDiv(cp.f_45578_ - 2, k.region); rx <= Math.floorDiv(cp.f_45578_ + 2, k.region); rx++) {
            for (int rz = Math.floorDiv(cp.f_45579_ - 2, k.region); rz <= Math.floorDiv(cp.f_45579_ + 2, k.region); rz++) {
                ChunkPos a = chosen(seed, k, rx, rz);
                // Returns the first match found, not the nearest.
                if (Math.abs(a.f_45578_ - cp.f_45578_) <= 2 && Math.abs(a.f_45579_ - cp.f_45579_) <= 2
                        && kindAt(seed, a) == k) return a;
            }
        }
        return null;
    }

    /** Nearest anchor of a kind within {@code maxRegions} of {@code from}, no biome check and
     *  no world access. */
    @Nullable
    public static BlockPos nearest(long seed, Kind k, BlockPos from, int maxRegions) {
        int prx = Math.floorDiv(from.m_123341_() >> 4, k.region);
        int prz = Math.floorDiv(from.m_123343_() >> 4, k.region);
        BlockPos best = null; double bestD = Double.MAX_VALUE;
        for (int rx = prx - maxRegions; rx <= prx + maxRegions; rx++) {
            for (int rz = prz - maxRegions; rz <= prz + maxRegions; rz++) {
                ChunkPos cp = chosen(seed, k, rx, rz);
                // Same search as the world-aware overload, without the biome filter.
                if (kindAt(seed, cp) != k) continue;
                BlockPos p = new BlockPos(cp.m_151390_(), 0, cp.m_151393_());
                double d = p.m_123331_(new BlockPos(from.m_123341_(), 0, from.m_123343_()));
                if (d < bestD) { bestD = d; best = p; }
            }
        }
        return best;
    }

}
