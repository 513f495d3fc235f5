// Stand-in for Minecraft's TransientCraftingContainer (the game is not served here): only what the mod calls.
package net.minecraft.world.inventory;

public class TransientCraftingContainer {
}
