// Stand-in for Minecraft's Heightmap (the game is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public static class Types {}
}
