// Stand-in for Minecraft's ContainerHelper (the game is not served here): only what the mod calls.
package net.minecraft.world;

public class ContainerHelper {
}
