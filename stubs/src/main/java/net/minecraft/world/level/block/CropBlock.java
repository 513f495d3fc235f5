// Stand-in for Minecraft's CropBlock (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block implements BonemealableBlock {
    /**
     * Private and built here, while the game's crop exposes its age property publicly, shared with
     * other blocks aged 0 to 7.
     */
    private static final IntegerProperty AGE = new IntegerProperty("age", 0, 7);
    public CropBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(AGE, 0));
    }
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(AGE); }
    public boolean m_52307_(BlockState state) { return state.m_61143_(AGE) >= 7; }
    public BlockState m_52289_(int age) { return m_49966_().m_61124_(AGE, age); }
    public boolean m_7370_(LevelReader level, BlockPos pos, BlockState state, boolean isClient) { return !m_52307_(state); }
    public boolean m_214167_(Level level, RandomSource random, BlockPos pos, BlockState state) { return true; }
    public void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) { level.m_7731_(pos, m_52289_(Math.min(7, state.m_61143_(AGE) + 2 + random.m_188503_(4))), 2); }
}
