// Stand-in for Minecraft's FeatureConfiguration (the game is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.feature.configurations;

public interface FeatureConfiguration {
}
