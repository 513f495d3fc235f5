// Stand-in for Minecraft's Component (the game is not served here): only what the mod calls.
package net.minecraft.network.chat;

public class Component {
}
