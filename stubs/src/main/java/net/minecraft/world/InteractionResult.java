// Stand-in for Minecraft's InteractionResult (the game is not served here): only what the mod calls.
package net.minecraft.world;

public class InteractionResult {
}
