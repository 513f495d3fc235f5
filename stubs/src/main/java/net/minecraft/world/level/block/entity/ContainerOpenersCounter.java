// Stand-in for Minecraft's ContainerOpenersCounter (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ContainerOpenersCounter {
    private int openCount;
    public ContainerOpenersCounter() {}
    protected abstract void m_142292_(Level level, BlockPos pos, BlockState state);
    protected abstract void m_142289_(Level level, BlockPos pos, BlockState state);
    protected abstract void m_142148_(Level level, BlockPos pos, BlockState state, int oldCount, int count);
    protected abstract boolean m_142718_(Player player);
    /**
     * Only counts and fires the hooks here, whereas the game, when the first opener arrives, also
     * emits a container-open game event and schedules a recheck of the openers.
     */
    public void m_155452_(Player player, Level level, BlockPos pos, BlockState state) {
        int old = openCount++;
        if (old == 0) m_142292_(level, pos, state);
        m_142148_(level, pos, state, old, openCount);
    }
    public void m_155468_(Player player, Level level, BlockPos pos, BlockState state) {
        if (openCount == 0) return;
        int old = openCount--;
        if (openCount == 0) m_142289_(level, pos, state);
        m_142148_(level, pos, state, old, openCount);
    }
    public int m_155450_() { return openCount; }
    public void m_155476_(Level level, BlockPos pos, BlockState state) {
        int count = 0;
        for (Player p : level.players()) if (m_142718_(p)) count++;
        int old = openCount;
        if (old == count) return;
        openCount = count;
        if (count > 0 && old == 0) m_142292_(level, pos, state);
        else if (count == 0) m_142289_(level, pos, state);
        m_142148_(level, pos, state, old, count);
    }
}
