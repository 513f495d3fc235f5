// Stand-in for Minecraft's Skeleton (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.monster;

public class Skeleton<A> {
}
