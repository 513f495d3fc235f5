/*
 * Defines an item that carries one fixed upgrade Type, exposed through type() for other code to
 * read, and gives it a two-line tooltip: the type's translated name, then a shared usage hint.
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

/**
 * Wand upgrade item of a given type.
 */
public class WandUpgradeItem extends Item {
    public enum Type {
        CAPACITY("upgrade.capacity"),
        REGEN("upgrade.regen"),
        POWER("upgrade.power"),
        RANGE("upgrade.range");

        /**
         * Translation key passed to ModLang.tr when the tooltip is built; each constant has its
         * own key.
         */
        public final String key;

        Type(String key) { this.key = key; }
    }

    private final Type type;

    public WandUpgradeItem(Type type, Properties props) {
        super(props);
        this.type = type;
    }

    public Type type() { return type; }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(ModLang.tr(type.key).m_130940_(ChatFormatting.AQUA));
        tip.add(ModLang.tr("tip.upgrade.howto").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
