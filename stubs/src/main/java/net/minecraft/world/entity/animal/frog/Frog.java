// Stand-in for Minecraft's Frog (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.animal.frog;

public class Frog {
}
