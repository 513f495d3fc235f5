// Stand-in for Minecraft's Enchantments (the game is not served here): only what the mod calls.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

public class Enchantments {
    static final Map<String, Enchantment> BY_ID = new LinkedHashMap<>();

    public static final Enchantment f_44988_ = register("minecraft:power");
    public static final Enchantment f_44989_ = register("minecraft:punch");
    public static final Enchantment f_44990_ = register("minecraft:flame");
    public static final Enchantment f_44952_ = register("minecraft:infinity");

    private static Enchantment register(String id) { Enchantment e = new Enchantment(id); BY_ID.put(id, e); return e; }
}
