// Stand-in for Minecraft's BakedModel (the game is not served here): only what the mod calls.
package net.minecraft.client.resources.model;

public interface BakedModel {
}
