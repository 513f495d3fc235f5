// Stand-in for Minecraft's SpawnEggItem (the game is not served here): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class SpawnEggItem extends Item {
    private final int backgroundColor;
    private final int highlightColor;
    private final EntityType<? extends Mob> defaultType;

    public SpawnEggItem(EntityType<? extends Mob> type, int backgroundColor, int highlightColor, Item.Properties props) {
        super(props);
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
        this.defaultType = type;
    }

    protected EntityType<? extends Mob> getDefaultType() { return defaultType; }
    public EntityType<?> m_43228_(net.minecraft.nbt.CompoundTag tag) { return getDefaultType(); }

    /** Used on a block: the mob appears in the clicked block if it has no collision, else next to the clicked face. */
    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        if (!(level instanceof ServerLevel sl)) return InteractionResult.SUCCESS;
        ItemStack stack = ctx.m_43722_();
        BlockPos pos = ctx.m_8083_();
        BlockPos at = level.m_8055_(pos).m_60812_(level, pos).m_83281_() ? pos : pos.m_121945_(ctx.m_43719_());
        Entity e = m_43228_(stack.m_41783_()).m_20615_(sl);
        if (e == null) return InteractionResult.PASS;
        e.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, sl.f_46441_.m_188501_() * 360f, 0f);
        sl.m_7967_(e);
        if (ctx.m_43723_() == null || !ctx.m_43723_().m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.CONSUME;
    }
}
