// Stand-in for Minecraft's ServerLevel (the game is not served here): only what the mod calls.
package net.minecraft.server.level;

public class ServerLevel {
}
