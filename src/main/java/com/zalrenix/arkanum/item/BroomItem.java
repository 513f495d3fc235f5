/*
 * Places a broom entity from the item and moves its remaining flight time between item and entity
 * through a "Flight" tag. stackFor writes the tag only for a partly used broom, and the use
 * handler reads it back, with -1 meaning no tag, and passes it to BroomEntity.setup. The tooltip
 * reads the same tag to show the time left, in minutes and seconds.
 */
package com.zalrenix.arkanum.item;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.entity.BroomEntity;
import com.zalrenix.arkanum.registry.ModEntities;
import com.zalrenix.arkanum.registry.ModItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Broom item of a given tier. Using it on a block places a {@link BroomEntity}
 * of that tier, carrying the flight time stored on the stack.
 */
public class BroomItem extends Item {

    private final int tier;

    public BroomItem(int tier, Item.Properties props) {
        super(props);
        this.tier = tier;
    }

    public int tier() {
        return tier;
    }

    /** The stack for a broom of this tier carrying {@code flightLeft} ticks. */
    public static ItemStack stackFor(int tier, int flightLeft) {
        // Tiers 1 to 4 map to their own items; any other value, including 0, negatives and 6 or
        // more, gives BROOM_5.
        Item item = switch (tier) {
            case 1 -> ModItems.BROOM_1.get();
            case 2 -> ModItems.BROOM_2.get();
            case 3 -> ModItems.BROOM_3.get();
            case 4 -> ModItems.BROOM_4.get();
            default -> ModItems.BROOM_5.get();
        };
        ItemStack stack = new ItemStack(item);
        // A full broom (flightLeft at maxFlight) or -1 leaves the stack untagged, the same as a
        // freshly made one.
        if (flightLeft >= 0 && flightLeft < BroomEntity.maxFlight(tier)) {
            stack.m_41784_().m_128405_("Flight", flightLeft); // persist wear only if used
        }
        return stack;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        // The client only reports success; the entity is created and placed on the server.
        if (!(level instanceof ServerLevel sl)) return InteractionResult.SUCCESS;
        BlockPos pos = ctx.m_8083_().m_121945_(ctx.m_43719_());
        BroomEntity broom =
                ModEntities.BROOM.get().m_20615_(sl);
        if (broom == null) return InteractionResult.FAIL;
        ItemStack stack = ctx.m_43722_();
        // The tag is read before the stack shrinks below, so the entity gets the worn value.
        int left = stack.m_41782_() && stack.m_41783_().m_128441_("Flight")
                ? stack.m_41783_().m_128451_("Flight") : -1;
        broom.setup(tier, left);
        Vec3 s = Vec3.m_82539_(pos);
        float yaw = ctx.m_43723_() != null ? ctx.m_43723_().m_146908_() : 0f;
        // Raised 0.05 above the spawn point; without a player, as with a dispenser-style use, the
        // yaw is 0.
        broom.m_7678_(s.f_82479_, s.f_82480_ + 0.05, s.f_82481_, yaw, 0f);
        // If the level refuses the broom at that spot, nothing is spawned or consumed.
        if (!sl.m_45786_(broom)) return InteractionResult.FAIL;
        sl.m_7967_(broom);
        sl.m_5594_(null, pos, SoundEvents.f_11678_, SoundSource.PLAYERS, 1f, 1.2f);
        // A use with no player always consumes the item.
        if (ctx.m_43723_() == null || !ctx.m_43723_().m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return tier >= 4; // tiers 4 and up shine
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        // Ticks become seconds: a maxFlight of 6000 is 300 s, which the stats line shows as 300 /
        // 60 = 5 minutes, with integer division truncating 150 s to 2.
        int max = BroomEntity.maxFlight(tier) / 20;
        int left = stack.m_41782_() && stack.m_41783_().m_128441_("Flight")
                ? stack.m_41783_().m_128451_("Flight") / 20 : max;
        tip.add(ModLang.tr("tip.broom.stats", max / 60,
                String.format("%.1f", BroomEntity.maxSpeed(tier) * 20.0 * 3.6))
                .m_130940_(ChatFormatting.AQUA));
        // Shown only for worn brooms, formatted m:ss, so 125 s reads "2:05".
        if (left < max) {
            tip.add(ModLang.tr("tip.broom.left", (left / 60) + ":" + String.format("%02d", left % 60))
                    .m_130940_(ChatFormatting.YELLOW));
        }
        tip.add(ModLang.tr("tip.broom.use").m_130940_(ChatFormatting.GRAY));
        tip.add(ModLang.tr("tip.broom.control").m_130940_(ChatFormatting.DARK_GRAY));
        if (BroomEntity.canTrick(tier)) {
            tip.add(ModLang.tr("tip.broom.trick").m_130940_(ChatFormatting.LIGHT_PURPLE));
        }
    }
}
