// Stand-in for Forge's RegisterRecipeBookCategoriesEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.client.RecipeBookCategories;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.eventbus.api.Event;

/**
 * Only the finder registration is kept; Forge's event also registers book and aggregate
 * categories.
 */
public class RegisterRecipeBookCategoriesEvent extends Event {
    private final Map<RecipeType<?>, Function<Recipe<?>, RecipeBookCategories>> finders = new LinkedHashMap<>();

    public RegisterRecipeBookCategoriesEvent() {}

    public void registerRecipeCategoryFinder(RecipeType<?> type, Function<Recipe<?>, RecipeBookCategories> lookup) { finders.put(type, lookup); }
    public Map<RecipeType<?>, Function<Recipe<?>, RecipeBookCategories>> finders() { return finders; }
}
