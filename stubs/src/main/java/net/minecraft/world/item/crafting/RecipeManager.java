// Stand-in for Minecraft's RecipeManager (the game is not served here): only what the mod calls.
package net.minecraft.world.item.crafting;

public class RecipeManager {
}
