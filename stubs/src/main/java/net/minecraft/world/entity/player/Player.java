// Stand-in for Minecraft's Player (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.player;

public class Player {
}
