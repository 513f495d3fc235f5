// Stand-in for Minecraft's SlabBlock (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block;

public class SlabBlock extends Block {
    public static final net.minecraft.world.level.block.state.properties.EnumProperty<net.minecraft.world.level.block.state.properties.SlabType> f_56353_ =
            net.minecraft.world.level.block.state.properties.EnumProperty.m_61587_("type", net.minecraft.world.level.block.state.properties.SlabType.class);
    public SlabBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_56353_, net.minecraft.world.level.block.state.properties.SlabType.BOTTOM));
    }
    protected void m_7926_(net.minecraft.world.level.block.state.StateDefinition.Builder<Block, net.minecraft.world.level.block.state.BlockState> builder) { builder.m_61104_(f_56353_); }
    /** A second slab placed into a single one makes the double slab. */
    @Override public net.minecraft.world.level.block.state.BlockState m_5573_(net.minecraft.world.item.context.BlockPlaceContext ctx) {
        net.minecraft.world.level.block.state.BlockState there = ctx.m_43725_().m_8055_(ctx.m_8083_());
        // Any new single slab is the bottom half here; the game picks the top half from the
        // clicked face and hit height.
        return there.m_60713_(this) ? there.m_61124_(f_56353_, net.minecraft.world.level.block.state.properties.SlabType.DOUBLE) : m_49966_();
    }
    @Override public boolean canBeReplaced(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.item.context.BlockPlaceContext ctx) {
        return state.m_61143_(f_56353_) != net.minecraft.world.level.block.state.properties.SlabType.DOUBLE && ctx.m_43722_().m_41720_() == m_5456_();
    }
}
