// Stand-in for Minecraft's Inventory (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.player;

public class Inventory {
}
