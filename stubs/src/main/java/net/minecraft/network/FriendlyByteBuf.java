// Stand-in for Minecraft's FriendlyByteBuf (the game is not served here): only what the mod calls.
package net.minecraft.network;

public class FriendlyByteBuf {
}
