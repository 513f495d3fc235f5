// Stand-in for Minecraft's InteractionResultHolder (the game is not served here): only what the mod calls.
package net.minecraft.world;

public class InteractionResultHolder<A> {
}
