// Stand-in for Minecraft's DimensionType (the game is not served here): only what the mod calls.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean f_63856_, int minY, int height) {
}
