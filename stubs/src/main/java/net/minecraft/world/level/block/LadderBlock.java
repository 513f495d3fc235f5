// Stand-in for Minecraft's LadderBlock (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class LadderBlock extends Block {
    public static final DirectionProperty f_54337_ = HorizontalDirectionalBlock.f_54117_;
    public LadderBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_54337_, Direction.NORTH));
    }
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_54337_); }
}
