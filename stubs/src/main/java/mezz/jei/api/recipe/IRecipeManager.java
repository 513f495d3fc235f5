// Stand-in for the JEI API's IRecipeManager (the game is not served here): only what the mod calls.
package mezz.jei.api.recipe;

import java.util.List;

public interface IRecipeManager {
    <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes);
}
