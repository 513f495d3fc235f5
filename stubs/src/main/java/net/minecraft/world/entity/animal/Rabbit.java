// Stand-in for Minecraft's Rabbit (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.animal;

public class Rabbit {
}
