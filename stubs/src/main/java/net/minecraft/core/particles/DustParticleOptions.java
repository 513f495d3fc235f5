// Stand-in for Minecraft's DustParticleOptions (the game is not served here): only what the mod calls.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    public static final ParticleType<DustParticleOptions> TYPE = new ParticleType<>(false);
    protected final Vector3f f_175797_;
    protected final float f_175798_;

    public DustParticleOptions(Vector3f color, float scale) { this.f_175797_ = new Vector3f(color); this.f_175798_ = Math.max(0.01f, Math.min(4.0f, scale)); }

    @Override public ParticleType<DustParticleOptions> m_6012_() { return TYPE; }
}
