// Stand-in for the JEI API's IDrawable (the game is not served here): only what the mod calls.
package mezz.jei.api.gui.drawable;

public class IDrawable {
}
