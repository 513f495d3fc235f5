package com.zalrenix.arkanum.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * An invisible light block that only shows as a faint particle drift.
 *
 * <p>Each light schedules its own removal when placed, so it expires after {@link #LIFETIME} ticks.
 * Random ticks re-schedule the removal if no tick is pending.</p>
 */
public class MagicLightBlock extends Block {

    /** Small selection box in the middle of the block; the block has no collision. */
    private static final VoxelShape SHAPE = Block.m_49796_(6, 6, 6, 10, 10, 10);
    /** Lifetime in ticks. */
    public static final int LIFETIME = 6000;

    public MagicLightBlock(BlockBehaviour.Properties props) { super(props); }

    @Override
    public RenderShape m_7514_(BlockState state) { return RenderShape.INVISIBLE; }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level,
                               BlockPos pos, CollisionContext ctx) { return SHAPE; }

    /**
     * Collision is empty, so entities pass through the light. Only the small centre box can be
     * targeted.
     */
    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level,
                                        BlockPos pos, CollisionContext ctx) { return Shapes.m_83040_(); }

    /** A faint pale drift so you can see where the light comes from at all. */
    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Each particle starts at most 0.15 blocks from the centre on each axis and rises slowly.
        level.m_7106_(ParticleTypes.f_123810_,
                pos.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 0.3,
                pos.m_123342_() + 0.5 + (random.m_188500_() - 0.5) * 0.3,
                pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 0.3,
                0, 0.005, 0);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        super.m_6807_(state, level, pos, old, moved);
        // Expiry is scheduled only on a fresh placement. A change between states of this block
        // keeps the pending tick, so the lifetime is not reset. 6000 ticks is five minutes at 20
        // ticks per second.
        if (!level.f_46443_ && !old.m_60713_(this)) level.m_186460_(pos, this, LIFETIME);
    }

    /** Expire: vanish with a tiny puff. */
    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The block is removed first. The puff and the sound only need the position.
        level.m_7471_(pos, false);
        level.m_8767_(ParticleTypes.f_123810_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5,
                pos.m_123343_() + 0.5, 8, 0.15, 0.15, 0.15, 0.02);
        level.m_5594_(null, pos, SoundEvents.f_144049_, SoundSource.BLOCKS, 0.4f, 1.6f);
    }

    @Override
    public boolean m_6724_(BlockState state) { return true; }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // A random tick reschedules only when nothing is pending, and it restarts the full 6000
        // ticks, so such a light outlives LIFETIME.
        if (!level.m_183326_().m_183582_(pos, this)) level.m_186460_(pos, this, LIFETIME);
    }
}
