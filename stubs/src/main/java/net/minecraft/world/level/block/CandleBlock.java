// Stand-in for Minecraft's CandleBlock (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class CandleBlock extends AbstractCandleBlock {
    public static final IntegerProperty f_152790_ = new IntegerProperty("candles", 1, 4);
    public static final BooleanProperty f_152791_ = AbstractCandleBlock.f_151895_;
    public CandleBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_152790_, 1).m_61124_(f_152791_, false));
    }
    /**
     * Only candles and lit are defined; the game's candle also has a waterlogged property.
     */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_152790_, f_152791_); }
}
