// Stand-in for the JEI API's IRecipeSlotBuilder (the game is not served here): only what the mod calls.
package mezz.jei.api.gui.builder;

import mezz.jei.api.gui.drawable.IDrawable;

public interface IRecipeSlotBuilder extends IIngredientAcceptor<IRecipeSlotBuilder> {
    IRecipeSlotBuilder setBackground(IDrawable background, int xOffset, int yOffset);
}
