// Stand-in for Minecraft's NbtUtils (the game is not served here): only what the mod calls.
package net.minecraft.nbt;

public class NbtUtils {
}
