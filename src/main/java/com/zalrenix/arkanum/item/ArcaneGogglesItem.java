/*
 * Defines a helmet with its own armor material and a static check that other code can call each
 * tick or event to see whether a player has the goggles on. The constructor forces a stack size of
 * one before the superclass sees the properties.
 */
package com.zalrenix.arkanum.item;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.material.ModMaterial;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Arcane goggles: a helmet that stacks to one. {@link #isWorn} tells whether a
 * player currently has them on.
 */
public class ArcaneGogglesItem extends ArmorItem {

    /** Armor material of the goggles. */
    public static final ArmorMaterial MATERIAL = new ModMaterial.SimpleArmorMaterial(
            "arkanum:goggles", 12, new int[]{1, 2, 3, 2}, 20, SoundEvents.f_11676_,
            0f, 0f, () -> Ingredient.m_43929_(Items.f_42417_));

    public ArcaneGogglesItem(Item.Properties props) {
        super(MATERIAL, ArmorItem.Type.HELMET, props.m_41487_(1));
    }

    /** True while the player wears them in the head slot. */
    public static boolean isWorn(@Nullable Player player) {
        // A null player gives false. The instanceof test also matches subclasses of this item.
        return player != null && player.m_6844_(EquipmentSlot.HEAD).m_41720_() instanceof ArcaneGogglesItem;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        // The first tooltip line is highlighted and the two after it are gray.
        tip.add(ModLang.tr("tip.goggles.1").m_130940_(ChatFormatting.LIGHT_PURPLE));
        tip.add(ModLang.tr("tip.goggles.2").m_130940_(ChatFormatting.GRAY));
        tip.add(ModLang.tr("tip.goggles.3").m_130940_(ChatFormatting.GRAY));
    }
}
