// Stand-in for Minecraft's HitResult (the game is not served here): only what the mod calls.
package net.minecraft.world.phys;

public class HitResult {
    public static class Type {}
}
