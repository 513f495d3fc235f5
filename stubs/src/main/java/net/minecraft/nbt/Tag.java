// Stand-in for Minecraft's Tag (the game is not served here): only what the mod calls.
package net.minecraft.nbt;

public class Tag {
}
