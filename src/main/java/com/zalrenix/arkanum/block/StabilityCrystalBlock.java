/*
 * A stateless crystal block with one fixed shape for every state and an occasional particle drawn
 * just above it from m_214162_.
 */
package com.zalrenix.arkanum.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class StabilityCrystalBlock extends Block {
    public static final int RADIUS = 6;

    /**
     * Spans x and z from 3 to 13 and height 0 to 14; the state, level and context arguments are
     * ignored.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(3, 0, 3, 13, 14, 13);

    public StabilityCrystalBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // The particle starts 0.9 above the base, with x and z offsets from the centre of the
        // random value minus 0.5 times 0.6, and 0.02 as its y argument.
        if (random.m_188503_(2) == 0) {
            level.m_7106_(ParticleTypes.f_123810_,
                    pos.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 0.6,
                    pos.m_123342_() + 0.9,
                    pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 0.6,
                    0, 0.02, 0);
        }
    }
}
