// Stand-in for Minecraft's MenuScreens (the game is not served here): only what the mod calls.
package net.minecraft.client.gui.screens;

public class MenuScreens {
}
