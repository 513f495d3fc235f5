/*
 * A drinkable item that lowers the drinker's instability by 25. Use starts the vanilla drinking
 * action. After 32 ticks, the finish method applies the change on the server and syncs it, then
 * trades one item for an empty glass bottle unless the drinker is in creative mode.
 */
package com.zalrenix.arkanum.item;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.player.PlayerDataEvents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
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

/** Drinkable: dämpft die Instabilität um 25. */
public class StabilityTinctureItem extends Item {

    public StabilityTinctureItem(Properties props) { super(props); }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity living) {
        if (living instanceof ServerPlayer sp) {
            // Player data may be missing; the change is then skipped, but the sync still runs.
            ArcanePlayerData.get(sp).ifPresent(d -> d.addInstability(-25f));
            PlayerDataEvents.sync(sp);
        }
        // Runs on both sides for any non-creative player, so the stack count stays consistent with
        // the server.
        if (living instanceof Player player && !player.m_150110_().f_35937_) {
            stack.m_41774_(1);
            ItemStack bottle = new ItemStack(Items.f_42590_);
            // When the last tincture is drunk, the bottle replaces it in the hand.
            if (stack.m_41619_()) return bottle;
            // Otherwise the bottle goes to the inventory, or is dropped at the player when the
            // inventory is full.
            if (!player.m_150109_().m_36054_(bottle)) player.m_36176_(bottle, false);
        }
        return stack;
    }

    @Override public int m_8105_(ItemStack stack) { return 32; }
    @Override public UseAnim m_6164_(ItemStack stack) { return UseAnim.DRINK; }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Begins the hold-to-drink action; the effect only comes from the finish method above.
        return ItemUtils.m_150959_(level, player, hand);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(ModLang.tr("tip.tincture").m_130940_(ChatFormatting.AQUA));
    }
}
