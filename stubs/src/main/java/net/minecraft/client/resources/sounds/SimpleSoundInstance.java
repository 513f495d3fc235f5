// Stand-in for Minecraft's SimpleSoundInstance (the game is not served here): only what the mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    private final SoundEvent sound;
    private final float volume;
    private final float pitch;

    public SimpleSoundInstance(SoundEvent sound, float volume, float pitch) { this.sound = sound; this.volume = volume; this.pitch = pitch; }

    public static SimpleSoundInstance m_263171_(Holder<SoundEvent> sound, float pitch) { return new SimpleSoundInstance(sound.m_203334_(), 0.25F, pitch); }
}
