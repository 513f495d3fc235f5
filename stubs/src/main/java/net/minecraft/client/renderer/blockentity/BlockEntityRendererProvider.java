// Stand-in for Minecraft's BlockEntityRendererProvider (the game is not served here): only what the mod calls.
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRendererProvider {
    public static class Context {}
}
