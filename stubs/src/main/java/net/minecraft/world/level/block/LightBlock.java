// Stand-in for Minecraft's LightBlock (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class LightBlock extends Block {
    public static final IntegerProperty f_153657_ = new IntegerProperty("level", 0, 15);
    public LightBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_153657_, 15));
    }
    /** No outline and no collision: looks and moves pass through the light. */
    public net.minecraft.world.phys.shapes.VoxelShape m_5940_(BlockState state, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext ctx) { return net.minecraft.world.phys.shapes.Shapes.m_83040_(); }
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_153657_); }
}
