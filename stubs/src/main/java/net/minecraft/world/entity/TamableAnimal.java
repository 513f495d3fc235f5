// Stand-in for Minecraft's TamableAnimal (the game is not served here): only what the mod calls.
package net.minecraft.world.entity;

public class TamableAnimal {
}
