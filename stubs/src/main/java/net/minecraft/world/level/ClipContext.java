// Stand-in for Minecraft's ClipContext (the game is not served here): only what the mod calls.
package net.minecraft.world.level;

public class ClipContext {
    public static class Block {}
    public static class Fluid {}
}
