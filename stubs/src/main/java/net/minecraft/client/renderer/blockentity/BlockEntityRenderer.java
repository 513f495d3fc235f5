// Stand-in for Minecraft's BlockEntityRenderer (the game is not served here): only what the mod calls.
package net.minecraft.client.renderer.blockentity;

public interface BlockEntityRenderer<A> {
}
