// Stand-in for Minecraft's ItemStack (the game is not served here): only what the mod calls.
package net.minecraft.world.item;

public class ItemStack {
}
