// Stand-in for Minecraft's WorldGenLevel (the game is not served here): only what the mod calls.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
    long m_7328_();
}
