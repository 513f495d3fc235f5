// Stand-in for Minecraft's FormattedText (the game is not served here): only what the mod calls.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
