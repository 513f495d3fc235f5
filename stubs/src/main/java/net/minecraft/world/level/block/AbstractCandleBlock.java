// Stand-in for Minecraft's AbstractCandleBlock (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block;

public class AbstractCandleBlock {
}
