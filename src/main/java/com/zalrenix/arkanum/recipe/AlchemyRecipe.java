/*
 * Describes one alchemy recipe as immutable data: a required research key, a catalyst ingredient,
 * a map of aspect names to amounts and a result stack. The container-matching override always
 * answers false. The recipe is therefore found by its type and checked by other code through the
 * accessors, not by container contents. The nested Serializer builds instances from a JSON object
 * or a network buffer and writes them back in the same field order. AspectCost handles the aspect
 * map in both directions.
 */
package com.zalrenix.arkanum.recipe;

import com.google.gson.JsonObject;
import com.zalrenix.arkanum.registry.ModRecipes;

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
 * Ein Alchemie-Rezept: ein Katalysator-Item plus Aspekt-Kosten
 * ergeben das Rezeptergebnis ({@code result}); verlangt Forschung.
 */
public class AlchemyRecipe implements Recipe<Container> {

    private final ResourceLocation id;
    private final String research;
    private final Ingredient catalyst;
    /**
     * Aspect name to amount. When the Serializer builds it, this is a LinkedHashMap in JSON or
     * wire order, and from JSON it holds only positive amounts.
     */
    private final Map<String, Integer> aspects;
    private final ItemStack result;

    public AlchemyRecipe(ResourceLocation id, String research, Ingredient catalyst,
                         Map<String, Integer> aspects, ItemStack result) {
        this.id = id;
        this.research = research;
        this.catalyst = catalyst;
        this.aspects = aspects;
        this.result = result;
    }

    public String research() {
        return research;
    }

    public Ingredient catalyst() {
        return catalyst;
    }

    public Map<String, Integer> aspects() {
        return aspects;
    }

    public ItemStack result() {
        return result;
    }

    /**
     * Das Rezept wird nicht über das Inventar gematcht; der
     * Katalysator wird über {@link #catalyst()} geprüft.
     */
    @Override
    public boolean m_5818_(Container container, Level level) {
        return false;
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess access) {
        // Hands out result.m_41777_() rather than the field. m_8043_ below returns the stored
        // stack itself, so callers of m_8043_ share one instance.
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
        // Built from Ingredient.f_43901_ plus the catalyst. Aspect costs are not ingredients, so
        // they never appear here.
        return NonNullList.m_122783_(Ingredient.f_43901_, catalyst);
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipes.ALCHEMY_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> m_6671_() {
        return ModRecipes.ALCHEMY_TYPE.get();
    }

    @Override
    public boolean m_5598_() {
        return true;
    }

    /**
     * JSON: {@code research}, {@code catalyst} (Zutat),
     * {@code aspects} (Kosten), {@code result}.
     */
    public static class Serializer implements RecipeSerializer<AlchemyRecipe> {

        @Override
        public AlchemyRecipe m_6729_(ResourceLocation id, JsonObject json) {
            // Fields are parsed in constructor order. The aspect object goes through
            // AspectCost.fromJson, which drops amounts of zero or below.
            return new AlchemyRecipe(id,
                    GsonHelper.m_13851_(json, "research", ""),
                    Ingredient.m_43917_(json.get("catalyst")),
                    AspectCost.fromJson(GsonHelper.m_13930_(json, "aspects")),
                    CraftingHelper.getItemStack(
                            GsonHelper.m_13930_(json, "result"), true));
        }

        @Override
        public AlchemyRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            // Java evaluates these arguments left to right, so the buffer is consumed in exactly
            // the order m_6178_ writes: research, catalyst, aspects, result.
            return new AlchemyRecipe(id,
                    buf.m_130277_(),
                    Ingredient.m_43940_(buf),
                    AspectCost.read(buf),
                    buf.m_130267_());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, AlchemyRecipe r) {
            buf.m_130070_(r.research);
            r.catalyst.m_43923_(buf);
            AspectCost.write(buf, r.aspects);
            buf.m_130055_(r.result);
        }
    }
}
