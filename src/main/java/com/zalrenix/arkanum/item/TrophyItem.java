/*
 * Decorative item whose constructor-supplied key suffix selects the first tooltip line, followed
 * by a fixed sigil line, and which always shows the glint.
 */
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

/** Dekorative Trophäe mit kleinem Tooltip. */
public class TrophyItem extends Item {
    /**
     * A key suffix, not display text, e.g. "x" looks up "tip.x".
     */
    private final String tip;
    public TrophyItem(String tip, Properties props) { super(props); this.tip = tip; }

    @Override public boolean m_5812_(ItemStack stack) { return true; }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> list, TooltipFlag flag) {
        list.add(ModLang.tr("tip." + tip).m_130940_(ChatFormatting.LIGHT_PURPLE));
        list.add(ModLang.tr("tip.trophy.sigil").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
