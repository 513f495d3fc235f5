// Stand-in for Minecraft's LocalPlayer (the game is not served here): only what the mod calls.
package net.minecraft.client.player;

public class LocalPlayer {
}
