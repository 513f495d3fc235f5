// Stand-in for the JEI API's IIngredientHelper (the game is not served here): only what the mod calls.
package mezz.jei.api.ingredients;

import javax.annotation.Nullable;
import mezz.jei.api.ingredients.subtypes.UidContext;
import net.minecraft.resources.ResourceLocation;

public interface IIngredientHelper<V> {
    IIngredientType<V> getIngredientType();
    String getDisplayName(V ingredient);
    String getUniqueId(V ingredient, UidContext context);
    ResourceLocation getResourceLocation(V ingredient);
    V copyIngredient(V ingredient);
    String getErrorInfo(@Nullable V ingredient);
}
