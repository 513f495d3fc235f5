// Stand-in for Minecraft's Tiers (the game is not served here): only what the mod calls.
package net.minecraft.world.item;

public class Tiers {
}
