// Stand-in for JEI's runtime (JEI is not served here): the launcher's client finds the @JeiPlugin classes, calls their register methods and keeps what they are given.
package net.minecraft.client.main;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableStatic;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.ingredients.IIngredientRenderer;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IModIngredientRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class JeiHost implements IJeiRuntime {
    private static final Logger LOGGER = LoggerFactory.getLogger("launcher");
    private static JeiHost current;

    public record IngredientSet<V>(IIngredientType<V> type, List<V> ingredients, IIngredientHelper<V> helper, IIngredientRenderer<V> renderer) {}
    public record InfoPage(List<?> ingredients, IIngredientType<?> type, List<Component> text) {}
    public record Catalyst(ItemStack stack, RecipeType<?> recipeType) {}

    public final List<IModPlugin> plugins = new ArrayList<>();
    public final Map<IIngredientType<?>, IngredientSet<?>> ingredients = new LinkedHashMap<>();
    public final List<IRecipeCategory<?>> categories = new ArrayList<>();
    public final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    public final List<InfoPage> infoPages = new ArrayList<>();
    public final List<Catalyst> catalysts = new ArrayList<>();
    private boolean available;

    /** The JEI of the current client session, or null before the player joined. */
    public static JeiHost current() { return current; }

    /** JEI starts once the client has joined and received the recipes: every plugin registers, then the runtime is available. */
    static JeiHost start(List<Class<?>> classes) {
        JeiHost jei = new JeiHost();
        for (Class<?> c : classes) {
            if (!c.isAnnotationPresent(JeiPlugin.class) || !IModPlugin.class.isAssignableFrom(c)) continue;
            try { jei.plugins.add((IModPlugin) c.getConstructor().newInstance()); }
            catch (ReflectiveOperationException e) { throw new RuntimeException("Failed to build JEI plugin " + c.getName(), e); }
        }
        Registrations reg = jei.new Registrations();
        // Only these four registration steps run, unlike JEI, which also calls other plugin
        // methods such as registerItemSubtypes and registerGuiHandlers.
        for (IModPlugin p : jei.plugins) p.registerIngredients(reg);
        for (IModPlugin p : jei.plugins) p.registerCategories(reg);
        for (IModPlugin p : jei.plugins) p.registerRecipes(reg);
        for (IModPlugin p : jei.plugins) p.registerRecipeCatalysts(reg);
        jei.available = true;
        current = jei;
        for (IModPlugin p : jei.plugins) p.onRuntimeAvailable(jei);
        LOGGER.info("JEI: {} plugin(s), {} categories, {} recipe types, {} info pages, {} catalysts",
                jei.plugins.size(), jei.categories.size(), jei.recipes.size(), jei.infoPages.size(), jei.catalysts.size());
        return jei;
    }

    /** Leaving the world: the runtime goes away. */
    void stop() {
        if (!available) return;
        available = false;
        for (IModPlugin p : plugins) p.onRuntimeUnavailable();
        if (current == this) current = null;
    }

    public List<Object> recipes(RecipeType<?> type) { return recipes.getOrDefault(type, List.of()); }

    @SuppressWarnings("unchecked")
    public <V> List<V> ingredients(IIngredientType<V> type) { IngredientSet<?> s = ingredients.get(type); return s == null ? List.of() : (List<V>) s.ingredients(); }

    private <V> void addIngredients(IIngredientType<V> type, Collection<V> list, IIngredientHelper<V> helper, IIngredientRenderer<V> renderer) {
        @SuppressWarnings("unchecked") IngredientSet<V> set = (IngredientSet<V>) ingredients.get(type);
        if (set == null) ingredients.put(type, new IngredientSet<>(type, new ArrayList<>(list), helper, renderer));
        else set.ingredients().addAll(list);
    }

    private void addRecipes(RecipeType<?> type, List<?> list) { recipes.computeIfAbsent(type, t -> new ArrayList<>()).addAll(list); }

    @Override public IRecipeManager getRecipeManager() { return this::addRecipes; }
    @Override public IIngredientManager getIngredientManager() {
        return new IIngredientManager() {
            @SuppressWarnings("unchecked")
            public <V> void addIngredientsAtRuntime(IIngredientType<V> type, Collection<V> list) {
                IngredientSet<V> set = (IngredientSet<V>) ingredients.get(type);
                if (set == null) throw new IllegalArgumentException("Unknown ingredient type " + type);
                set.ingredients().addAll(list);
            }
        };
    }

    /** The registrations handed to the plugins: they keep what they are given. */
    private final class Registrations implements IModIngredientRegistration, IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration, IJeiHelpers, IGuiHelper {
        public <V> void register(IIngredientType<V> type, Collection<V> all, IIngredientHelper<V> helper, IIngredientRenderer<V> renderer) { addIngredients(type, all, helper, renderer); }
        public void addRecipeCategories(IRecipeCategory<?>... list) { categories.addAll(Arrays.asList(list)); }
        public IJeiHelpers getJeiHelpers() { return this; }
        public IGuiHelper getGuiHelper() { return this; }
        public <T> void addRecipes(RecipeType<T> type, List<T> list) { JeiHost.this.addRecipes(type, list); }
        public <T> void addIngredientInfo(T ingredient, IIngredientType<T> type, Component... text) { infoPages.add(new InfoPage(List.of(ingredient), type, List.of(text))); }
        public <T> void addIngredientInfo(List<T> list, IIngredientType<T> type, Component... text) { infoPages.add(new InfoPage(List.copyOf(list), type, List.of(text))); }
        public void addRecipeCatalyst(ItemStack stack, RecipeType<?>... types) { for (RecipeType<?> t : types) catalysts.add(new Catalyst(stack, t)); }
        public IDrawableStatic createBlankDrawable(int width, int height) { return blank(width, height); }
        /**
         * The ingredient is ignored and nothing is drawn, unlike JEI, whose ingredient drawable
         * renders the ingredient.
         */
        public <V> IDrawable createDrawableIngredient(IIngredientType<V> type, V ingredient) { return blank(16, 16); }
        /**
         * Draws nothing, unlike JEI, whose slot drawable draws the slot texture.
         */
        public IDrawableStatic getSlotDrawable() { return blank(18, 18); }
    }

    /** Drawing does nothing here; a drawable only has its size. */
    private static IDrawableStatic blank(int width, int height) {
        return new IDrawableStatic() {
            public int getWidth() { return width; }
            public int getHeight() { return height; }
            public void draw(GuiGraphics g, int x, int y) {}
        };
    }
}
