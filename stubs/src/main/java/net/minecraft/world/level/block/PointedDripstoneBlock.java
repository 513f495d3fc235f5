// Stand-in for Minecraft's PointedDripstoneBlock (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DripstoneThickness;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class PointedDripstoneBlock extends Block {
    public static final DirectionProperty f_154009_ = new DirectionProperty("vertical_direction", java.util.List.of(Direction.UP, Direction.DOWN));
    public static final EnumProperty<DripstoneThickness> f_154010_ = EnumProperty.m_61587_("thickness", DripstoneThickness.class);
    public PointedDripstoneBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_154009_, Direction.UP).m_61124_(f_154010_, DripstoneThickness.TIP));
    }
    /**
     * No waterlogged property here, unlike the game's pointed dripstone, which has it.
     */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_154009_, f_154010_); }
}
