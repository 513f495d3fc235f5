// Stand-in for the JEI API's IRecipeSlotsView (the game is not served here): only what the mod calls.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
