// Stand-in for Minecraft's AxeItem (the game is not served here): only what the mod calls.
package net.minecraft.world.item;

public class AxeItem {
}
