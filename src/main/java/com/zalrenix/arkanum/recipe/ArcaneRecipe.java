/*
 * Wraps an ordinary crafting recipe and adds a research key and a mana amount to it. Matching,
 * grid size, remaining items, ingredients and the display result are all delegated to the wrapped
 * recipe; the id, serializer and type belong to this class. When the crafted output item is a
 * WandItem, the output also receives data copied from a wand among the inputs. For both JSON and
 * the network, the Serializer stores the wrapped recipe by looking up its serializer in the Forge
 * registry, so any registered crafting serializer can be wrapped.
 */
package com.zalrenix.arkanum.recipe;

import com.google.gson.JsonObject;
import com.zalrenix.arkanum.item.WandItem;
import com.zalrenix.arkanum.registry.ModRecipes;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Ein Rezept, das innerlich ein normales Vanilla-Crafting-Rezept
 * ist, aber Forschung verlangt UND Mana kostet.
 */
public class ArcaneRecipe implements Recipe<CraftingContainer> {

    private final ResourceLocation id;
    /**
     * The Serializer parses this with the arcane recipe's own id, so both report the same id.
     */
    private final CraftingRecipe inner;
    private final String research;
    private final int mana;

    public ArcaneRecipe(ResourceLocation id, CraftingRecipe inner,
                        String research, int mana) {
        this.id = id;
        this.inner = inner;
        this.research = research;
        this.mana = mana;
    }

    public String research() {
        return research;
    }

    public int mana() {
        return mana;
    }

    public CraftingRecipe inner() {
        return inner;
    }

    @Override
    public boolean m_5818_(CraftingContainer container, Level level) {
        return inner.m_5818_(container, level);
    }

    @Override
    public ItemStack m_5874_(CraftingContainer container, RegistryAccess access) {
        // The wrapped recipe produces the stack first. Only its item type decides whether any
        // input data is carried over.
        ItemStack out = inner.m_5874_(container, access);
        // Wand-Daten aus dem Input auf den Output übertragen
        if (out.m_41720_() instanceof WandItem) {
            // Slots are scanned in index order, and the break stops at the first WandItem input
            // passing m_41782_. With two such wands in the grid, only the lower-indexed one
            // supplies data, via m_6426_ of its m_41783_.
            for (int i = 0; i < container.m_6643_(); i++) {
                ItemStack in = container.m_8020_(i);
                if (in.m_41720_() instanceof WandItem && in.m_41782_()) {
                    out.m_41751_(in.m_41783_().m_6426_());
                    break;
                }
            }
        }
        return out;
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return inner.m_8004_(width, height);
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return inner.m_8043_(access);
    }

    @Override
    public NonNullList<ItemStack> m_7457_(CraftingContainer container) {
        return inner.m_7457_(container);
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        return inner.m_7527_();
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipes.ARCANE_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> m_6671_() {
        return ModRecipes.ARCANE_TYPE.get();
    }

    @Override
    public boolean m_5598_() {
        return true;
    }

    /**
     * Schlicht: research, mana und ein inneres Rezeptobjekt
     * ({@code recipe}, Standardtyp {@code minecraft:crafting_shaped}).
     */
    public static class Serializer implements RecipeSerializer<ArcaneRecipe> {

        @Override
        @SuppressWarnings("unchecked")
        public ArcaneRecipe m_6729_(ResourceLocation id, JsonObject json) {
            // The wrapped recipe lives under the key recipe, and its type entry chooses the
            // serializer used to parse it.
            JsonObject inner = GsonHelper.m_13930_(json, "recipe");
            ResourceLocation innerTypeId = new ResourceLocation(
                    GsonHelper.m_13851_(inner, "type", "minecraft:crafting_shaped"));
            RecipeSerializer<?> s = ForgeRegistries.RECIPE_SERIALIZERS.getValue(innerTypeId);
            // A type id with no registered serializer makes the whole arcane recipe fail to load,
            // instead of yielding a recipe without an inner part.
            if (s == null) {
                throw new IllegalArgumentException("Unbekannter innerer Rezepttyp " + innerTypeId);
            }
            Recipe<?> ir = s.m_6729_(id, inner);
            // Registered serializers whose product is not a CraftingRecipe are rejected here,
            // since every delegating method relies on that interface.
            if (!(ir instanceof CraftingRecipe)) {
                throw new IllegalArgumentException(
                        "Innerer Rezepttyp muss ein Crafting-Rezept sein: " + innerTypeId);
            }
            return new ArcaneRecipe(id, (CraftingRecipe) ir,
                    GsonHelper.m_13851_(json, "research", ""),
                    GsonHelper.m_13824_(json, "mana", 0));
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public ArcaneRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            String research = buf.m_130277_();
            int mana = buf.m_130242_();
            // The inner serializer's registry key comes before the inner payload, matching
            // m_6178_, so the reader can pick the serializer before reading its bytes.
            ResourceLocation innerTypeId = buf.m_130281_();
            RecipeSerializer s = ForgeRegistries.RECIPE_SERIALIZERS.getValue(innerTypeId);
            if (s == null) {
                throw new IllegalStateException("Unbekannter innerer Rezepttyp " + innerTypeId);
            }
            Recipe<?> ir = s.m_8005_(id, buf);
            return new ArcaneRecipe(id, (CraftingRecipe) ir, research, mana);
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void m_6178_(FriendlyByteBuf buf, ArcaneRecipe r) {
            buf.m_130070_(r.research);
            buf.m_130130_(r.mana);
            RecipeSerializer s = r.inner.m_7707_();
            // The key written here is what m_8005_ resolves on the other side, and the inner
            // recipe's own bytes follow directly.
            buf.m_130085_(ForgeRegistries.RECIPE_SERIALIZERS.getKey(s));
            s.m_6178_(buf, r.inner);
        }
    }
}
