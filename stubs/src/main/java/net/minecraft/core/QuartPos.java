// Stand-in for Minecraft's QuartPos (the game is not served here): only what the mod calls.
package net.minecraft.core;

public final class QuartPos {
    private QuartPos() {}
    public static int m_175400_(int block) { return block >> 2; }
}
