// Stand-in for Minecraft's Bat (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.ambient;

public class Bat {
}
