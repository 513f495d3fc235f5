// Stand-in for Minecraft's MultiBufferSource (the game is not served here): only what the mod calls.
package net.minecraft.client.renderer;

public class MultiBufferSource {
}
