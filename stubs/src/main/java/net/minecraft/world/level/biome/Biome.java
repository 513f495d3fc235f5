// Stand-in for Minecraft's Biome (the game is not served here): only what the mod calls.
package net.minecraft.world.level.biome;

public class Biome {
}
