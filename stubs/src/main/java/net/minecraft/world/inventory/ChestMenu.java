// Stand-in for Minecraft's ChestMenu (the game is not served here): only what the mod calls.
package net.minecraft.world.inventory;

public class ChestMenu {
}
