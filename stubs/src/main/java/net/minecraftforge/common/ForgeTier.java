// Stand-in for Forge's ForgeTier (the game is not served here): only what the mod calls.
package net.minecraftforge.common;

import java.util.function.Supplier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;
import org.jetbrains.annotations.NotNull;

/**
 * Stores level and speed, but no method here returns them, whereas Forge's ForgeTier returns both
 * through its Tier methods.
 */
public final class ForgeTier implements Tier {
    private final int level;
    private final int uses;
    private final float speed;
    private final float attackDamageBonus;
    private final int enchantmentValue;
    private final @NotNull TagKey<Block> tag;
    private final @NotNull Supplier<Ingredient> repairIngredient;

    public ForgeTier(int level, int uses, float speed, float attackDamageBonus, int enchantmentValue, @NotNull TagKey<Block> tag, @NotNull Supplier<Ingredient> repairIngredient) {
        this.level = level; this.uses = uses; this.speed = speed; this.attackDamageBonus = attackDamageBonus; this.enchantmentValue = enchantmentValue; this.tag = tag; this.repairIngredient = repairIngredient;
    }
    public int m_6609_() { return uses; }
    public float m_6631_() { return attackDamageBonus; }
    public int m_6601_() { return enchantmentValue; }
    public @NotNull Ingredient m_6282_() { return repairIngredient.get(); }
    public @NotNull TagKey<Block> getTag() { return tag; }
    public String toString() { return "ForgeTier[level=" + level + ", uses=" + uses + ", speed=" + speed + ", attackDamageBonus=" + attackDamageBonus + ", enchantmentValue=" + enchantmentValue + ", tag=" + tag + "]"; }
}
