// Stand-in for Minecraft's BlockRenderDispatcher (the game is not served here): only what the mod calls.
package net.minecraft.client.renderer.block;

public class BlockRenderDispatcher {
}
