// Stand-in for Minecraft's ResourceManager (the game is not served here): only what the mod calls.
package net.minecraft.server.packs.resources;

public class ResourceManager {
}
