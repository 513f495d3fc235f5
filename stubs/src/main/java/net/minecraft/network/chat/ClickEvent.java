// Stand-in for Minecraft's ClickEvent (the game is not served here): only what the mod calls.
package net.minecraft.network.chat;

public class ClickEvent {
    public static class Action {}
}
