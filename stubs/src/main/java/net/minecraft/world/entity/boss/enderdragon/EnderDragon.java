// Stand-in for Minecraft's EnderDragon (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.boss.enderdragon;

public class EnderDragon {
}
