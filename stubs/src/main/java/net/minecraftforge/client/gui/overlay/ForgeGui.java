// Stand-in for Forge's ForgeGui (the game is not served here): only what the mod calls.
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
}
