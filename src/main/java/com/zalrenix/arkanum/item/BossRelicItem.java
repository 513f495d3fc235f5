/*
 * Groups two item classes as static members of a holder class that cannot be instantiated. The
 * scythe changes only the hit hook: it applies a wither effect, heals the attacker and then defers
 * to the sword's normal hit handling. The folio acts only on the server, where it adds knowledge
 * to the player's data, syncs that data to the client, gives feedback, and then spends the item
 * unless the player is in creative mode.
 */
package com.zalrenix.arkanum.item;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.player.PlayerDataEvents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Boss relic items: the bone scythe and the archmage folio.
 */
public final class BossRelicItem {

    private BossRelicItem() {}

    /**
     * Bone scythe: a netherite-tier sword that withers its target and heals the
     * attacker on every hit.
     */
    public static class Scythe extends SwordItem {

        public Scythe(Item.Properties props) {
            // The 6 and -2.8 are the sword's attack damage and attack speed modifiers, applied on
            // top of the netherite tier.
            super(Tiers.NETHERITE, 6, -2.8f, props);
        }

        @Override
        public boolean m_7579_(ItemStack stack, LivingEntity target,
                               LivingEntity attacker) {
            // Withers whatever it cuts (Wither II, 4s).
            target.m_147207_(new MobEffectInstance(
                    MobEffects.f_19615_, 80, 1), attacker);
            // Heals the attacker on every hit.
            attacker.m_5634_(1.5f);
            // Returning the superclass result keeps the sword's normal post-hit handling.
            return super.m_7579_(stack, target, attacker);
        }

        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> list,
                            TooltipFlag flag) {
            list.add(ModLang.tr("tip.bone_scythe").m_130940_(ChatFormatting.GRAY));
        }
    }

    /**
     * Archmage folio: reading it grants 40 knowledge and uses it up outside
     * creative mode.
     */
    public static class Folio extends Item {

        public Folio(Item.Properties props) {
            super(props);
        }

        @Override
        public boolean m_5812_(ItemStack stack) {
            // Every folio stack shines, unlike brooms, which shine only from tier 4 up.
            return true;
        }

        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            ItemStack stack = player.m_21120_(hand);
            if (!level.f_46443_ && player instanceof ServerPlayer sp) {
                // If the player has no data, nothing is added, but the sync below still runs.
                ArcanePlayerData.get(sp).ifPresent(d -> d.addKnowledge(40));
                // Syncing after the knowledge is added sends the updated total to the client.
                PlayerDataEvents.sync(sp);
                sp.m_5661_(ModLang.tr("msg.folio.read")
                        .m_130940_(ChatFormatting.AQUA), true);
                level.m_5594_(null, sp.m_20183_(), SoundEvents.f_11887_,
                        SoundSource.PLAYERS, 1f, 0.8f);
                if (!sp.m_150110_().f_35937_) {
                    stack.m_41774_(1);
                }
            }
            // Reports success on the client and consume on the server, even when the server branch
            // did nothing.
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }

        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> list, TooltipFlag flag) {
            list.add(ModLang.tr("tip.archmage_folio").m_130940_(ChatFormatting.AQUA));
        }
    }
}
