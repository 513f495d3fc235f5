// Stand-in for Minecraft's MossBlock (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public class MossBlock extends Block implements BonemealableBlock {
    public MossBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) { super(properties); }
    /**
     * Always false here; the game's moss takes bone meal with air above it.
     */
    public boolean m_7370_(LevelReader level, BlockPos pos, BlockState state, boolean isClient) { return false; }
    public boolean m_214167_(Level level, RandomSource random, BlockPos pos, BlockState state) { return false; }
    public void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {}
}
