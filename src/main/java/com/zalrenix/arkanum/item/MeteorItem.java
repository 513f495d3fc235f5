/*
 * Implements a consumable item that picks a landing spot on a ring around the player and passes it
 * to FallingMeteor.launch. m_7203_ does its work only on the server. It refuses when
 * m_6042_().f_63856_() is true, then samples up to twelve random columns within a radius band set
 * by tier. On success it plays sounds, messages the player, sets a 100-tick cooldown and consumes
 * one item. Every failure path returns m_19100_ with the stack untouched.
 */
package com.zalrenix.arkanum.item;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.entity.FallingMeteor;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Right-click to call down a meteor at a random spot some distance from the
 *  player; higher tiers land farther away. */
public class MeteorItem extends Item {

    /**
     * Values other than 1 or 2 use the tier-3 distances; only 3 glows, and the tooltip key appends
     * the number as given.
     */
    private final int tier;

    public MeteorItem(int tier, Properties props) {
        super(props);
        this.tier = tier;
    }

    public int tier() {
        return tier;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // On the client, the stack is returned through m_19090_ with nothing else done.
        if (level.f_46443_) return InteractionResultHolder.m_19090_(stack);
        ServerLevel sl = (ServerLevel) level;

        if (sl.m_6042_().f_63856_()) {
            player.m_5661_(ModLang.tr("msg.meteor.no_sky")
                    .m_130940_(ChatFormatting.RED), true);
            return InteractionResultHolder.m_19100_(stack);
        }

        // scatter distance per tier
        int near = tier == 1 ? 11 : tier == 2 ? 14 : 18, far = tier == 1 ? 17 : tier == 2 ? 22 : 28;
        Vec3 impact = null;
        // Stops at the first accepted column or after 12 tries.
        for (int t = 0; t < 12 && impact == null; t++) {
            double ang = sl.f_46441_.m_188500_() * Math.PI * 2;
            // dist lies between near and far; for tier 2, a random fraction of 0.5 gives 14 + 0.5
            // * 8 = 18 blocks.
            double dist = near + sl.f_46441_.m_188500_() * (far - near);
            // Math.floor before the cast keeps negative coordinates in the right block: -3.2 gives
            // -4, where a bare cast would give -3.
            int bx = (int) Math.floor(player.m_20185_() + Math.cos(ang) * dist);
            int bz = (int) Math.floor(player.m_20189_() + Math.sin(ang) * dist);
            // Columns for which m_46805_ is false are skipped without reading their height.
            if (!sl.m_46805_(new BlockPos(bx, 0, bz))) continue;
            int top = sl.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz);
            if (top <= sl.m_141937_() + 1) continue;          // the void
            // keep away from fluids unless we ran out of choices
            if (t < 8 && !sl.m_6425_(new BlockPos(bx, top - 1, bz)).m_76178_()) continue;
            // Centres the impact in the column at its top height; for example, bx 5 and bz -3 give
            // (5.5, top, -2.5).
            impact = new Vec3(bx + 0.5, top, bz + 0.5);
        }
        if (impact == null) {
            player.m_5661_(ModLang.tr("msg.meteor.no_spot")
                    .m_130940_(ChatFormatting.RED), true);
            return InteractionResultHolder.m_19100_(stack);
        }

        // A null from launch aborts before any sound, message, cooldown or consumption.
        if (FallingMeteor.launch(sl, impact, tier, player) == null) {
            return InteractionResultHolder.m_19100_(stack);
        }

        sl.m_5594_(null, player.m_20183_(), SoundEvents.f_12090_,
                SoundSource.PLAYERS, 1.2F, 0.5F);
        sl.m_5594_(null, player.m_20183_(), SoundEvents.f_11738_,
                SoundSource.PLAYERS, 1.0F, 0.5F);
        player.m_5661_(ModLang.tr("msg.meteor.incoming")
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD), true);
        player.m_36335_().m_41524_(this, 100); // 5s anti-spam
        // Shrunk only after launch succeeded, so every failed attempt leaves the item in hand.
        stack.m_41774_(1);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return tier == 3;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(ModLang.tr("tip.meteor." + tier).m_130940_(ChatFormatting.GRAY));
        tooltip.add(ModLang.tr("tip.meteor.use").m_130940_(ChatFormatting.GOLD));
    }
}
