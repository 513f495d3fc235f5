// Stand-in for Minecraft's SoundType (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_56744_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_154654_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_154655_ = new SoundType(1.0F, 1.0F);
    public final float volume;
    public final float pitch;
    public SoundType(float volume, float pitch) { this.volume = volume; this.pitch = pitch; }
}
