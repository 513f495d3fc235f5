/*
 * Implements a drinkable potion that adds a fixed amount of mana to a wand. findWand chooses the
 * target and is called twice: in m_7203_ to refuse the drink up front, and in m_5922_ when
 * drinking ends, since the inventory may change in between. On the server, mana is added and a
 * message reports the new total against capacity. The potion is then shrunk and an item of
 * Items.f_42590_ handed back, unless the player's m_150110_().f_35937_ is set.
 */
package com.zalrenix.arkanum.item;

import com.zalrenix.arkanum.ModLang;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** Drinkable mana — feeds the first wand that is not full, looking in the
 *  player's hands first and then in the inventory. */
public class ManaPotionItem extends Item {

    /**
     * The amount added per drink; it also sets the tooltip value and whether the potion glows.
     */
    private final int mana;

    public ManaPotionItem(int mana, Properties props) {
        super(props);
        this.mana = mana;
    }

    @Nullable
    private static ItemStack findWand(Player p) {
        // Checks both hands, in the order of InteractionHand.values(), before the inventory.
        for (InteractionHand h : InteractionHand.values()) {
            ItemStack s = p.m_21120_(h);
            // The 0.5 margin treats a wand within half a point of capacity as full. With capacity
            // 100, mana 99.6 is skipped and 99.4 is chosen.
            if (s.m_41720_() instanceof WandItem w && WandItem.getMana(s) < w.capacity(s, p) - 0.5f) {
                return s;
            }
        }
        for (ItemStack s : p.m_150109_().f_35974_) {
            if (s.m_41720_() instanceof WandItem w && WandItem.getMana(s) < w.capacity(s, p) - 0.5f) {
                return s;
            }
        }
        // Null means no wand was found or every wand is full.
        return null;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Refusing here with m_19100_ stops the drink before it starts when no wand can take mana.
        if (findWand(player) == null) {
            if (!level.f_46443_) {
                player.m_5661_(ModLang.tr("msg.mana_potion.no_wand").m_130940_(ChatFormatting.GRAY), true);
            }
            return InteractionResultHolder.m_19100_(player.m_21120_(hand));
        }
        return ItemUtils.m_150959_(level, player, hand);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (entity instanceof Player p) {
            ItemStack wand = findWand(p);
            // Checked again because the wand may have filled or moved while drinking; in that case
            // the potion is returned untouched.
            if (wand == null) {
                if (!level.f_46443_) {
                    p.m_5661_(ModLang.tr("msg.mana_potion.no_wand").m_130940_(ChatFormatting.GRAY), true);
                }
                return stack;
            }
            if (!level.f_46443_ && wand.m_41720_() instanceof WandItem wi) {
                // The message reads the wand's mana after addMana, so it shows the resulting
                // total, not the amount requested.
                WandItem.addMana(wand, mana, p);
                p.m_5661_(ModLang.tr("msg.mana_potion.drunk",
                        mana, ModLang.f0(WandItem.getMana(wand)), ModLang.f0(wi.capacity(wand, p)))
                        .m_130940_(ChatFormatting.AQUA), true);
                ((ServerLevel) level).m_8767_(ParticleTypes.f_123809_, p.m_20185_(),
                        p.m_20186_() + 1.2, p.m_20189_(), 30, 0.4, 0.5, 0.4, 0.6);
                level.m_5594_(null, p.m_20183_(), SoundEvents.f_276532_,
                        SoundSource.PLAYERS, 1.0F, 1.4F);
            }
            // When f_35937_ is set, the potion is neither shrunk nor exchanged.
            if (p.m_150110_().f_35937_) return stack;
            stack.m_41774_(1);
            // A stack of one becomes empty and is replaced outright by the returned item. With a
            // larger stack, the extra item goes into the inventory, or is passed to m_36176_ when
            // m_36054_ returns false.
            if (stack.m_41619_()) return new ItemStack(Items.f_42590_);
            if (!p.m_150109_().m_36054_(new ItemStack(Items.f_42590_))) {
                p.m_36176_(new ItemStack(Items.f_42590_), false);
            }
        }
        // Entities that are not players get the stack back unchanged.
        return stack;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 24;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return mana >= 500; // strong potions glow
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(ModLang.tr("tip.mana_potion", mana).m_130940_(ChatFormatting.AQUA));
    }
}
