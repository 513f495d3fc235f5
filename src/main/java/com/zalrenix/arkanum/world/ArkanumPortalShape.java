package com.zalrenix.arkanum.world;

import com.zalrenix.arkanum.registry.ModBlocks;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.AbstractCandleBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Shape rules for the Arkanum portal — fill a pit with still water, light candles
 * around the rim, and the water transforms into the portal.
 * <p>Validation flood-fills still water outward from the ignition point. A valid pool:</p>
 * <ul>
 *     <li>occupies between {@link #MIN_CELLS} and {@link #MAX_CELLS} water cells (no unbounded
 *         ocean spreading),</li>
 *     <li>has a non-air, dry block under every cell (no hovering water),</li>
 *     <li>has air directly above every cell,</li>
 *     <li>is walled: every horizontal neighbour of the pool is either pool water or solid
 *         ground (no water spilling off the edge),</li>
 *     <li>is fully ringed by <b>lit</b> candles — every horizontal neighbour of a pool cell
 *         has a lit candle in the row above it.</li>
 * </ul>
 */
public final class ArkanumPortalShape {

    private ArkanumPortalShape() {}

    /** Smallest pool that forms the portal (four cells). */
    public static final int MIN_CELLS = 4;
    /** Largest pool that may form the portal; anything bigger is a real body of water. */
    public static final int MAX_CELLS = 64;

    /** The water pool reachable from {@code start}, or null when it is not a complete,
     *  correctly lit pit. Callers create the portal with {@link #create(Level, Set)} on success. */
    public static Set<BlockPos> findPool(Level level, BlockPos start) {
        Set<BlockPos> pool = collect(level, start);
        // Both the candle ring and the basin must pass; either failing yields null.
        return pool != null && missingCandles(level, pool).isEmpty() && basinOk(level, pool)
                ? pool : null;
    }

    /** Diagnosis for an ignition that found water but not a valid portal: the exact positions
     *  where candles are missing (empty list = none missing), or null when there is no
     *  well-formed pit. */
    public static List<BlockPos> diagnose(Level level, BlockPos start) {
        Set<BlockPos> pool = collect(level, start);
        // Null means no usable pit; an empty list from missingCandles means all candles are
        // present.
        if (pool == null || !basinOk(level, pool)) {
            // Water, but not a contained pit: out of size bounds, or missing floor / clear
            // headroom / a closing wall.
            return null;
        }
        return missingCandles(level, pool);
    }

    /** Basin rules: a dry, non-air floor under every cell, air above every cell, and a wall
     *  where the water meets the outside. */
    private static boolean basinOk(Level level, Set<BlockPos> pool) {
        for (BlockPos p : pool) {
            BlockState below = level.m_8055_(p.m_7495_());
            // Floor: something that is neither air nor fluid.
            if (below.m_60795_() || !below.m_60819_().m_76178_()) return false;
            if (!level.m_8055_(p.m_7494_()).m_60795_()) return false;
            for (Direction d : Direction.Plane.HORIZONTAL) {
                BlockPos n = p.m_121945_(d);
                // Every edge neighbour outside the pool must hold the water in.
                if (!pool.contains(n) && !isGround(level, n)) return false;
            }
        }
        return true;
    }

    /** Positions above the dry rim that are missing a lit candle. */
    private static List<BlockPos> missingCandles(Level level, Set<BlockPos> pool) {
        List<BlockPos> bad = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>();
        for (BlockPos p : pool) {
            for (Direction d : Direction.Plane.HORIZONTAL) {
                BlockPos n = p.m_121945_(d);
                // Only edge neighbours count, so corners need no candle; a 2x2 pool needs 8. seen
                // stops a rim block shared by two cells from being checked twice.
                if (!pool.contains(n) && seen.add(n) && !isLitCandle(level.m_8055_(n.m_7494_()))) {
                    // Reports the candle spot itself, one above the rim block.
                    bad.add(n.m_7494_());
                }
            }
        }
        return bad;
    }

    /** Flood-fills the water pool, or null when {@code start} is not water or the pool is out
     *  of size bounds. */
    private static Set<BlockPos> collect(Level level, BlockPos start) {
        BlockPos s = start;
        if (!isStillWater(level, s)) {
            // Started just above the water: step one down.
            if (isStillWater(level, s.m_7495_())) s = s.m_7495_();
            else return null;
        }
        // Walk up to the pool's top surface.
        while (isStillWater(level, s.m_7494_())) s = s.m_7494_();

        Set<BlockPos> pool = new LinkedHashSet<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        queue.add(s);
        pool.add(s);
        while (!queue.isEmpty()) {
            BlockPos p = queue.poll();
            for (Direction d : Direction.Plane.HORIZONTAL) {
                BlockPos n = p.m_121945_(d);
                if (!pool.contains(n) && isStillWater(level, n)) {
                    pool.add(n);
                    // Checked right after each add, so the fill stops at 65 cells however large
                    // the water is.
                    if (pool.size() > MAX_CELLS) return null; // unbounded water, not a basin
                    queue.add(n);
                }
            }
        }
        // Fewer than 4 connected cells is rejected.
        if (pool.size() < MIN_CELLS) return null;
        return pool;
    }

    public static boolean isStillWater(LevelAccessor level, BlockPos p) {
        BlockState s = level.m_8055_(p);
        return s.m_60713_(Blocks.f_49990_) && s.m_60819_().m_76170_();
    }

    /** Dry ground with a sturdy top face: it keeps the water in. */
    public static boolean isGround(LevelAccessor level, BlockPos p) {
        BlockState s = level.m_8055_(p);
        return s.m_60819_().m_76178_() && s.m_60783_(level, p, Direction.UP);
    }

    public static boolean isLitCandle(BlockState s) {
        // The property is checked first because reading a property the state lacks is an error.
        return (s.m_204336_(BlockTags.f_144265_) || s.m_204336_(BlockTags.f_144268_))
                && s.m_61138_(AbstractCandleBlock.f_151895_) && s.m_61143_(AbstractCandleBlock.f_151895_);
    }

    /** Fills exactly the validated pool with portal blocks. */
    public static void create(Level level, Set<BlockPos> pool) {
        BlockState portal = ModBlocks.ARKANUM_PORTAL.get().m_49966_();
        for (BlockPos p : pool) {
            // Only the validated cells change; flag 2 sends them to clients without neighbour
            // updates.
            level.m_7731_(p, portal, 2);
        }
    }

    public static boolean isFluidOrWater(BlockState s) {
        return s.m_60819_().m_205070_(FluidTags.f_13131_);
    }
}
