// Stand-in for Minecraft's BlockItem (the game is not served here): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties props) { super(props); this.block = block; }

    public Block m_40614_() { return block; }
    /** A block's item is named as its block. */
    @Override public net.minecraft.network.chat.Component m_41466_() { return block.m_49954_(); }
    @Override public net.minecraft.network.chat.Component m_7626_(ItemStack stack) { return block.m_49954_(); }

    /** Places the block where the use lands (the clicked block if replaceable, else next to the face), its block entity
     *  loaded from the stack's BlockEntityTag; one item is used up. */
    @Override
    public net.minecraft.world.InteractionResult m_6225_(net.minecraft.world.item.context.UseOnContext ctx) {
        net.minecraft.world.item.context.BlockPlaceContext place = new net.minecraft.world.item.context.BlockPlaceContext(ctx);
        net.minecraft.world.level.Level level = ctx.m_43725_();
        net.minecraft.core.BlockPos pos = place.m_8083_();
        if (!level.m_8055_(pos).m_60629_(place)) return net.minecraft.world.InteractionResult.FAIL;
        net.minecraft.world.level.block.state.BlockState state = block.m_5573_(place);
        if (state == null || !level.m_7731_(pos, state, 11)) return net.minecraft.world.InteractionResult.FAIL;
        net.minecraft.nbt.CompoundTag tag = ctx.m_43722_().m_41737_("BlockEntityTag");
        net.minecraft.world.level.block.entity.BlockEntity be = level.m_7702_(pos);
        if (tag != null && be != null) { be.m_142466_(tag); be.m_6596_(); }
        block.m_6402_(level, pos, state, ctx.m_43723_(), ctx.m_43722_());
        if (ctx.m_43723_() == null || !ctx.m_43723_().m_150110_().f_35937_) ctx.m_43722_().m_41774_(1);
        return net.minecraft.world.InteractionResult.m_19078_(level.f_46443_);
    }
}
