// Stand-in for Minecraft's Enemy (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
