// Stand-in for Minecraft's EnchantmentHelper (the game is not served here): only what the mod calls.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    public static int m_44843_(Enchantment ench, ItemStack stack) {
        Integer lvl = m_44831_(stack).get(ench);
        return lvl == null ? 0 : lvl;
    }

    /**
     * Only the Enchantments list is read or written here, with levels unclamped, while the game
     * uses an enchanted book's stored list and clamps levels read to 0–255.
     */
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        Map<Enchantment, Integer> out = new LinkedHashMap<>();
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_("Enchantments")) return out;
        ListTag list = tag.m_128437_("Enchantments", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.m_128728_(i);
            Enchantment ench = Enchantments.BY_ID.get(e.m_128461_("id"));
            if (ench != null) out.put(ench, e.m_128451_("lvl"));
        }
        return out;
    }

    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        ListTag list = new ListTag();
        for (Map.Entry<Enchantment, Integer> e : enchantments.entrySet()) {
            if (e.getKey() == null) continue;
            CompoundTag t = new CompoundTag();
            t.m_128359_("id", e.getKey().id);
            t.m_128405_("lvl", e.getValue());
            list.add(t);
        }
        if (list.isEmpty()) { CompoundTag tag = stack.m_41783_(); if (tag != null) tag.m_128473_("Enchantments"); }
        else stack.m_41784_().m_128365_("Enchantments", list);
    }
}
