// Stand-in for Minecraft's AbstractCookingRecipe (the game is not served here): only what the mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.world.Container;

public abstract class AbstractCookingRecipe implements Recipe<Container> {
}
