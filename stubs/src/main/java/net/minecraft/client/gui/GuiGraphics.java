// Stand-in for Minecraft's GuiGraphics (the game is not served here): only what the mod calls.
package net.minecraft.client.gui;

public class GuiGraphics {
}
