// Stand-in for Minecraft's Creeper (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.monster;

public class Creeper {
}
