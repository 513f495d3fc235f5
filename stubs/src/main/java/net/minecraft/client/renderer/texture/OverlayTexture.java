// Stand-in for Minecraft's OverlayTexture (the game is not served here): only what the mod calls.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
}
