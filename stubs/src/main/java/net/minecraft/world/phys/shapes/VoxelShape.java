// Stand-in for Minecraft's VoxelShape (the game is not served here): only what the mod calls.
package net.minecraft.world.phys.shapes;

public class VoxelShape {
}
