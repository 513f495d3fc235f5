// Stand-in for Minecraft's RenderType (the game is not served here): only what the mod calls.
package net.minecraft.client.renderer;

public class RenderType {
}
