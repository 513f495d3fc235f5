// Stand-in for Minecraft's AbstractArrow (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.projectile;

public class AbstractArrow {
    public static class Pickup {}
}
