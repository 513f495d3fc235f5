// Stand-in for Minecraft's Recipe (the game is not served here): only what the mod calls.
package net.minecraft.world.item.crafting;

public interface Recipe<A> {
}
