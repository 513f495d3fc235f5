// Stand-in for Minecraft's ClientPacketListener (the game is not served here): only what the mod calls.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
