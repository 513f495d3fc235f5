// Stand-in for Minecraft's Tiers (the game is not served here): only what the mod calls.
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.world.item.crafting.Ingredient;

public enum Tiers implements Tier {
    /**
     * Netherite repairs with the empty ingredient here, not with netherite ingots as in the game.
     */
    NETHERITE(4, 2031, 9.0F, 4.0F, 15, () -> Ingredient.f_43901_);

    private final int uses, enchantmentValue;
    private final float damage;
    private final Supplier<Ingredient> repair;

    Tiers(int level, int uses, float speed, float damage, int enchantmentValue, Supplier<Ingredient> repair) {
        this.uses = uses; this.damage = damage; this.enchantmentValue = enchantmentValue; this.repair = repair;
    }

    @Override public int m_6609_() { return uses; }
    @Override public float m_6631_() { return damage; }
    @Override public int m_6601_() { return enchantmentValue; }
    @Override public Ingredient m_6282_() { return repair.get(); }
}
