// Stand-in for Minecraft's Vec3 (the game is not served here): only what the mod calls.
package net.minecraft.world.phys;

public class Vec3 {
}
