// Stand-in for Minecraft's Mth (the game is not served here): only what the mod calls.
package net.minecraft.util;

public class Mth {
}
