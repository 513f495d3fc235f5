// Stand-in for Minecraft's Endermite (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.monster;

public class Endermite {
}
