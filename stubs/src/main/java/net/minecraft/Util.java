// Stand-in for Minecraft's Util (the game is not served here): only what the mod calls.
package net.minecraft;

public class Util {
}
