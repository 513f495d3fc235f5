package com.zalrenix.arkanum.block;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.blockentity.EssentiaJarBlockEntity;
import com.zalrenix.arkanum.item.AnalyzerItem;
import com.zalrenix.arkanum.item.EssentiaPhialItem;
import com.zalrenix.arkanum.item.GrimoireItem;
import com.zalrenix.arkanum.item.WandItem;
import com.zalrenix.arkanum.registry.ModBlockEntities;
import com.zalrenix.arkanum.spell.ParticleHelper;
import com.zalrenix.arkanum.spell.SpellScheduler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * The Essentia Jar. Held items dissolve into essentia in it, and aspect phials can be emptied into it or
 * filled from it (right-click consumes one phial, returns the other vessel). Essentia and the comparator
 * signal live in the block entity.
 */
public class EssentiaJarBlock extends BaseEntityBlock {
    /**
     * A 10×14×10 pixel jar, centred.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(3, 0, 3, 13, 14, 13);

    public EssentiaJarBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new EssentiaJarBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // The ticker exists only on the server; the client jar entity never ticks.
        return level.f_46443_ ? null : m_152132_(type, ModBlockEntities.ESSENTIA_JAR.get(),
            (lvl, p, st, be) -> EssentiaJarBlockEntity.serverTick(lvl, p, st, be));
    }

    @Override
    public boolean m_7278_(BlockState state) {
        return true;
    }

    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        // Yields 0 when there is no jar block entity.
        return level.m_7702_(pos) instanceof EssentiaJarBlockEntity jar ? jar.comparatorSignal() : 0;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit) {
        if (!(level.m_7702_(pos) instanceof EssentiaJarBlockEntity jar)) return InteractionResult.PASS;
        // The client only reports success; every change to the jar happens on the server.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // Safe only because this line runs on the server side.
        ServerPlayer sp = (ServerPlayer) player;
        ItemStack held = player.m_21120_(hand);

        // Phial <-> jar exchange: one phial consumed and one returned
        if (held.m_41720_() instanceof EssentiaPhialItem) {
            String phialAspect = EssentiaPhialItem.aspect(held);
            if (phialAspect != null) { // deposit: empty the phial into the jar
                // Capacity is 256. With 250 stored, an 8-unit phial (258) is refused; with 248 it
                // fits exactly. On refusal the phial is left untouched.
                if (!jar.accepts(phialAspect) || jar.essentia().total()
                        + EssentiaPhialItem.amount(held) > EssentiaJarBlockEntity.CAPACITY) {
                    sp.m_5661_(ModLang.tr("msg.jar.cannot_fill"), true);
                    return InteractionResult.CONSUME;
                }
                jar.essentia().add(phialAspect, EssentiaPhialItem.amount(held));
                jar.onEssentiaChanged();
                // Built from the item before shrinking, since the held stack may be emptied by it;
                // the new stack carries no aspect data.
                ItemStack empty = new ItemStack(held.m_41720_());
                held.m_41774_(1);
                // Anything the inventory cannot take is dropped at the player.
                if (!player.m_150109_().m_36054_(empty)) player.m_36176_(empty, false);
                level.m_5594_(null, pos, SoundEvents.f_11769_, SoundSource.BLOCKS, 1f, 1f);
            } else { // fill: draw one phial's worth out of the jar
                String jarAspect = jar.aspect();
                // A fill always draws exactly 8 of the jar's current aspect and needs at least
                // that much.
                if (jarAspect == null || jar.essentia().get(jarAspect) < EssentiaPhialItem.AMOUNT) {
                    sp.m_5661_(ModLang.tr("msg.alchemy.phial_empty"), true);
                    return InteractionResult.CONSUME;
                }
                jar.essentia().remove(jarAspect, EssentiaPhialItem.AMOUNT);
                jar.onEssentiaChanged();
                ItemStack filled = EssentiaPhialItem.filled(
                    held.m_41720_(), jarAspect, EssentiaPhialItem.AMOUNT);
                held.m_41774_(1);
                if (!player.m_150109_().m_36054_(filled)) player.m_36176_(filled, false);
                level.m_5594_(null, pos, SoundEvents.f_11770_, SoundSource.BLOCKS, 1f, 1f);
            }
            return InteractionResult.CONSUME;
        }

        // Dissolving: a held item melts into its essentia. Sneak-use melts the stack.
        if (!held.m_41619_() && dissolvable(held)) {
            // Sneaking asks for the whole stack, otherwise a single item.
            int requested = player.m_6144_() ? held.m_41613_() : 1;
            // Positive means items melted, negative means a wrong aspect; zero falls through to
            // the checks below.
            int melted = jar.dissolve(held, requested);
            if (melted > 0) {
                // the item captured before shrinking sets the particles; the effects run on
                // the server and are sent to every tracking player
                ItemStack visual = held.m_255036_(1);
                // The held stack is kept as is when player.m_150110_().f_35937_ is set.
                if (!player.m_150110_().f_35937_) held.m_41774_(melted);
                String aspect = jar.aspect();
                dissolveFx((ServerLevel) level, pos, visual, aspect, melted);
                // The flash event is sent with the melted count capped at 64.
                level.m_7696_(pos, this, EssentiaJarBlockEntity.EVENT_FLASH, Math.min(melted, 64));
                sp.m_5661_(
                    ModLang.tr("msg.jar.content", jar.essentia().get(aspect),
                        ModLang.aspect(aspect), EssentiaJarBlockEntity.CAPACITY), true);
                return InteractionResult.CONSUME;
            }
            if (melted < 0) {
                sp.m_5661_(ModLang.tr("msg.jar.wrong_aspect",
                    ModLang.aspect(jar.aspect())), true);
                return InteractionResult.CONSUME;
            }
            // Nothing melted and no wrong aspect: the full message shows only at 256 or more,
            // otherwise the content report below runs.
            if (jar.essentia().total() >= EssentiaJarBlockEntity.CAPACITY) {
                sp.m_5661_(ModLang.tr("msg.jar.full"), true);
                return InteractionResult.CONSUME;
            }
        }

        // Otherwise (empty hand / not dissolvable): report content; sneak-empty to reset.
        if (held.m_41619_() && player.m_6144_()) {
            jar.essentia().clear();
            jar.onEssentiaChanged();
            level.m_5594_(null, pos, SoundEvents.f_11769_, SoundSource.BLOCKS, 1f, 0.6f);
            return InteractionResult.CONSUME;
        }
        String aspect = jar.aspect();
        sp.m_5661_(aspect == null
            ? ModLang.tr("msg.jar.empty")
            : ModLang.tr("msg.jar.content", jar.essentia().get(aspect),
                ModLang.aspect(aspect), EssentiaJarBlockEntity.CAPACITY), true);
        return InteractionResult.CONSUME;
    }

    /** What the jar will actually accept: not vessels, not tools, not the jar itself. */
    private static boolean dissolvable(ItemStack s) {
        // Stacks for which m_41763_ or m_41782_ holds are never dissolved.
        if (s.m_41763_() || s.m_41782_()) return false;
        Item item = s.m_41720_();
        if (item instanceof BlockItem bi
                && bi.m_40614_() instanceof EssentiaJarBlock) return false; // jars don't dissolve
        return !(item instanceof WandItem)
            && !(item instanceof AnalyzerItem)
            && !(item instanceof GrimoireItem)
            && !(item instanceof EssentiaPhialItem);
    }

    /**
     * Effects for a dissolve: the item bursts apart above the jar, then staggered waves of dust in the
     * aspect's colour spiral down into it.
     */
    private static void dissolveFx(ServerLevel sl, BlockPos pos, ItemStack visual,
                                   String aspect, int melted) {
        double cx = pos.m_123341_() + 0.5, cy = pos.m_123342_(), cz = pos.m_123343_() + 0.5;
        // Scale is 1 + ln(melted)/1.6, capped at 3. One item gives 1.0, 8 items about 2.3, and 25
        // or more reach the cap.
        float scale = Math.min(3f, 1f + (float) Math.log(Math.max(1, melted)) / 1.6f);
        int col = ParticleHelper.elementColor(aspect, true);
        DustParticleOptions dust = ParticleHelper.dust(col, 0.9f);
        // item particles keep the dissolved item's own texture
        sl.m_8767_(new ItemParticleOption(ParticleTypes.f_123752_, visual),
            cx, cy + 1.05, cz, (int) (14 * scale), 0.12, 0.08, 0.12, 0.06);
        // a puff at the jar's mouth
        sl.m_8767_(ParticleTypes.f_123772_, cx, cy + 0.85, cz, (int) (8 * scale), 0.16, 0.05, 0.16, 0.02);
        sl.m_5594_(null, pos, SoundEvents.f_11772_, SoundSource.BLOCKS, 0.5f, 1.5f);
        sl.m_5594_(null, pos, SoundEvents.f_144243_, SoundSource.BLOCKS, 0.6f + 0.1f * scale, 1.6f);
        // waves staggered in time and angle spiral down toward the jar; more waves the more was dissolved
        int waves = 3 + (int) scale;
        for (int w = 0; w < waves; w++) {
            final int wave = w;
            // Wave w fires 1 + 2w ticks later, at ticks 1, 3, 5 and onward.
            SpellScheduler.schedule(1 + w * 2, () -> {
                int steps = 10;
                for (int i = 0; i < steps; i++) {
                    // Each wave starts half a step further along. The radius narrows from about
                    // 0.55 toward 0.1 while the height falls from 1.45 toward 0.7 above the jar
                    // base.
                    double t = (i + wave * 0.5) / steps;
                    double ang = t * Math.PI * 3.0 + wave * 1.3;
                    double r = (0.55 - 0.45 * t) * (0.8 + 0.2 * scale);
                    double y = cy + 1.45 - 0.75 * t;
                    sl.m_8767_(dust, cx + Math.cos(ang) * r, y, cz + Math.sin(ang) * r, 1, 0, 0, 0, 0);
                }
                // the last wave ends in a burst inside the jar
                if (wave == waves - 1) {
                    sl.m_8767_(ParticleTypes.f_123810_, cx, cy + 0.75, cz,
                        (int) (4 * scale), 0.08, 0.1, 0.08, 0.02);
                    sl.m_8767_(dust, cx, cy + 0.6, cz, (int) (10 * scale), 0.12, 0.12, 0.12, 0);
                }
            });
        }
    }
}
