// Stand-in for Minecraft's Stats (the game is not served here): only what the mod calls.
package net.minecraft.stats;

public class Stats {
}
