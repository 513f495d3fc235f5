// Stand-in for Minecraft's LevelChunk (the game is not served here): only what the mod calls.
package net.minecraft.world.level.chunk;

public class LevelChunk {
}
