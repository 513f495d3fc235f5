// Stand-in for the JEI API's IJeiRuntime (the game is not served here): only what the mod calls.
package mezz.jei.api.runtime;

import mezz.jei.api.recipe.IRecipeManager;

public interface IJeiRuntime {
    IRecipeManager getRecipeManager();
    IIngredientManager getIngredientManager();
}
