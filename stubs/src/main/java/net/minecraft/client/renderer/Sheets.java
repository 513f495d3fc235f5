// Stand-in for Minecraft's Sheets (the game is not served here): only what the mod calls.
package net.minecraft.client.renderer;

public class Sheets {
}
