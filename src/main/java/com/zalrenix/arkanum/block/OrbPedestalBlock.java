package com.zalrenix.arkanum.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A stand for the orb centrepieces: a wide foot, a slim post and a cradle ring at the top with a
 * slot cut into it.
 */
public class OrbPedestalBlock extends Block {

    // foot, slim post, and a cradle ring that frames the orb slot.
    private static final VoxelShape SHAPE = Shapes.m_83113_(
            Shapes.m_83124_(Block.m_49796_(2, 0, 2, 14, 3, 14),
                      Block.m_49796_(4, 3, 4, 12, 12, 12),
                      Block.m_49796_(2.5, 12, 2.5, 13.5, 16, 13.5)),
            // the open slot cut into the top of the cradle.
            Block.m_49796_(4, 14, 4, 12, 16, 12),
            BooleanOp.f_82685_);

    public OrbPedestalBlock(BlockBehaviour.Properties props) { super(props); }

    /**
     * Every state uses this one shape. The slot leaves a rim 1.5 pixels wide (ring 2.5-13.5, slot
     * 4-12), and the lower 2 pixels of the ring stay solid.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level,
                               BlockPos pos, CollisionContext ctx) { return SHAPE; }
}
