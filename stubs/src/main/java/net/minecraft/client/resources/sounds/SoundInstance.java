// Stand-in for Minecraft's SoundInstance (the game is not served here): only what the mod calls.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
