// Stand-in for Minecraft's Util (the game is not served here): only what the mod calls.
package net.minecraft;

public class Util {
    private Util() {}
    public static long m_137550_() { return System.nanoTime() / 1_000_000L; }
}
