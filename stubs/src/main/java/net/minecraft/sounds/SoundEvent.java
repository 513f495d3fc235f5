// Stand-in for Minecraft's SoundEvent (the game is not served here): only what the mod calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;
    private final float range;
    private final boolean fixedRange;

    protected SoundEvent(ResourceLocation location, float range, boolean fixedRange) { this.location = location; this.range = range; this.fixedRange = fixedRange; }

    public static SoundEvent m_262824_(ResourceLocation location) { return new SoundEvent(location, 16f, false); }

    @Override public String toString() { return "SoundEvent[" + location + "]"; }
}
