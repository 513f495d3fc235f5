// Stand-in for Minecraft's Mob (the game is not served here): only what the mod calls.
package net.minecraft.world.entity;

public class Mob {
}
