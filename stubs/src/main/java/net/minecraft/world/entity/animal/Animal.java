// Stand-in for Minecraft's Animal (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.animal;

public class Animal {
}
