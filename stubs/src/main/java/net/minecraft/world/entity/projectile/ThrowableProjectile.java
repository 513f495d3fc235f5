// Stand-in for Minecraft's ThrowableProjectile (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.projectile;

public class ThrowableProjectile {
}
