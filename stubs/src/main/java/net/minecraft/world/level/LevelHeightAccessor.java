// Stand-in for Minecraft's LevelHeightAccessor (the game is not served here): only what the mod calls.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int m_141937_();
    int m_151558_();
}
