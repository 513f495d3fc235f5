// Stand-in for Minecraft's Ingredient (the game is not served here): only what the mod calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(new ArrayList<>(), new ArrayList<>());

    private final List<ItemStack> stacks;
    private final List<TagKey<Item>> tags;

    protected Ingredient(List<ItemStack> stacks, List<TagKey<Item>> tags) { this.stacks = stacks; this.tags = tags; }

    public static Ingredient m_43929_(ItemLike... items) {
        List<ItemStack> l = new ArrayList<>();
        for (ItemLike i : items) { ItemStack s = new ItemStack(i); if (!s.m_41619_()) l.add(s); }
        return l.isEmpty() ? f_43901_ : new Ingredient(l, new ArrayList<>());
    }

    /**
     * Tag entries add nothing to this array, while the game's array also holds every item of each
     * tag.
     */
    public ItemStack[] m_43908_() { return stacks.toArray(new ItemStack[0]); }
    public boolean m_43947_() { return stacks.isEmpty() && tags.isEmpty(); }

    @Override public boolean test(@Nullable ItemStack stack) {
        if (stack == null) return false;
        if (m_43947_()) return stack.m_41619_();
        for (ItemStack s : stacks) if (stack.m_150930_(s.m_41720_())) return true;
        for (TagKey<Item> t : tags) if (stack.m_204117_(t)) return true;
        return false;
    }

    /**
     * Tags are not written, so a tag-only ingredient reads back as the empty one, while the game
     * sends each tag's items as stacks.
     */
    public void m_43923_(FriendlyByteBuf buf) {
        buf.m_130130_(stacks.size());
        for (ItemStack s : stacks) buf.m_130055_(s);
    }

    public static Ingredient m_43940_(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<ItemStack> l = new ArrayList<>();
        for (int i = 0; i < n; i++) l.add(buf.m_130267_());
        return l.isEmpty() ? f_43901_ : new Ingredient(l, new ArrayList<>());
    }

    public static Ingredient m_43917_(@Nullable JsonElement json) {
        if (json == null || json.isJsonNull()) throw new JsonSyntaxException("Item cannot be null");
        List<ItemStack> l = new ArrayList<>();
        List<TagKey<Item>> t = new ArrayList<>();
        if (json.isJsonObject()) readValue(json.getAsJsonObject(), l, t);
        else if (json.isJsonArray()) {
            JsonArray arr = json.getAsJsonArray();
            if (arr.isEmpty()) throw new JsonSyntaxException("Item array cannot be empty, at least one item must be defined");
            for (JsonElement e : arr) {
                if (!e.isJsonObject()) throw new JsonSyntaxException("Expected item to be object");
                readValue(e.getAsJsonObject(), l, t);
            }
        } else throw new JsonSyntaxException("Expected item to be object or array of objects");
        return new Ingredient(l, t);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void readValue(JsonObject o, List<ItemStack> stacks, List<TagKey<Item>> tags) {
        if (o.has("item") && o.has("tag")) throw new JsonParseException("An ingredient entry is either a tag or an item, not both");
        if (o.has("item")) {
            ResourceLocation id = new ResourceLocation(o.get("item").getAsString());
            Item item = ForgeRegistries.ITEMS.getValue(id);
            if (item == null || item == Items.f_41852_) throw new JsonSyntaxException("Unknown item '" + id + "'");
            stacks.add(new ItemStack(item));
        } else if (o.has("tag")) {
            ResourceLocation id = new ResourceLocation(o.get("tag").getAsString());
            tags.add((TagKey<Item>) (TagKey) TagKey.m_203882_(Registries.f_256913_, id));
        } else throw new JsonParseException("An ingredient entry needs either a tag or an item");
    }
}
