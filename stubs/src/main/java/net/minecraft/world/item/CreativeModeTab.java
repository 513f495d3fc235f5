// Stand-in for Minecraft's CreativeModeTab (the game is not served here): only what the mod calls.
package net.minecraft.world.item;

public class CreativeModeTab {
}
