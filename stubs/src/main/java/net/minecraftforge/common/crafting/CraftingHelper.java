// Stand-in for Forge's CraftingHelper (the game is not served here): only what the mod calls.
package net.minecraftforge.common.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class CraftingHelper {
    public static Item getItem(String itemName, boolean disallowsAirInRecipe) {
        ResourceLocation itemKey = new ResourceLocation(itemName);
        if (!ForgeRegistries.ITEMS.containsKey(itemKey)) throw new JsonSyntaxException("Unknown item '" + itemName + "'");
        Item item = ForgeRegistries.ITEMS.getValue(itemKey);
        if (disallowsAirInRecipe && itemKey.equals(ForgeRegistries.ITEMS.getDefaultKey())) throw new JsonSyntaxException("Invalid item: " + itemName);
        return item;
    }
    public static ItemStack getItemStack(JsonObject json, boolean readNBT) { return getItemStack(json, readNBT, false); }
    public static ItemStack getItemStack(JsonObject json, boolean readNBT, boolean disallowsAirInRecipe) {
        String itemName = GsonHelper.m_13906_(json, "item");
        Item item = getItem(itemName, disallowsAirInRecipe);
        // Forge reads the nbt field into the stack's tag, but this stub throws whenever the field
        // is present and readNBT is set.
        if (readNBT && json.has("nbt")) throw new JsonSyntaxException("Item NBT in recipe results is not read by the stand-in host: " + json.get("nbt"));
        return new ItemStack(item, GsonHelper.m_13824_(json, "count", 1));
    }
}
