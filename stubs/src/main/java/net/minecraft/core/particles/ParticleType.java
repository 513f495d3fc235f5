// Stand-in for Minecraft's ParticleType (the game is not served here): only what the mod calls.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;

    public ParticleType(boolean overrideLimiter) { this.overrideLimiter = overrideLimiter; }

}
