// Stand-in for Minecraft's AbstractSkeleton (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.monster;

public class AbstractSkeleton {
}
