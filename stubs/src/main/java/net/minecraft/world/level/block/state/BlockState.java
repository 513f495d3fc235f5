// Stand-in for Minecraft's BlockState (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block.state;

public class BlockState {
}
