// Stand-in for Minecraft's ShapedRecipe (the game is not served here): the plain shaped crafting recipe that the mod's arcane recipes wrap ("minecraft:crafting_shaped").
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import java.util.Map;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class ShapedRecipe implements CraftingRecipe {
    public static final RecipeType<CraftingRecipe> CRAFTING = RecipeType.simple(new ResourceLocation("crafting"));
    public static final Serializer SERIALIZER = new Serializer();
    private final ResourceLocation id;
    private final int width, height;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    public ShapedRecipe(ResourceLocation id, int width, int height, NonNullList<Ingredient> ingredients, ItemStack result) {
        this.id = id; this.width = width; this.height = height; this.ingredients = ingredients; this.result = result;
    }

    /** The pattern, at any offset and possibly mirrored, over a square grid; every other cell empty. */
    @Override public boolean m_5818_(CraftingContainer c, Level level) {
        // The grid is taken as square, its side the rounded root of the slot count (9 slots give
        // 3), while the game uses the container's own width and height.
        int side = (int) Math.round(Math.sqrt(c.m_6643_()));
        for (int ox = 0; ox <= side - width; ox++)
            for (int oy = 0; oy <= side - height; oy++)
                if (matches(c, side, ox, oy, false) || matches(c, side, ox, oy, true)) return true;
        return false;
    }

    private boolean matches(CraftingContainer c, int side, int ox, int oy, boolean mirror) {
        for (int x = 0; x < side; x++)
            for (int y = 0; y < side; y++) {
                int px = x - ox, py = y - oy;
                Ingredient want = Ingredient.f_43901_;
                if (px >= 0 && py >= 0 && px < width && py < height)
                    want = ingredients.get((mirror ? width - px - 1 : px) + py * width);
                if (!want.test(c.m_8020_(x + y * side))) return false;
            }
        return true;
    }

    @Override public ItemStack m_5874_(CraftingContainer c, RegistryAccess access) { return result.m_41777_(); }
    @Override public boolean m_8004_(int w, int h) { return w >= width && h >= height; }
    @Override public ItemStack m_8043_(RegistryAccess access) { return result; }
    @Override public NonNullList<Ingredient> m_7527_() { return ingredients; }
    @Override public ResourceLocation m_6423_() { return id; }
    @Override public RecipeSerializer<?> m_7707_() { return SERIALIZER; }
    @Override public RecipeType<?> m_6671_() { return CRAFTING; }

    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        @Override public ShapedRecipe m_6729_(ResourceLocation id, JsonObject json) {
            JsonArray pattern = GsonHelper.m_13933_(json, "pattern");
            JsonObject key = GsonHelper.m_13930_(json, "key");
            // Width is the longest row and shorter rows leave empty cells. Unlike the game, this
            // accepts unequal rows, patterns past the size limit and unused key symbols, and it
            // keeps empty border rows and columns.
            int height = pattern.size(), width = 0;
            for (JsonElement row : pattern) width = Math.max(width, row.getAsString().length());
            NonNullList<Ingredient> ings = NonNullList.m_122780_(width * height, Ingredient.f_43901_);
            for (int y = 0; y < height; y++) {
                String row = pattern.get(y).getAsString();
                for (int x = 0; x < row.length(); x++) {
                    char ch = row.charAt(x);
                    if (ch == ' ') continue;
                    if (!key.has(String.valueOf(ch))) throw new JsonSyntaxException("Pattern references symbol '" + ch + "' but it's not defined in the key");
                    ings.set(x + y * width, Ingredient.m_43917_(key.get(String.valueOf(ch))));
                }
            }
            JsonObject res = GsonHelper.m_13930_(json, "result");
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(GsonHelper.m_13906_(res, "item")));
            if (item == null) throw new JsonSyntaxException("Unknown item '" + GsonHelper.m_13906_(res, "item") + "'");
            return new ShapedRecipe(id, width, height, ings, new ItemStack(item, GsonHelper.m_13824_(res, "count", 1)));
        }
        /**
         * The wire format is only width, height, ingredients and result, while the game's format
         * also carries group and category.
         */
        @Override public ShapedRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            int w = buf.m_130242_(), h = buf.m_130242_();
            NonNullList<Ingredient> ings = NonNullList.m_122780_(w * h, Ingredient.f_43901_);
            for (int i = 0; i < ings.size(); i++) ings.set(i, Ingredient.m_43940_(buf));
            return new ShapedRecipe(id, w, h, ings, buf.m_130267_());
        }
        @Override public void m_6178_(FriendlyByteBuf buf, ShapedRecipe r) {
            buf.m_130130_(r.width); buf.m_130130_(r.height);
            for (Ingredient i : r.ingredients) i.m_43923_(buf);
            buf.m_130055_(r.result);
        }
    }
}
