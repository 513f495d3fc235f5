// Stand-in for Minecraft's Enchantment (the game is not served here): only what the mod calls.
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
