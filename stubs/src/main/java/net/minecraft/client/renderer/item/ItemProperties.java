// Stand-in for Minecraft's ItemProperties (the game is not served here): only what the mod calls.
package net.minecraft.client.renderer.item;

public class ItemProperties {
}
