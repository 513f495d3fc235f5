// Stand-in for the JEI API's IRecipeLayoutBuilder (the game is not served here): only what the mod calls.
package mezz.jei.api.gui.builder;

public class IRecipeLayoutBuilder {
}
