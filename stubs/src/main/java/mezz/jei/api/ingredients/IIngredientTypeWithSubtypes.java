// Stand-in for the JEI API's IIngredientTypeWithSubtypes (the game is not served here): only what the mod calls.
package mezz.jei.api.ingredients;

public interface IIngredientTypeWithSubtypes<B, I> extends IIngredientType<I> {
    Class<? extends B> getIngredientBaseClass();
}
