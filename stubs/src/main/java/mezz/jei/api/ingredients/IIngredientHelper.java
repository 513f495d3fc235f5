// Stand-in for the JEI API's IIngredientHelper (the game is not served here): only what the mod calls.
package mezz.jei.api.ingredients;

public interface IIngredientHelper<A> {
}
