/*
 * A stateless pillar block with a base, a thinner column and a cap as its fixed shape, plus an
 * occasional particle at its top.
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

public class TemplePillarBlock extends Block {
    /**
     * The base and cap span 2 to 14 at heights 0 to 3 and 13 to 16, and the column between them
     * spans 4 to 12. The shape therefore reaches the full block height.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(2, 0, 2, 14, 3, 14),
            Block.m_49796_(4, 3, 4, 12, 13, 12),
            Block.m_49796_(2, 13, 2, 14, 16, 14));

    public TemplePillarBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // The gate uses 6 where the temple and desk use 4, and the particle starts at the exact
        // centre 1.05 above the base with no random offset.
        if (random.m_188503_(6) == 0) {
            level.m_7106_(ParticleTypes.f_123771_,
                    pos.m_123341_() + 0.5, pos.m_123342_() + 1.05, pos.m_123343_() + 0.5, 0, 0.02, 0);
        }
    }
}
