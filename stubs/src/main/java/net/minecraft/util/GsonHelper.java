// Stand-in for Minecraft's GsonHelper (the game is not served here): only what the mod calls.
package net.minecraft.util;

public class GsonHelper {
}
