// Stand-in for Minecraft's Frustum (the game is not served here): only what the mod calls.
package net.minecraft.client.renderer.culling;

public class Frustum {
}
