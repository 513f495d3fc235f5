// Stand-in for Minecraft's ResourceKey (the game is not served here): only what the mod calls.
package net.minecraft.resources;

public class ResourceKey<A> {
}
