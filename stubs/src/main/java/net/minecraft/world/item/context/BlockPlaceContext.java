// Stand-in for Minecraft's BlockPlaceContext (the game is not served here): only what the mod calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext ctx) {
        super(ctx.m_43725_(), ctx.m_43723_(), ctx.hand(), ctx.m_43722_(), ctx.hitResult());
        this.relativePos = ctx.m_8083_().m_121945_(ctx.m_43719_());
        this.replaceClicked = ctx.m_43725_().m_8055_(ctx.m_8083_()).m_60629_(this);
    }

    @Override public BlockPos m_8083_() { return replaceClicked ? super.m_8083_() : relativePos; }
}
