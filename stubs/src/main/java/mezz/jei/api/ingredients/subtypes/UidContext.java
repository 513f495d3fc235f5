// Stand-in for the JEI API's UidContext (the game is not served here): only what the mod calls.
package mezz.jei.api.ingredients.subtypes;

public enum UidContext {
    Ingredient, Recipe
}
