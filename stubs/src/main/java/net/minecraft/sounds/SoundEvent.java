// Stand-in for Minecraft's SoundEvent (the game is not served here): only what the mod calls.
package net.minecraft.sounds;

public class SoundEvent {
}
