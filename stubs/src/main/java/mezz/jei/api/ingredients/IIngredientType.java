// Stand-in for the JEI API's IIngredientType (the game is not served here): only what the mod calls.
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
