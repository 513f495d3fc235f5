// Stand-in for Minecraft's ProjectileUtil (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.projectile;

public class ProjectileUtil {
}
