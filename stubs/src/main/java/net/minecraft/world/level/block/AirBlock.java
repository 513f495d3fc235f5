// Stand-in for Minecraft's AirBlock (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block;

public class AirBlock extends Block {
    public AirBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) { super(properties); }
    public net.minecraft.world.phys.shapes.VoxelShape m_5940_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext ctx) { return net.minecraft.world.phys.shapes.Shapes.m_83040_(); }
    public RenderShape m_7514_(net.minecraft.world.level.block.state.BlockState state) { return RenderShape.INVISIBLE; }
}
