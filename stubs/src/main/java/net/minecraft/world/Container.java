// Stand-in for Minecraft's Container (the game is not served here): only what the mod calls.
package net.minecraft.world;

public interface Container {
}
