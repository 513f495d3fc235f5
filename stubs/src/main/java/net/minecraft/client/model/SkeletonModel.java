// Stand-in for Minecraft's SkeletonModel (the game is not served here): only what the mod calls.
package net.minecraft.client.model;

public class SkeletonModel<A> {
}
