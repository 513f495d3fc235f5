// Stand-in for Minecraft's BlockParticleOption (the game is not served here): only what the mod calls.
package net.minecraft.core.particles;

public class BlockParticleOption {
}
