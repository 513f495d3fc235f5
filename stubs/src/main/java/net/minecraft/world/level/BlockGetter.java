// Stand-in for Minecraft's BlockGetter (the game is not served here): only what the mod calls.
package net.minecraft.world.level;

public class BlockGetter {
}
