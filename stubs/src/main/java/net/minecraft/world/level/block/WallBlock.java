// Stand-in for Minecraft's WallBlock (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block;

public class WallBlock extends Block {
    public WallBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) { super(properties); }
}
