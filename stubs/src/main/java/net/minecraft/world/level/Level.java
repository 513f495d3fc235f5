// Stand-in for Minecraft's Level (the game is not served here): only what the mod calls.
package net.minecraft.world.level;

public class Level {
    public static class ExplosionInteraction {}
}
