/*
 * Describes five armour sets, each pairing base armour values with multipliers and a flight flag
 * that callers read from the public fields. material() turns a set's values into a
 * ModMaterial.SimpleArmorMaterial once and caches it, with repair() choosing the repair
 * ingredient.
 */
package com.zalrenix.arkanum.material;

import com.zalrenix.arkanum.registry.ModItems;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

/** Five magical armour sets with their perk multipliers (capacity / regen / casting / flight). */
public enum MagicArmorSet {
    //            id        dur  {b,l,c,h}            ench tough  cap   regen cost  power inst  decay  flight
    LEHRLING  ("lehrling",   8, new int[]{1,2,3,1},  25,  0.0f, 1.10f,1.20f,1.00f,1.00f,0.90f,1.00f,false),
    /**
     * Columns follow the header: durability multiplier, protection as {boots, leggings,
     * chestplate, helmet}, enchantability, toughness, then the perk multipliers; e.g. ARKAN
     * chestplate durability is 16 * 20 = 320.
     */
    ARKAN     ("arkan",     20, new int[]{2,5,6,2},  20,  0.5f, 1.25f,1.25f,1.00f,1.05f,1.00f,1.00f,false),
    KRISTALL  ("kristall",  25, new int[]{2,5,6,2},  22,  1.0f, 1.15f,1.35f,0.85f,1.05f,0.80f,2.00f,false),
    VOID      ("void_robe", 15, new int[]{1,3,4,1},  15,  0.0f, 1.30f,1.10f,1.00f,1.20f,1.20f,1.00f,false),
    /**
     * The only set with flight set to true.
     */
    ERZMAGIER ("erzmagier", 40, new int[]{3,6,8,3},  25,  3.0f, 2.00f,1.50f,0.90f,1.30f,0.75f,1.50f,true);

    public final String id;
    public final float capacityMult, regenMult, costMult, powerMult, instabilityGainMult, decayMult;
    public final boolean flight;

    private final int durability, ench;
    private final int[] prot;
    private final float toughness;
    /**
     * Null until material() first runs, then reused for every later call.
     */
    private ArmorMaterial material;

    MagicArmorSet(String id, int dur, int[] prot, int ench, float tough, float cap, float regen,
                  float cost, float power, float inst, float decay, boolean flight) {
        this.id = id; this.durability = dur; this.prot = prot; this.ench = ench;
        this.toughness = tough; this.capacityMult = cap; this.regenMult = regen;
        this.costMult = cost; this.powerMult = power; this.instabilityGainMult = inst;
        this.decayMult = decay; this.flight = flight;
    }

    /**
     * Each branch returns a lambda, so the ModItems.REFINED lookup happens only when the
     * ingredient is requested, not when repair() is called.
     */
    private Supplier<Ingredient> repair() {
        return switch (this) {
            case LEHRLING  -> () -> Ingredient.m_43929_(Items.f_42454_);
            case ARKAN     -> () -> Ingredient.m_43929_(ModItems.REFINED.get(ModMaterial.ARKANIT).get());
            case KRISTALL  -> () -> Ingredient.m_43929_(ModItems.REFINED.get(ModMaterial.MANAKRISTALL).get());
            case VOID      -> () -> Ingredient.m_43929_(ModItems.REFINED.get(ModMaterial.VOID).get());
            case ERZMAGIER -> () -> Ingredient.m_43929_(ModItems.REFINED.get(ModMaterial.ASTRALIT).get());
        };
    }

    public ArmorMaterial material() {
        if (material == null) {
            material = new ModMaterial.SimpleArmorMaterial(
                    "arkanum:" + id, durability, prot, ench,
                    SoundEvents.f_11678_, toughness, 0.0f, repair());
        }
        return material;
    }
}
