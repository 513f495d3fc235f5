// Stand-in for Minecraft's PacketListener (the game is not served here): only what the mod calls.
package net.minecraft.network;

public interface PacketListener {
}
