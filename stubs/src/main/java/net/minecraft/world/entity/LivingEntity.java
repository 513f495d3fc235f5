// Stand-in for Minecraft's LivingEntity (the game is not served here): only what the mod calls.
package net.minecraft.world.entity;

public class LivingEntity {
}
