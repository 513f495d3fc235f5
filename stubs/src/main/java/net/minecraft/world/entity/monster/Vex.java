// Stand-in for Minecraft's Vex (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.monster;

public class Vex {
}
