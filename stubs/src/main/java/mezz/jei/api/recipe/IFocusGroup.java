// Stand-in for the JEI API's IFocusGroup (the game is not served here): only what the mod calls.
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
