// Stand-in for Minecraft's ModelLayerLocation (the game is not served here): only what the mod calls.
package net.minecraft.client.model.geom;

public class ModelLayerLocation {
}
