/*
 * A Forge global loot modifier that, on a successful random roll, appends one stack of a
 * configured item to the generated loot. Its codec reads item, chance and the optional min and max
 * counts from data, and doApply uses them at each loot roll.
 */
package com.zalrenix.arkanum.loot;

import com.google.common.base.Suppliers;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

/**
 * Global Loot Modifier: with a given chance, adds between min and max of an
 * item to the rolled loot.
 */
public class AddItemModifier extends LootModifier {
    /**
     * Built once, on the first get(); min and max default to 1 when absent, so a definition with
     * only item and chance adds exactly one item.
     */
    public static final Supplier<Codec<AddItemModifier>> CODEC = Suppliers.memoize(() -> RecordCodecBuilder.create(inst -> codecStart(inst)
            .and(ForgeRegistries.ITEMS.getCodec().fieldOf("item").forGetter(m -> m.item))
            .and(Codec.FLOAT.fieldOf("chance").forGetter(m -> m.chance))
            .and(Codec.INT.optionalFieldOf("min", 1).forGetter(m -> m.min))
            .and(Codec.INT.optionalFieldOf("max", 1).forGetter(m -> m.max))
            .apply(inst, AddItemModifier::new)));

    private final Item item;
    private final float chance;
    private final int min;
    private final int max;

    public AddItemModifier(LootItemCondition[] conditions, Item item, float chance, int min, int max) {
        super(conditions);
        this.item = item;
        this.chance = chance;
        this.min = min;
        // Clamping keeps max at least min: min 3 with max 1 becomes 3..3, so the count is always
        // 3.
        this.max = Math.max(min, max);
    }

    @NotNull
    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext context) {
        // The chance is compared with a fresh random value from the loot context, so 0.25 adds the
        // item on about a quarter of rolls and 1.0 or more on every roll.
        if (context.m_230907_().m_188501_() < chance) {
            // The bound max - min + 1 covers the whole range: min 2, max 5 gives bound 4 and
            // counts 2 to 5. When max equals min no draw is made.
            int count = min + (max > min ? context.m_230907_().m_188503_(max - min + 1) : 0);
            loot.add(new ItemStack(item, count));
        }
        return loot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }
}
