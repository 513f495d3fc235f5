// Stand-in for Minecraft's ItemLike (the game is not served here): only what the mod calls.
package net.minecraft.world.level;

public class ItemLike {
}
