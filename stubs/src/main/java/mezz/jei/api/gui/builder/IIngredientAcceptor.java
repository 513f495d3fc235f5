// Stand-in for the JEI API's IIngredientAcceptor (the game is not served here): only what the mod calls.
package mezz.jei.api.gui.builder;

import java.util.List;
import mezz.jei.api.ingredients.IIngredientType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public interface IIngredientAcceptor<THIS extends IIngredientAcceptor<THIS>> {
    <I> THIS addIngredient(IIngredientType<I> ingredientType, I ingredient);
    THIS addIngredients(Ingredient ingredient);
    THIS addItemStacks(List<ItemStack> itemStacks);
    THIS addItemStack(ItemStack itemStack);
}
