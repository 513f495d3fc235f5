// Stand-in for Minecraft's ThrownTrident (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.projectile;

public class ThrownTrident {
}
