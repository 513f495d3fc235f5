// Stand-in for Minecraft's HoverEvent (the game is not served here): only what the mod calls.
package net.minecraft.network.chat;

public class HoverEvent {
    public static class Action {}
}
