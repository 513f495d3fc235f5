/*
 * Implements a bow whose whole shot happens in one release handler. It turns the draw time into a
 * 0 to 1 charge with power and lets the Forge arrow-loose event adjust or cancel that time. It
 * then builds and launches the arrow only on the server, passing it through customArrow before the
 * enchantment bonuses are added. The same handler separately decides whether the ammo stack
 * shrinks and whether the arrow can be picked back up.
 */
package com.zalrenix.arkanum.item;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.material.ModMaterial;
import com.zalrenix.arkanum.registry.ModItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.ForgeEventFactory;

import org.jetbrains.annotations.Nullable;

/**
 * Arcane bow: reaches full power after {@link #DRAW_TICKS} ticks of drawing, and
 * its arrows deal 50% more base damage and fly faster than a vanilla bow's.
 * Draws too short to reach 0.1 power do nothing.
 */
public class ArcaneBowItem extends BowItem {

    /** Ticks of drawing needed for full power. */
    public static final float DRAW_TICKS = 16f;

    public ArcaneBowItem(Item.Properties props) {
        super(props);
    }

    /** Draw power curve over DRAW_TICKS, capped at 1. */
    public static float power(int useTicks) {
        // The curve eases in over DRAW_TICKS. For 8 ticks f is 0.5 and (0.25 + 1) / 3 gives about
        // 0.42; 16 ticks gives exactly 1; longer draws exceed 1 and are clipped below.
        float f = useTicks / DRAW_TICKS;
        f = (f * f + f * 2f) / 3f;
        return Math.min(f, 1f);
    }

    @Override
    public AbstractArrow customArrow(AbstractArrow arrow) {
        // +50% base damage.
        arrow.m_36781_(arrow.m_36789_() * 1.5);
        return arrow;
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player)) {
            return;
        }
        boolean infinite = player.m_150110_().f_35937_
                || EnchantmentHelper.m_44843_(Enchantments.f_44952_, stack) > 0;
        ItemStack ammo = player.m_6298_(stack);
        // Ticks actually held, found by subtracting the remaining use time from the item's full
        // use duration.
        int timeUsed = m_8105_(stack) - timeLeft;
        // Forge listeners may change the draw time; a negative result means the shot was
        // cancelled.
        timeUsed = ForgeEventFactory.onArrowLoose(stack, level, player, timeUsed, !ammo.m_41619_() || infinite);
        if (timeUsed < 0) {
            return;
        }
        if (ammo.m_41619_() && !infinite) {
            return; // no arrows and no infinity
        }
        // With no ammo but infinite true, a fresh stack of the default ArrowItem stands in so an
        // arrow can still be built.
        if (ammo.m_41619_()) {
            ammo = new ItemStack(Items.f_42412_);
        }

        float charge = power(timeUsed);
        // Three ticks is the shortest draw that fires: 2 ticks gives about 0.089 and 3 ticks about
        // 0.137.
        if (charge < 0.1f) {
            return; // too brief a draw does nothing
        }

        boolean noConsume = player.m_150110_().f_35937_
                || (ammo.m_41720_() instanceof ArrowItem ai && ai.isInfinite(ammo, stack, player));
        if (!level.f_46443_) {
            // Ammo whose item is not an ArrowItem falls back to the default arrow item.
            ArrowItem arrowItem = ammo.m_41720_() instanceof ArrowItem ai ? ai : (ArrowItem) Items.f_42412_;
            AbstractArrow arrow = customArrow(arrowItem.m_6394_(level, ammo, player));
            // Velocity 3.6 at full charge, inaccuracy 0.6.
            arrow.m_37251_(player, player.m_146909_(), player.m_146908_(), 0f, charge * 3.6f, 0.6f);
            // Because power caps at 1, this branch is reached only by draws of 16 ticks or more.
            if (charge == 1f) {
                arrow.m_36762_(true);
            }
            int power = EnchantmentHelper.m_44843_(Enchantments.f_44988_, stack);
            if (power > 0) {
                // The flat bonus is added after the 1.5 scaling: a base of b becomes 1.5b + 1.5 at
                // level 2.
                arrow.m_36781_(arrow.m_36789_() + power * 0.5 + 0.5);
            }
            int punch = EnchantmentHelper.m_44843_(Enchantments.f_44989_, stack);
            if (punch > 0) {
                arrow.m_36735_(punch);
            }
            if (EnchantmentHelper.m_44843_(Enchantments.f_44990_, stack) > 0) {
                arrow.m_20254_(100);
            }
            stack.m_41622_(1, player, p -> p.m_21190_(player.m_7655_()));
            // An arrow that consumed no ammo gets CREATIVE_ONLY pickup, so it cannot be collected
            // as a free item outside creative.
            if (noConsume || (player.m_150110_().f_35937_
                    && (ammo.m_150930_(Items.f_42737_) || ammo.m_150930_(Items.f_42738_)))) {
                arrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
            }
            level.m_7967_(arrow);
        }

        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11687_,
                SoundSource.PLAYERS, 1f, 1f / (level.m_213780_().m_188501_() * 0.4f + 1.2f) + charge * 0.5f);
        // Creative players and ammo judged infinite keep their stack; otherwise one item is taken,
        // and an emptied stack is passed to the inventory.
        if (!noConsume && !player.m_150110_().f_35937_) {
            ammo.m_41774_(1);
            if (ammo.m_41619_()) {
                player.m_150109_().m_36057_(ammo);
            }
        }
        player.m_36246_(Stats.f_12982_.m_12902_(this));
    }

    @Override
    public boolean m_6832_(ItemStack stack, ItemStack repair) {
        // Accepts the refined ARKANIT item in addition to whatever repair items the superclass
        // accepts.
        return repair.m_150930_(ModItems.REFINED.get(ModMaterial.ARKANIT).get()) || super.m_6832_(stack, repair);
    }

    /** Enchantability. */
    @Override
    public int m_6473_() {
        return 18;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip,
                        TooltipFlag flag) {
        tip.add(ModLang.tr("tip.bow").m_130940_(ChatFormatting.LIGHT_PURPLE));
    }
}
