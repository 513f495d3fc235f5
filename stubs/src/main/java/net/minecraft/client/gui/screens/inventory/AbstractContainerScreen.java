// Stand-in for Minecraft's AbstractContainerScreen (the game is not served here): only what the mod calls.
package net.minecraft.client.gui.screens.inventory;

public class AbstractContainerScreen<A> {
}
