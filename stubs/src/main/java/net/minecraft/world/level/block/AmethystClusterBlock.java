// Stand-in for Minecraft's AmethystClusterBlock (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block;

public class AmethystClusterBlock extends Block {
    public AmethystClusterBlock(int height, int offset, net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) { super(properties); }
}
