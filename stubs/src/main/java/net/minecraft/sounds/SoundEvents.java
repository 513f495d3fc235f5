// Stand-in for Minecraft's SoundEvents (the game is not served here): only what the mod calls.
package net.minecraft.sounds;

public class SoundEvents {
}
