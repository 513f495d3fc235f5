// Stand-in for Minecraft's LightLayer (the game is not served here): only what the mod calls.
package net.minecraft.world.level;

public enum LightLayer { BLOCK }
