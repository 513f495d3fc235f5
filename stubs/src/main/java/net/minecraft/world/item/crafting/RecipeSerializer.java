// Stand-in for Minecraft's RecipeSerializer (the game is not served here): only what the mod calls.
package net.minecraft.world.item.crafting;

public interface RecipeSerializer<A> {
}
