// Stand-in for Minecraft's FrogRenderer (the game is not served here): only what the mod calls.
package net.minecraft.client.renderer.entity;

public class FrogRenderer {
}
