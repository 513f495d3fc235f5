// Stand-in for Minecraft's MobCategory (the game is not served here): only what the mod calls.
package net.minecraft.world.entity;

public class MobCategory {
}
