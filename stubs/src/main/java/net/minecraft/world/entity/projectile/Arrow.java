// Stand-in for Minecraft's Arrow (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.projectile;

public class Arrow {
}
