// Stand-in for Minecraft's ServerPlayer (the game is not served here): only what the mod calls.
package net.minecraft.server.level;

public class ServerPlayer {
}
