// Stand-in for Minecraft's SimpleParticleType (the game is not served here): only what the mod calls.
package net.minecraft.core.particles;

public class SimpleParticleType {
}
