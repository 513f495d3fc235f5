// Stand-in for Minecraft's Projectile (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.projectile;

public class Projectile {
}
