/*
 * Phial stacks hold their essentia in the stack's tag under two keys, Aspect and Amount. filled
 * writes both keys, and the static readers feed the display name and tooltip. A stack without
 * Aspect shows as the plain item.
 */
package com.zalrenix.arkanum.item;

import com.zalrenix.arkanum.ModLang;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** A phial holding an amount of one aspect's essentia, stored in NBT (aspect + amount). */
public class EssentiaPhialItem extends Item {

    public static final int AMOUNT = 8;

    public EssentiaPhialItem(Properties props) {
        super(props);
    }

    public static String aspect(ItemStack s) {
        CompoundTag t = s.m_41783_();
        // Null means unfilled: either no tag at all, or a tag without an Aspect key.
        return t != null && t.m_128441_("Aspect") ? t.m_128461_("Aspect") : null;
    }

    public static int amount(ItemStack s) {
        CompoundTag t = s.m_41783_();
        // Amount is read without checking Aspect, and the explicit fallback to 0 applies only when
        // the stack has no tag.
        return t != null ? t.m_128451_("Amount") : 0;
    }

    /**
     * Builds a fresh stack of the given item with both keys set; the caller supplies the item.
     */
    public static ItemStack filled(Item item, String aspect, int amount) {
        ItemStack s = new ItemStack(item);
        s.m_41784_().m_128359_("Aspect", aspect);
        s.m_41784_().m_128405_("Amount", amount);
        return s;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        String a = aspect(stack);
        // An unfilled phial keeps its base name, while a filled one uses item.phial_filled with
        // the aspect's translated name as its argument.
        if (a == null) return super.m_7626_(stack);
        return ModLang.tr("item.phial_filled", ModLang.aspect(a));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        String a = aspect(stack);
        if (a != null) {
            // Shows the amount, then the aspect, so amount 8 renders as "8 " followed by the
            // aspect name. The generic tip.phial line is added whether or not the phial is filled.
            tip.add(Component.m_237113_(amount(stack) + " ").m_7220_(ModLang.aspect(a))
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));
        }
        tip.add(ModLang.tr("tip.phial").m_130940_(ChatFormatting.GRAY));
    }
}
