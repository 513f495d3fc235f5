// Stand-in for Minecraft's FormattedCharSequence (the game is not served here): only what the mod calls.
package net.minecraft.util;

public interface FormattedCharSequence {
}
