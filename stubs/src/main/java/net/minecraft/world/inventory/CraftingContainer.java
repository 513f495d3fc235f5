// Stand-in for Minecraft's CraftingContainer (the game is not served here): only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public interface CraftingContainer extends Container {
}
