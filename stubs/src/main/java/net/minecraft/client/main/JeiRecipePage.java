// Stand-in for JEI's recipe page (JEI is not served here): showing a recipe has its category lay out the slots and draw the page; the slots and the drawn text are kept.
package net.minecraft.client.main;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public final class JeiRecipePage {
    /** One slot: its role, place on the page and the ingredients it cycles through. */
    public static final class Slot implements IRecipeSlotBuilder {
        public final RecipeIngredientRole role;
        public final int x, y;
        public final List<Object> ingredients = new ArrayList<>();
        Slot(RecipeIngredientRole role, int x, int y) { this.role = role; this.x = x; this.y = y; }
        public <I> IRecipeSlotBuilder addIngredient(IIngredientType<I> type, I ingredient) { ingredients.add(ingredient); return this; }
        public IRecipeSlotBuilder addIngredients(Ingredient ingredient) { ingredients.addAll(Arrays.asList(ingredient.m_43908_())); return this; }
        public IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks) { ingredients.addAll(stacks); return this; }
        public IRecipeSlotBuilder addItemStack(ItemStack stack) { ingredients.add(stack); return this; }
        public IRecipeSlotBuilder setBackground(IDrawable background, int xOffset, int yOffset) { return this; }
        @Override public String toString() { return role + "@" + x + "," + y + ingredients; }
    }

    public final IDrawable background;
    public final List<Slot> slots = new ArrayList<>();
    public final List<String> text;

    private JeiRecipePage(IDrawable background, List<String> text) { this.background = background; this.text = text; }

    /** Shows one recipe of a category as JEI's recipe screen does: layout, then the page drawn with the mouse outside it. */
    public static <T> JeiRecipePage show(IRecipeCategory<T> category, T recipe) {
        List<Slot> slots = new ArrayList<>();
        IRecipeLayoutBuilder builder = (role, x, y) -> { Slot s = new Slot(role, x, y); slots.add(s); return s; };
        category.setRecipe(builder, recipe, new IFocusGroup() {});
        GuiGraphics g = new GuiGraphics(Minecraft.m_91087_(), null);
        category.getBackground().draw(g);
        category.draw(recipe, new IRecipeSlotsView() {}, g, -1, -1);
        JeiRecipePage page = new JeiRecipePage(category.getBackground(), List.copyOf(g.drawnText()));
        page.slots.addAll(slots);
        return page;
    }
}
