// Stand-in for Minecraft's Enchantment (the game is not served here): only what the mod calls.
package net.minecraft.world.item.enchantment;

public class Enchantment {
    final String id;

    Enchantment(String id) { this.id = id; }

    @Override public String toString() { return id; }
}
