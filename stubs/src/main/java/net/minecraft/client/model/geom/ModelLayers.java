// Stand-in for Minecraft's ModelLayers (the game is not served here): only what the mod calls.
package net.minecraft.client.model.geom;

public class ModelLayers {
}
