// Stand-in for Minecraft's LevelTickAccess (the game is not served here): only what the mod calls.
package net.minecraft.world.ticks;

import net.minecraft.core.BlockPos;

public interface LevelTickAccess<T> {
    boolean m_183582_(BlockPos pos, T type);
}
