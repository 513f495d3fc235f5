// Stand-in for Minecraft's SimpleSoundInstance (the game is not served here): only what the mod calls.
package net.minecraft.client.resources.sounds;

public class SimpleSoundInstance {
}
