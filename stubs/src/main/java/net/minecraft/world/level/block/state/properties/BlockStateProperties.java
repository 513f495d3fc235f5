// Stand-in for Minecraft's BlockStateProperties (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block.state.properties;

public class BlockStateProperties {
}
