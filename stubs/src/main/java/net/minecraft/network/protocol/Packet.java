// Stand-in for Minecraft's Packet (the game is not served here): only what the mod calls.
package net.minecraft.network.protocol;

public class Packet<A> {
}
