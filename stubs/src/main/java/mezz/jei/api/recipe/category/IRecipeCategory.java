// Stand-in for the JEI API's IRecipeCategory (the game is not served here): only what the mod calls.
package mezz.jei.api.recipe.category;

public interface IRecipeCategory<A> {
}
