// Stand-in for Minecraft's Slot (the game is not served here): only what the mod calls.
package net.minecraft.world.inventory;

public class Slot {
}
