// Stand-in for Forge's Tags (the game is not served here): only what the mod calls.
package net.minecraftforge.common;

public class Tags {
    public static class Biomes {}
    public static class Blocks {}
}
