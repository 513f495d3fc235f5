// Stand-in for Minecraft's Direction (the game is not served here): only what the mod calls.
package net.minecraft.core;

public class Direction {
    public static class Plane {}
}
