// Stand-in for Minecraft's Shapes (the game is not served here): only what the mod calls.
package net.minecraft.world.phys.shapes;

public class Shapes {
}
