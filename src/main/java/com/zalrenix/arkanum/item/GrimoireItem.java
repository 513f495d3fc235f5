/*
 * Using the grimoire does different work on each side. The client opens the grimoire screen
 * through ClientHooks, and the server sets a grimoire flag for the player through
 * PlayerDataEvents. Both sides then play the sound and return the stack unconsumed.
 */
package com.zalrenix.arkanum.item;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.client.ClientHooks;
import com.zalrenix.arkanum.player.PlayerDataEvents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

import org.jetbrains.annotations.Nullable;

/** The grimoire: right-click opens its screen on the client and flags the player on the server. */
public class GrimoireItem extends Item {

    public GrimoireItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (level.f_46443_) {
            // The supplier-of-method-reference form passed to DistExecutor means ClientHooks is
            // only touched when running on the client dist.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> ClientHooks::openGrimoire);
        } else {
            // The flag is set on every use, and the cast relies on this branch only running on the
            // server.
            PlayerDataEvents.flag((ServerPlayer) player, "grimoire");
        }
        player.m_5496_(SoundEvents.f_11713_, 1f, 1f);
        // The stack is returned unchanged, and the side flag passed to m_19092_ lets the result
        // differ between client and server.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // Returns true for every grimoire stack.
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(ModLang.tr("tip.grimoire").m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
    }
}
