// Stand-in for Minecraft's Enchantments (the game is not served here): only what the mod calls.
package net.minecraft.world.item.enchantment;

public class Enchantments {
}
