// Stand-in for Minecraft's CollisionContext (the game is not served here): only what the mod calls.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
}
