/*
 * Three endgame items share this class, and the Kind passed at construction decides which
 * behaviour an instance has. Each behaviour override returns early unless the instance is of its
 * own kind. The eye acts while lying in the world as an item entity: it asks ArkanumPortalShape
 * for a finished pool and then either shows what is missing or opens the portal. The sigil acts
 * when used on a block in the Arkanum and spawns a Voidlord. The heart acts on use, once per
 * player, which is tracked by a flag in ArcanePlayerData.
 */
package com.zalrenix.arkanum.item;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.entity.Voidlord;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.player.PlayerDataEvents;
import com.zalrenix.arkanum.registry.ModEntities;
import com.zalrenix.arkanum.world.ArkanumDimension;
import com.zalrenix.arkanum.world.ArkanumPortalShape;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** Endgame items: the void eye opens the portal, the sigil summons the Voidlord, the heart is consumed for knowledge. */
public class EndgameItem extends Item {

    /**
     * The tooltip key is built from these constants' names, so renaming a constant changes which
     * translation it looks up.
     */
    public enum Kind { VOID_EYE, VOID_SIGIL, HEART_OF_VOID }

    private final Kind kind;

    public EndgameItem(Kind kind, Properties props) {
        super(props);
        this.kind = kind;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return kind != Kind.VOID_EYE; // glint on every kind except the eye
    }

    /**
     * The eye is the portal's catalyst: dropped into water inside a finished candle pool,
     * it is consumed to open the Arkanum.
     */
    @Override
    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) {
        // Only the server side acts, and only when f_19797_ is a multiple of 10, so the pool
        // search runs at most on every tenth value. For example, at 30 the pool is checked but the
        // feedback below is skipped, and at 40 both run.
        if (kind != Kind.VOID_EYE || entity.m_9236_().f_46443_ || entity.f_19797_ % 10 != 0) return false;
        // The m_20069_ check gates the costlier pool search that follows.
        if (!entity.m_20069_()) return false;
        Level level = entity.m_9236_();
        BlockPos pos = entity.m_20183_();
        // findPool gives null when no complete pool holds pos. Otherwise its set of blocks is used
        // both to centre the effects and for create.
        Set<BlockPos> pool = ArkanumPortalShape.findPool(level, pos);
        if (pool == null) {
            // Feedback: why won't it open? Cheap, rate-limited, readable.
            if (entity.f_19797_ % 40 == 0) {
                ServerLevel sl = (ServerLevel) level;
                sl.m_8767_(ParticleTypes.f_123762_, entity.m_20185_(), entity.m_20186_() + 0.3, entity.m_20189_(),
                        4, 0.1, 0.1, 0.1, 0.01);
                // diagnose lists the positions still lacking, and each gets two particle bursts to
                // show where to build. Nearby players get the count, so three gaps send
                // msg.portal.candles with 3.
                List<BlockPos> missing = ArkanumPortalShape.diagnose(level, pos);
                if (missing != null && !missing.isEmpty()) {
                    for (BlockPos m : missing) {
                        sl.m_8767_(ParticleTypes.f_123755_,
                                m.m_123341_() + 0.5, m.m_123342_() + 0.3, m.m_123343_() + 0.5,
                                3, 0.15, 0.1, 0.15, 0.01);
                        sl.m_8767_(ParticleTypes.f_175834_,
                                m.m_123341_() + 0.5, m.m_123342_() + 0.2, m.m_123343_() + 0.5,
                                1, 0.1, 0.05, 0.1, 0.0);
                    }
                    // Only players within 10 of the eye are told. If diagnose gave null or an
                    // empty list, no message is sent and only the particles at the eye appear.
                    for (ServerPlayer p : sl.m_45976_(
                            ServerPlayer.class,
                            new AABB(pos).m_82400_(10))) {
                        p.m_5661_(ModLang.tr("msg.portal.candles", missing.size())
                                .m_130940_(ChatFormatting.GOLD), true);
                    }
                }
            }
            return false;
        }
        ServerLevel sl = (ServerLevel) level;
        // Effects centre on the mean of the block centres. For pool blocks at x 0 and 1 with z 0,
        // cx = (0.5+1.5)/2 = 1.0 and cz = 0.5. y starts at the eye's Y and ends as the Y of
        // whichever block is iterated last.
        double cx = 0, cz = 0;
        int y = pos.m_123342_();
        for (BlockPos p : pool) {
            cx += p.m_123341_() + 0.5;
            cz += p.m_123343_() + 0.5;
            y = p.m_123342_();
        }
        cx /= pool.size();
        cz /= pool.size();
        // The bolt goes one above y at the centroid. If m_20615_ returns null, only the bolt is
        // skipped and the portal still opens.
        LightningBolt bolt =
                EntityType.f_20465_.m_20615_(sl);
        if (bolt != null) {
            bolt.m_6027_(cx, y + 1, cz);
            bolt.m_20874_(true);
            sl.m_7967_(bolt);
        }
        // create builds the portal from the same pool set found above, before the burst and sound
        // announce it.
        ArkanumPortalShape.create(level, pool);
        sl.m_8767_(ParticleTypes.f_123789_, cx, y + 1, cz, 120, 1.0, 0.4, 1.0, 0.15);
        sl.m_5594_(null, BlockPos.m_274561_(cx, y, cz),
                SoundEvents.f_11860_, SoundSource.BLOCKS, 1f, 1.3f);
        // Everyone within 24 of the centroid is told the portal opened.
        for (ServerPlayer p : sl.m_45976_(ServerPlayer.class,
                new AABB(BlockPos.m_274561_(cx, y, cz)).m_82400_(24))) {
            p.m_5661_(ModLang.tr("msg.portal.opened")
                    .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        }
        // One eye is used per opening. If others remain in the stack, the entity keeps the reduced
        // stack; the entity is dropped only when the stack is empty.
        stack.m_41774_(1);
        if (stack.m_41619_()) entity.m_146870_();
        else entity.m_32045_(stack);
        return true;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        // Only the sigil responds to use on a block; other kinds return PASS.
        if (kind != Kind.VOID_SIGIL) return InteractionResult.PASS;
        Level level = ctx.m_43725_();
        // The client side reports SUCCESS without acting. All checks and the spawn happen on the
        // server, which the ServerLevel cast below relies on.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        Player player = ctx.m_43723_();
        // Outside the Arkanum the use fails with a hint. Every message is guarded because the
        // context's player can be null.
        if (!ArkanumDimension.isArkanum(level)) {
            if (player != null) player.m_5661_(ModLang.tr("msg.sigil.wrong_dimension")
                    .m_130940_(ChatFormatting.GRAY), true);
            return InteractionResult.FAIL;
        }
        // The lord spawns at the position derived from the clicked block via m_7494_.
        BlockPos pos = ctx.m_8083_().m_7494_();
        // Only one Voidlord at a time: any existing one within the 96 range of pos blocks a new
        // summon, and the sigil is kept.
        if (!level.m_45976_(Voidlord.class, new AABB(pos).m_82400_(96)).isEmpty()) {
            if (player != null) player.m_5661_(ModLang.tr("msg.sigil.already")
                    .m_130940_(ChatFormatting.RED), true);
            return InteractionResult.FAIL;
        }
        ServerLevel sl = (ServerLevel) level;
        // If m_20615_ gives null, the summon fails before anything is spent.
        Voidlord lord = ModEntities.VOIDLORD.get().m_20615_(sl);
        if (lord == null) return InteractionResult.FAIL;
        // The lord is centred on pos and placed one block higher, and startIntro runs only after
        // it has been added to the level.
        lord.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, 0, 0);
        sl.m_7967_(lord);
        lord.startIntro();
        LightningBolt bolt = EntityType.f_20465_.m_20615_(sl);
        if (bolt != null) {
            bolt.m_6027_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
            bolt.m_20874_(true);
            sl.m_7967_(bolt);
        }
        sl.m_8767_(ParticleTypes.f_123789_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.5, pos.m_123343_() + 0.5,
                200, 1.5, 1.5, 1.5, 0.2);
        sl.m_5594_(null, pos, SoundEvents.f_12563_, SoundSource.HOSTILE, 1.5f, 0.6f);
        // The awakening line reaches every player within 128, a wider range than the 96 used for
        // the duplicate check.
        for (ServerPlayer p : sl.m_45976_(ServerPlayer.class,
                new AABB(pos).m_82400_(128))) {
            p.m_5661_(ModLang.tr("msg.voidlord.awakens")
                    .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD), false);
        }
        // The sigil is spent only on success, only when a player is present, and only while that
        // player's f_35937_ ability flag is off.
        if (player != null && !player.m_150110_().f_35937_) ctx.m_43722_().m_41774_(1);
        return InteractionResult.CONSUME;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Other kinds return m_19098_ with the stack untouched.
        if (kind != Kind.HEART_OF_VOID) return InteractionResultHolder.m_19098_(stack);
        // The client side returns m_19090_ with no effects, and the server does the work.
        if (level.f_46443_) return InteractionResultHolder.m_19090_(stack);
        ServerPlayer sp = (ServerPlayer) player;
        ArcanePlayerData data = ArcanePlayerData.get(sp).orElse(null);
        // Without ArcanePlayerData nothing happens and the heart is kept.
        if (data == null) return InteractionResultHolder.m_19098_(stack);
        // The void_heart flag makes the heart single-use per player: a second heart is refused
        // with a message and is not consumed.
        if (data.hasFlag("void_heart")) {
            sp.m_5661_(ModLang.tr("msg.heart.already").m_130940_(ChatFormatting.GRAY), true);
            return InteractionResultHolder.m_19100_(stack);
        }
        // Instability is reset to 0 and 50 knowledge is added. The flag is then set through
        // PlayerDataEvents, and sync runs after all three changes.
        data.setInstability(0);
        data.addKnowledge(50);
        PlayerDataEvents.flag(sp, "void_heart");
        PlayerDataEvents.sync(sp);
        sp.m_5661_(ModLang.tr("msg.heart.used").m_130940_(ChatFormatting.LIGHT_PURPLE), false);
        ((ServerLevel) level).m_8767_(ParticleTypes.f_123789_, sp.m_20185_(), sp.m_20186_() + 1,
                sp.m_20189_(), 120, 0.6, 1.0, 0.6, 0.1);
        level.m_5594_(null, sp.m_20183_(), SoundEvents.f_11739_,
                SoundSource.PLAYERS, 1f, 0.6f);
        // As with the sigil, the heart is kept when the f_35937_ flag is set.
        if (!sp.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        // The key is the kind's name lowercased with Locale.ROOT, so it is the same under any
        // default locale. VOID_SIGIL gives tip.void_sigil and HEART_OF_VOID gives
        // tip.heart_of_void.
        tip.add(ModLang.tr("tip." + kind.name().toLowerCase(Locale.ROOT)).m_130940_(ChatFormatting.LIGHT_PURPLE));
    }
}
