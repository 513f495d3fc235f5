// Stand-in for Minecraft's AirBlock (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block;

public class AirBlock extends Block {
    public AirBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) { super(properties); }
    public RenderShape m_7514_(net.minecraft.world.level.block.state.BlockState state) { return RenderShape.INVISIBLE; }
}
