// Stand-in for Minecraft's WitherBoss (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.boss.wither;

public class WitherBoss {
}
