// Stand-in for Minecraft's FeaturePlaceContext (the game is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.feature;

public class FeaturePlaceContext<A> {
}
