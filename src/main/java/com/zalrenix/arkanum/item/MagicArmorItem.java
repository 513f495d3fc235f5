/*
 * Each armor piece carries the MagicArmorSet it was built from, which also supplies the armor
 * material. fullSet checks the four armor slots to see whether a player wears a whole set of one
 * kind. The tooltip turns the set's multipliers into signed percentages and skips those that
 * change nothing.
 */
package com.zalrenix.arkanum.item;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.material.MagicArmorSet;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Magic armor piece belonging to a {@link MagicArmorSet}; the tooltip lists the set's stat modifiers.
 */
public class MagicArmorItem extends ArmorItem {

    private final MagicArmorSet set;

    public MagicArmorItem(MagicArmorSet set, Type type, Item.Properties props) {
        // For every piece, props has m_41487_(1) applied before it is handed to the superclass.
        super(set.material(), type, props.m_41487_(1));
        this.set = set;
    }

    public MagicArmorSet set() {
        return set;
    }

    /** Returns the complete set if the player wears all four pieces of one set, else null. */
    @Nullable
    public static MagicArmorSet fullSet(@Nullable Player p) {
        if (p == null) return null;
        MagicArmorSet found = null;
        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack s = p.m_6844_(slot);
            // Any slot without a MagicArmorItem ends the check with null, so one missing or
            // foreign piece means no set.
            if (!(s.m_41720_() instanceof MagicArmorItem m)) return null;
            // The first piece fixes the set, and any later slot with a different set returns null.
            // For example, three VOID pieces with ERZMAGIER legs gives null at the legs.
            if (found == null) found = m.set;
            else if (found != m.set) return null;
        }
        return found;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(ModLang.tr("tip.armor.set_bonus").m_130940_(ChatFormatting.GOLD));
        pct(tip, "stat.mana_capacity", set.capacityMult);
        pct(tip, "stat.mana_regen", set.regenMult);
        pct(tip, "stat.cost", set.costMult);
        pct(tip, "stat.spell_power", set.powerMult);
        pct(tip, "stat.instability_gain", set.instabilityGainMult);
        pct(tip, "stat.instability_decay", set.decayMult);
        // Only VOID and ERZMAGIER add an extra line; other sets end after the stat lines.
        switch (set) {
            case VOID -> tip.add(ModLang.tr("tip.armor.void").m_130940_(ChatFormatting.DARK_PURPLE));
            case ERZMAGIER -> tip.add(ModLang.tr("tip.armor.archmage").m_130940_(ChatFormatting.LIGHT_PURPLE));
            default -> {}
        }
    }

    private static void pct(List<Component> tip, String name, float mult) {
        // Multipliers within 0.001 of 1 count as neutral and are not listed, which also hides
        // float noise around 1.
        if (Math.abs(mult - 1f) < 0.001f) return;
        // The value is rounded to a whole percent: 1.25 gives +25, and 0.85f gives about
        // -14.999998, which rounds to -15. Only positive values get an explicit plus, since
        // negatives carry their own minus. Each line is indented two spaces under the set bonus
        // header.
        int v = Math.round((mult - 1f) * 100f);
        tip.add(Component.m_237113_("  " + (v > 0 ? "+" : "") + v + "% ")
                .m_7220_(ModLang.tr(name)).m_130940_(ChatFormatting.GRAY));
    }
}
