// Stand-in for Minecraft's ResourceLocation (the game is not served here): only what the mod calls.
package net.minecraft.resources;

public class ResourceLocation {
}
