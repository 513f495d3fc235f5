// Stand-in for Minecraft's ServerBossEvent (the game is not served here): only what the mod calls.
package net.minecraft.server.level;

public class ServerBossEvent {
}
