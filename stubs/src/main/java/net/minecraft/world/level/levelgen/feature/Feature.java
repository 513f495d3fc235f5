// Stand-in for Minecraft's Feature (the game is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.feature;

public class Feature<A> {
}
