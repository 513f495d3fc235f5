/*
 * Handles the right-click use of broom oil. The item works only while the player rides a
 * BroomEntity; otherwise it fails with a hint. On the server it asks the broom to refill and, if
 * the broom reports it is full, fails without using up anything. After a successful refill outside
 * creative, one oil is spent and an empty bottle is returned.
 */
package com.zalrenix.arkanum.item;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.entity.BroomEntity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Broom oil. Used while riding a broom, it refills the broom's flight and
 * leaves an empty bottle; if the broom is already full, it isn't consumed.
 */
public class BroomOilItem extends Item {

    public BroomOilItem(Item.Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // This check runs on both sides, so the client also fails when the player is not riding;
        // only the server sends the message.
        if (!(player.m_20202_() instanceof BroomEntity broom)) {
            if (!level.f_46443_) {
                player.m_5661_(ModLang.tr("msg.broom_oil.no_broom")
                        .m_130940_(ChatFormatting.GRAY), true);
            }
            return InteractionResultHolder.m_19100_(stack);
        }
        if (!level.f_46443_) {
            // A false result means no refill happened, so the stack is returned untouched.
            if (!broom.refill(0.5f, (ServerPlayer) player)) {
                player.m_5661_(ModLang.tr("msg.broom_oil.full")
                        .m_130940_(ChatFormatting.GRAY), true);
                return InteractionResultHolder.m_19100_(stack);
            }
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11970_,
                    SoundSource.PLAYERS, 1f, 1.2f);
            player.m_5661_(ModLang.tr("msg.broom_oil.used")
                    .m_130940_(ChatFormatting.GREEN), true);
            // Consume ONE: the drop leaves an empty bottle. Creative keeps the stack.
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
                if (stack.m_41619_()) {
                    // When the last oil is used, the bottle replaces the emptied stack in the hand
                    // instead of going to the inventory.
                    return InteractionResultHolder.m_19090_(new ItemStack(Items.f_42590_));
                }
                // If the inventory cannot take the bottle, it is dropped at the player instead.
                if (!player.m_150109_().m_36054_(new ItemStack(Items.f_42590_))) {
                    player.m_36176_(new ItemStack(Items.f_42590_), false);
                }
            }
        }
        // Reached on the server only after a successful refill, and on the client whenever the
        // player is riding.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip,
                        TooltipFlag flag) {
        tip.add(ModLang.tr("tip.broom_oil").m_130940_(ChatFormatting.GRAY));
    }
}
