/*
 * Holds an infusion recipe: a research key, a center ingredient, a list of pedestal ingredients,
 * an aspect cost map, instability, mana and a result stack. As in the alchemy recipe, the
 * container-matching override always answers false. Callers check pedestal items through
 * matchesPedestals, which pairs each recipe ingredient with its own item by a backtracking search.
 * The ingredient list exposes the center first, then the pedestals in recipe order. The Serializer
 * reads and writes the same fields in one fixed order, with AspectCost handling the aspect map.
 */
package com.zalrenix.arkanum.recipe;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalrenix.arkanum.registry.ModRecipes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.crafting.CraftingHelper;

/**
 * Ein Infusionsrezept: eine zentrale Zutat, umgeben von Sockel-Zutaten
 * ({@code pedestals}), dazu Aspekt-Kosten, Instabilität und Mana.
 */
public class InfusionRecipe implements Recipe<Container> {

    private final ResourceLocation id;
    private final String research;
    private final Ingredient center;
    /**
     * Order matters only for the ingredient list and the search order. The outcome of
     * matchesPedestals does not depend on it, since any item may fill any ingredient.
     */
    private final List<Ingredient> pedestals;
    private final Map<String, Integer> aspects;
    private final int instability;
    private final int mana;
    private final ItemStack result;

    public InfusionRecipe(ResourceLocation id, String research, Ingredient center,
                          List<Ingredient> pedestals, Map<String, Integer> aspects,
                          int instability, int mana, ItemStack result) {
        this.id = id;
        this.research = research;
        this.center = center;
        this.pedestals = pedestals;
        this.aspects = aspects;
        this.instability = instability;
        this.mana = mana;
        this.result = result;
    }

    public String research() {
        return research;
    }

    public Ingredient center() {
        return center;
    }

    public List<Ingredient> pedestals() {
        return pedestals;
    }

    public Map<String, Integer> aspects() {
        return aspects;
    }

    public int instability() {
        return instability;
    }

    public int mana() {
        return mana;
    }

    public ItemStack result() {
        return result;
    }

    /**
     * Passt die Sockel-Liste zum Rezept? Jedem Rezept-Ingredient muss
     * ein distinct belegter Sockel zugeordnet werden können – ein
     * perfektes Matching, damit „Stab + Stab" nicht durch einen
     * einzelnen Stab erfüllbar sind. Die Anzahl muss exakt stimmen.
     */
    public boolean matchesPedestals(List<ItemStack> items) {
        // Equal sizes plus the one-to-one assignment mean every item is consumed. An empty recipe
        // matches only an empty item list.
        if (items.size() != pedestals.size()) return false;
        return assign(0, items, new boolean[items.size()]);
    }

    /**
     * Tries to give ingredient i and every later one an unused item each. The used array marks
     * items already taken by earlier ingredients along the current path.
     */
    private boolean assign(int i, List<ItemStack> items, boolean[] used) {
        if (i == pedestals.size()) return true;
        for (int k = 0; k < items.size(); k++) {
            if (!used[k] && pedestals.get(i).test(items.get(k))) {
                used[k] = true;
                if (assign(i + 1, items, used)) return true;
                // Releasing the item on failure lets the search backtrack. For ingredients [A or
                // B, A] and items [A, B]: the first ingredient takes A and the second finds
                // nothing, so A is released. The first then takes B and the second takes A.
                used[k] = false;
            }
        }
        return false;
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        return false;
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess access) {
        // Same split as in the alchemy recipe: this hands out result.m_41777_(), while m_8043_
        // returns the stored stack.
        return result.m_41777_();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return true;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return result;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        // Adds the center first, then the pedestals, so index 0 is always the center.
        NonNullList<Ingredient> l = NonNullList.m_122779_();
        l.add(center);
        l.addAll(pedestals);
        return l;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipes.INFUSION_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> m_6671_() {
        return ModRecipes.INFUSION_TYPE.get();
    }

    @Override
    public boolean m_5598_() {
        return true;
    }

    /**
     * JSON: {@code research}, {@code center} (Zutat),
     * {@code pedestals} (Zutatenliste), {@code aspects} (Kosten),
     * {@code instability}, {@code mana}, {@code result}.
     */
    public static class Serializer implements RecipeSerializer<InfusionRecipe> {

        @Override
        public InfusionRecipe m_6729_(ResourceLocation id, JsonObject json) {
            List<Ingredient> peds = new ArrayList<>();
            // Each array element becomes one pedestal ingredient, in order. Duplicates stay
            // separate entries, and each needs its own item.
            for (JsonElement e : GsonHelper.m_13933_(json, "pedestals")) {
                peds.add(Ingredient.m_43917_(e));
            }
            return new InfusionRecipe(id,
                    GsonHelper.m_13851_(json, "research", ""),
                    Ingredient.m_43917_(json.get("center")),
                    peds,
                    AspectCost.fromJson(GsonHelper.m_13930_(json, "aspects")),
                    GsonHelper.m_13824_(json, "instability", 0),
                    GsonHelper.m_13824_(json, "mana", 0),
                    CraftingHelper.getItemStack(
                            GsonHelper.m_13930_(json, "result"), true));
        }

        @Override
        public InfusionRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            String research = buf.m_130277_();
            Ingredient center = Ingredient.m_43940_(buf);
            // The pedestal count comes before the pedestals, as written by m_6178_.
            int n = buf.m_130242_();
            List<Ingredient> peds = new ArrayList<>();
            for (int i = 0; i < n; i++) peds.add(Ingredient.m_43940_(buf));
            // Arguments evaluate left to right, so the two unlabelled reads take instability and
            // then mana, matching the write order in m_6178_.
            return new InfusionRecipe(id, research, center, peds,
                    AspectCost.read(buf),
                    buf.m_130242_(),
                    buf.m_130242_(),
                    buf.m_130267_());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, InfusionRecipe r) {
            buf.m_130070_(r.research);
            r.center.m_43923_(buf);
            buf.m_130130_(r.pedestals.size());
            for (Ingredient i : r.pedestals) i.m_43923_(buf);
            AspectCost.write(buf, r.aspects);
            buf.m_130130_(r.instability);
            buf.m_130130_(r.mana);
            buf.m_130055_(r.result);
        }
    }
}
