// Stand-in for Minecraft's SimpleJsonResourceReloadListener (the game is not served here): only what the mod calls.
package net.minecraft.server.packs.resources;

public class SimpleJsonResourceReloadListener {
}
