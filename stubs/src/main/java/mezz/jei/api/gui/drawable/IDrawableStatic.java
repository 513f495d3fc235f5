// Stand-in for the JEI API's IDrawableStatic (the game is not served here): only what the mod calls.
package mezz.jei.api.gui.drawable;

public interface IDrawableStatic extends IDrawable {
}
