// Stand-in for Minecraft's StairBlock (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class StairBlock extends Block {
    public static final DirectionProperty f_56841_ = HorizontalDirectionalBlock.f_54117_;
    private final java.util.function.Supplier<BlockState> baseState;
    public StairBlock(java.util.function.Supplier<BlockState> baseState, net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        this.baseState = baseState;
        m_49959_(f_49792_.m_61090_().m_61124_(f_56841_, Direction.NORTH));
    }
    /**
     * Only facing is defined; the game's stairs also have half, shape and waterlogged.
     */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_56841_); }
}
