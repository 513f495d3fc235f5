// Stand-in for Minecraft's FluidTags (the game is not served here): only what the mod calls.
package net.minecraft.tags;

public class FluidTags {
}
