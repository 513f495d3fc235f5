// Stand-in for Minecraft's BlockPlaceContext (the game is not served here): only what the mod calls.
package net.minecraft.world.item.context;

public class BlockPlaceContext {
}
