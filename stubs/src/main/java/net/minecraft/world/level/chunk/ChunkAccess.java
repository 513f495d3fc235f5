// Stand-in for Minecraft's ChunkAccess (the game is not served here): only what the mod calls.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

public abstract class ChunkAccess {
    protected final ChunkPos chunkPos;
    protected ChunkAccess(ChunkPos pos) { this.chunkPos = pos; }
    public ChunkPos getPos() { return chunkPos; }
}
