// Stand-in for Minecraft's SlabBlock (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block;

public class SlabBlock extends Block {
    public SlabBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) { super(properties); }
}
