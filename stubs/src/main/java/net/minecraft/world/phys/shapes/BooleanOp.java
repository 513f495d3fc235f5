// Stand-in for Minecraft's BooleanOp (the game is not served here): only what the mod calls.
package net.minecraft.world.phys.shapes;

public class BooleanOp {
}
