// Stand-in for Minecraft's CraftingContainer (the game is not served here): only what the mod calls.
package net.minecraft.world.inventory;

public interface CraftingContainer {
}
