// Stand-in for Minecraft's MeshDefinition (the game is not served here): only what the mod calls.
package net.minecraft.client.model.geom.builders;

public class MeshDefinition {
}
