// Stand-in for Forge's IShapedRecipe (the game is not served here): only what the mod calls.
package net.minecraftforge.common.crafting;

import net.minecraft.world.Container;
import net.minecraft.world.item.crafting.Recipe;

public interface IShapedRecipe<T extends Container> extends Recipe<T> {
    int getRecipeWidth();
    int getRecipeHeight();
}
