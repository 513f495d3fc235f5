// Stand-in for Minecraft's KeyMapping (the game is not served here): only what the mod calls.
package net.minecraft.client;

public class KeyMapping {
}
