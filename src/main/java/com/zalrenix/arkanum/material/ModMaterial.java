/*
 * Holds ten materials with their tool and armour numbers and derives item ids, a Forge tool tier
 * and an armour material from them. tier() and armorMaterial() build their objects on first call
 * and cache them in per-constant fields. Both pass repairIngredient as a method reference, so the
 * refined item is looked up in ModItems.REFINED only when a repair ingredient is requested.
 * SimpleArmorMaterial is the shared ArmorMaterial implementation, also used by MagicArmorSet.
 */
package com.zalrenix.arkanum.material;

import com.zalrenix.arkanum.registry.ModItems;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.ForgeTier;
import net.minecraftforge.common.Tags;

/**
 * Central definition of all ten magical materials and their concrete Minecraft tier and armor
 * values.
 */
public enum ModMaterial {
    //  name           metal  deep  lvl uses    spd  dmg  ench armDur  prot                   tough kb
    ARKANIT        ("arkanit",         true,  true,  3, 1100, 7.5f, 3.0f, 18, 30, new int[]{3,6,8,3}, 1.5f, 0.00f),
    /**
     * Columns match the header; protection arrays are in boots, leggings, chestplate, helmet
     * order, as SimpleArmorMaterial.index expects.
     */
    MAGISCHES_KUPFER("magisches_kupfer",true,  true,  2,  350, 6.5f, 2.0f, 16, 15, new int[]{2,5,6,2}, 0.0f, 0.0f),
    MONDSTEIN      ("mondstein",       false, false, 2,  600, 7.0f, 2.0f, 24, 20, new int[]{2,5,6,2}, 0.5f, 0.0f),
    SONNENSTEIN    ("sonnenstein",     false, false, 3,  900, 8.0f, 3.0f, 16, 28, new int[]{3,6,7,3}, 1.5f, 0.0f),
    RUNEN          ("runen",           false, true,  2,  500, 6.5f, 2.5f, 20, 18, new int[]{2,5,6,2}, 1.0f, 0.0f),
    MANAKRISTALL   ("manakristall",    false, true,  3, 1300, 8.0f, 3.0f, 22, 33, new int[]{3,6,8,3}, 2.0f, 0.0f),
    AETHERIUM      ("aetherium",       true,  false, 3, 1700, 9.0f, 3.5f, 20, 35, new int[]{3,6,8,3}, 2.5f, 0.05f),
    VOID           ("void",            true,  false, 4, 2200, 9.0f, 4.5f, 15, 37, new int[]{3,6,8,3}, 3.0f, 0.10f),
    ASTRALIT       ("astralit",        true,  false, 4, 2600, 10f, 5.0f, 25, 40, new int[]{4,7,9,4}, 3.5f, 0.10f),
    SEELENKRISTALL ("seelenkristall",  false, false, 3, 1500, 8.0f, 4.0f, 18, 33, new int[]{3,6,8,3}, 2.5f, 0.05f);

    public final String id;
    public final boolean metal, hasDeepslateOre;
    public final int toolLevel, uses, enchantability, armorDurability;
    public final float speed, attackBonus, toughness, knockbackResistance;
    private final int[] protection;

    private Tier tier;
    private ArmorMaterial armorMaterial;

    ModMaterial(String id, boolean metal, boolean deep, int lvl, int uses, float speed, float dmg,
                int ench, int armorDur, int[] prot, float tough, float kb) {
        this.id = id; this.metal = metal; this.hasDeepslateOre = deep; this.toolLevel = lvl;
        this.uses = uses; this.speed = speed; this.attackBonus = dmg; this.enchantability = ench;
        this.armorDurability = armorDur; this.protection = prot; this.toughness = tough;
        this.knockbackResistance = kb;
    }

    /**
     * Non-metals have no separate raw form, so their raw id is the refined id: ARKANIT gives
     * raw_arkanit, MONDSTEIN gives mondstein.
     */
    public String rawId() { return metal ? "raw_" + id : refinedId(); }

    /**
     * Metals get an _ingot suffix; among non-metals only RUNEN is renamed, to runensplitter.
     */
    public String refinedId() {
        if (metal) return id + "_ingot";
        return switch (this) {
            case RUNEN -> "runensplitter";
            default -> id;
        };
    }
    public String oreId() { return id + "_ore"; }
    /**
     * Built for every constant; hasDeepslateOre is not consulted here.
     */
    public String deepslateOreId() { return "deepslate_" + id + "_ore"; }
    public String blockId() { return id + "_block"; }

    /**
     * Reads ModItems.REFINED at call time, so the refined item must already be registered.
     */
    public Ingredient repairIngredient() {
        return Ingredient.m_43929_(
                ModItems.REFINED.get(this).get());
    }

    public Tier tier() {
        if (tier == null) {
            // Levels 0 and 1 share one block tag, 2 and 3 each have their own, and 4 or higher
            // uses Forge's netherite tag; VOID and ASTRALIT (level 4) land there.
            TagKey<Block> tag = switch (toolLevel) {
                case 0, 1 -> BlockTags.f_144286_;
                case 2 -> BlockTags.f_144285_;
                case 3 -> BlockTags.f_144284_;
                default -> Tags.Blocks.NEEDS_NETHERITE_TOOL;
            };
            tier = new ForgeTier(toolLevel, uses, speed, attackBonus, enchantability, tag, this::repairIngredient);
        }
        return tier;
    }

    public ArmorMaterial armorMaterial() {
        if (armorMaterial == null) {
            armorMaterial = new SimpleArmorMaterial(
                    "arkanum:" + id, armorDurability, protection, enchantability,
                    SoundEvents.f_11677_, toughness, knockbackResistance, this::repairIngredient);
        }
        return armorMaterial;
    }

    public record SimpleArmorMaterial(String name, int durabilityMultiplier, int[] protection,
            int enchantability, SoundEvent sound, float toughness, float knockbackResistance,
            Supplier<Ingredient> repair) implements ArmorMaterial {
        private static final int[] BASE = {13, 15, 16, 11};
        /**
         * Maps an armour slot to its position in BASE and protection, so every protection array
         * needs four entries.
         */
        private static int index(ArmorItem.Type t) {
            return switch (t) { case BOOTS -> 0; case LEGGINGS -> 1; case CHESTPLATE -> 2; case HELMET -> 3; };
        }
        /**
         * Durability is the slot's base value times the multiplier: ASTRALIT chestplate 16 * 40 =
         * 640, helmet 11 * 40 = 440.
         */
        @Override public int m_266425_(ArmorItem.Type type) { return BASE[index(type)] * durabilityMultiplier; }
        @Override public int m_7366_(ArmorItem.Type type) { return protection[index(type)]; }
        @Override public int m_6646_() { return enchantability; }
        @Override public SoundEvent m_7344_() { return sound; }
        /**
         * The supplier runs on each call; with repairIngredient that builds a new Ingredient every
         * time.
         */
        @Override public Ingredient m_6230_() { return repair.get(); }
        @Override public String m_6082_() { return name; }
        @Override public float m_6651_() { return toughness; }
        @Override public float m_6649_() { return knockbackResistance; }
    }
}
