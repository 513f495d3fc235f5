package com.zalrenix.arkanum.item;

import com.zalrenix.arkanum.ModLang;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The wand core. A core has an element affinity and a set of stat
 * multipliers, all of which are listed in its tooltip.
 */
public class WandCoreItem extends Item {

    /** Core definition. Multipliers are relative to 1.0 (neutral). */
    public record CoreStats(
            String element,       // element this core is attuned to
            float elementPower,   // spell-power multiplier for its element (1.0 = neutral)
            float elementCost,    // spell-cost multiplier for its element (0.85 = 15% cheaper)
            float globalPower,    // power multiplier for all spells
            float globalCost,     // cost multiplier for all spells
            float capacity,       // mana pool multiplier
            float regen,          // mana regen multiplier
            float range,          // range multiplier
            float instability     // instability multiplier
    ) {}

    /**
     * Multipliers are relative to 1.0; a value of exactly 1.0 leaves the matching stat untouched.
     */
    private final CoreStats stats;

    public WandCoreItem(CoreStats stats, Properties props) {
        super(props);
        this.stats = stats;
    }

    public CoreStats stats() { return stats; }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        // The element line and the bonus line are always shown, even when the element multipliers
        // are neutral.
        tip.add(ModLang.tr("tip.core.element", ModLang.aspect(stats.element()))
                .m_130940_(ChatFormatting.LIGHT_PURPLE));
        // Power 1.2 shows as 20 and cost 0.85 as 15, so a positive cost figure means cheaper
        // spells.
        tip.add(ModLang.tr("tip.core.bonus", Math.round((stats.elementPower() - 1f) * 100f),
                Math.round((1f - stats.elementCost()) * 100f), ModLang.aspect(stats.element()))
                .m_130940_(ChatFormatting.GRAY));
        line(tip, "stat.power", stats.globalPower());
        line(tip, "stat.cost", stats.globalCost());
        line(tip, "stat.capacity", stats.capacity());
        line(tip, "stat.regen", stats.regen());
        line(tip, "stat.range", stats.range());
        line(tip, "stat.instability", stats.instability());
        tip.add(ModLang.tr("tip.core.howto").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }

    private static void line(List<Component> tip, String name, float mult) {
        // Stats within 0.001 of 1.0 count as neutral and get no line, so float noise never shows
        // up as a stat.
        if (Math.abs(mult - 1f) < 0.001f) return;
        // For example, 1.15 becomes +15% and 0.9 becomes -10%. The minus sign comes from the
        // number itself.
        int pct = Math.round((mult - 1f) * 100f);
        tip.add(Component.m_237113_((pct > 0 ? "+" : "") + pct + "% ")
                .m_7220_(ModLang.tr(name)).m_130940_(ChatFormatting.GRAY));
    }
}
