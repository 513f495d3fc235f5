// Stand-in for Forge's BlockSnapshot (the game is not served here): only what the mod calls.
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public class BlockSnapshot {
    private final ResourceKey<Level> dim;
    private final BlockPos pos;
    private final int flag;
    private final LevelAccessor level;
    private final BlockState block;

    private BlockSnapshot(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos, BlockState state, int flag) { this.dim = dim; this.level = level; this.pos = pos.m_7949_(); this.block = state; this.flag = flag; }
    public static BlockSnapshot create(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos) { return create(dim, level, pos, 3); }
    /**
     * Only the block state is captured, while Forge also saves the block entity's NBT at this
     * position and loads it back on restore.
     */
    public static BlockSnapshot create(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos, int flag) { return new BlockSnapshot(dim, level, pos, level.m_8055_(pos), flag); }

    public ResourceKey<Level> getDimension() { return dim; }
    public BlockPos getPos() { return pos; }
    public int getFlag() { return flag; }
    public LevelAccessor getLevel() { return level; }
    public BlockState getReplacedBlock() { return block; }
    public BlockState getCurrentBlock() { return level.m_8055_(pos); }
    public boolean restore() { return restore(false); }
    public boolean restore(boolean force) { return restore(force, true); }
    public boolean restore(boolean force, boolean notifyNeighbors) { return restoreToLocation(level, pos, force, notifyNeighbors); }
    public boolean restoreToLocation(LevelAccessor world, BlockPos pos, boolean force, boolean notifyNeighbors) {
        BlockState current = getCurrentBlock();
        BlockState replaced = getReplacedBlock();
        int flags = notifyNeighbors ? 3 : 2;
        if (current != replaced) {
            if (force) world.m_7731_(pos, replaced, flags);
            else return false;
        }
        // Forge then also calls sendBlockUpdated when the target is a Level, and this stub
        // doesn't.
        world.m_7731_(pos, replaced, flags);
        return true;
    }
    public String toString() { return "BlockSnapshot[dim=" + dim + ", pos=" + pos + ", block=" + block + "]"; }
}
