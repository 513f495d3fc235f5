// Stand-in for the JEI API's IIngredientRenderer (the game is not served here): only what the mod calls.
package mezz.jei.api.ingredients;

public interface IIngredientRenderer<A> {
}
