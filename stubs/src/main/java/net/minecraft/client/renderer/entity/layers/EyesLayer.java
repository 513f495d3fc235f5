// Stand-in for Minecraft's EyesLayer (the game is not served here): only what the mod calls.
package net.minecraft.client.renderer.entity.layers;

public class EyesLayer<A> {
}
