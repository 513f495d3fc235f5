// Stand-in for Minecraft's RecipeType (the game is not served here): only what the mod calls.
package net.minecraft.world.item.crafting;

public class RecipeType<A> {
}
