// Stand-in for Minecraft's ComponentUtils (the game is not served here): only what the mod calls.
package net.minecraft.network.chat;

public class ComponentUtils {
    private ComponentUtils() {}
    public static MutableComponent m_130748_(Component c) { return Component.m_237110_("chat.square_brackets", c); }
}
