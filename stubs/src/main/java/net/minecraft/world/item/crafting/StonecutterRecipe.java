// Stand-in for Minecraft's StonecutterRecipe (the game is not served here): only what the mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class StonecutterRecipe implements Recipe<Container> {
    private final ResourceLocation id;
    private final Ingredient ingredient;
    private final ItemStack result;

    public StonecutterRecipe(ResourceLocation id, String group, Ingredient ingredient, ItemStack result) { this.id = id; this.ingredient = ingredient; this.result = result; }

    @Override public boolean m_5818_(Container container, Level level) { return ingredient.test(container.m_8020_(0)); }
    @Override public ItemStack m_5874_(Container container, RegistryAccess access) { return result.m_41777_(); }
    @Override public boolean m_8004_(int width, int height) { return true; }
    @Override public ItemStack m_8043_(RegistryAccess access) { return result; }
    @Override public ResourceLocation m_6423_() { return id; }
    /**
     * Both are null here, while the game gives the stonecutter serializer and the stonecutting
     * recipe type.
     */
    @Override public RecipeSerializer<?> m_7707_() { return null; }
    @Override public RecipeType<?> m_6671_() { return null; }
    @Override public NonNullList<Ingredient> m_7527_() { NonNullList<Ingredient> l = NonNullList.m_122779_(); l.add(ingredient); return l; }
}
