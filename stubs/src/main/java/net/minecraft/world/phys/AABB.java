// Stand-in for Minecraft's AABB (the game is not served here): only what the mod calls.
package net.minecraft.world.phys;

public class AABB {
}
