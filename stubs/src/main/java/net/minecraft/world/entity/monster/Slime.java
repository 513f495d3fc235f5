// Stand-in for Minecraft's Slime (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.monster;

public class Slime {
}
