// Stand-in for Minecraft's ClientboundContainerSetSlotPacket (the game is not served here): only what the mod calls.
package net.minecraft.network.protocol.game;

public class ClientboundContainerSetSlotPacket {
}
