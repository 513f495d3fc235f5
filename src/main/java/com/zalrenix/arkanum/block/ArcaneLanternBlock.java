/*
 * Small lantern block with a two-box shape from m_5940_ and an occasional rising particle from its
 * centre.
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
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ArcaneLanternBlock extends Block {

    /**
     * A body 5 to 11 across and 0 to 7 high, topped by a narrower 6 to 10 cap that reaches 9;
     * m_83110_ joins the two boxes.
     */
    private static final VoxelShape SHAPE = Shapes.m_83110_(
            Block.m_49796_(5, 0, 5, 11, 7, 11),
            Block.m_49796_(6, 7, 6, 10, 9, 10));

    public ArcaneLanternBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level,
                              BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // A particle spawns only when m_188503_(4) returns 0. It starts at the block centre, 0.45
        // up, and drifts upward at 0.01.
        if (random.m_188503_(4) == 0) {
            level.m_7106_(ParticleTypes.f_123771_,
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.45, pos.m_123343_() + 0.5, 0, 0.01, 0);
        }
    }
}
