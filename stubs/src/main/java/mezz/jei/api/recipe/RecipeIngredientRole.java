// Stand-in for the JEI API's RecipeIngredientRole (the game is not served here): only what the mod calls.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT, OUTPUT, CATALYST, RENDER_ONLY
}
