// Stand-in for the JEI API's IModPlugin (the game is not served here): only what the mod calls.
package mezz.jei.api;

import mezz.jei.api.registration.IModIngredientRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.resources.ResourceLocation;

public interface IModPlugin {
    ResourceLocation getPluginUid();
    default void registerIngredients(IModIngredientRegistration registration) {}
    default void registerCategories(IRecipeCategoryRegistration registration) {}
    default void registerRecipes(IRecipeRegistration registration) {}
    default void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {}
    default void onRuntimeAvailable(IJeiRuntime jeiRuntime) {}
    default void onRuntimeUnavailable() {}
}
