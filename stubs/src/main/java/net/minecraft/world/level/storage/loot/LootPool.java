// Stand-in for Minecraft's LootPool (the game is not served here): only what the mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class LootPool {
    @Nullable private final String name;
    private final NumberProvider rolls;
    private final List<LootPoolEntryContainer> entries;
    private List<net.minecraft.world.level.storage.loot.predicates.LootItemCondition> conditions = List.of();
    LootPool(@Nullable String name, NumberProvider rolls, List<LootPoolEntryContainer> entries) { this.name = name; this.rolls = rolls; this.entries = List.copyOf(entries); }
    LootPool(@Nullable String name, NumberProvider rolls, List<LootPoolEntryContainer> entries, List<net.minecraft.world.level.storage.loot.predicates.LootItemCondition> conditions) { this(name, rolls, entries); this.conditions = List.copyOf(conditions); }
    /** Rolls the pool: where its conditions hold, each roll picks one entry by weight; an item entry gives its stack after its functions. */
    public void addRandomItems(java.util.function.Consumer<net.minecraft.world.item.ItemStack> out, LootContext ctx) {
        for (var c : conditions) if (!c.test(ctx)) return;
        int total = 0;
        List<LootPoolEntryContainer> usable = new ArrayList<>();
        // Entry conditions are tested once for all rolls; the game retests them each roll, so here
        // a random_chance entry is in or out for the whole pool.
        for (LootPoolEntryContainer e : entries) if (e.canRun(ctx)) usable.add(e);
        for (LootPoolEntryContainer e : usable) if (e instanceof net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer s) total += s.getWeight();
        // Rolls come from rolls alone: the game adds luck-scaled bonus rolls and runs pool-level
        // functions on each item.
        for (int r = rolls.getInt(ctx); r > 0 && total > 0; r--) {
            int pick = ctx.m_230907_().m_188503_(total);
            for (LootPoolEntryContainer e : usable) {
                if (!(e instanceof net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer s)) continue;
                if ((pick -= s.getWeight()) >= 0) continue;
                if (s instanceof net.minecraft.world.level.storage.loot.entries.LootItem item) {
                    net.minecraft.world.item.ItemStack stack = new net.minecraft.world.item.ItemStack(item.getItem());
                    for (var f : s.getFunctions()) stack = f.apply(stack, ctx);
                    if (!stack.m_41619_()) out.accept(stack);
                }
                break;
            }
        }
    }
    @Nullable public String getName() { return name; }
    public NumberProvider getRolls() { return rolls; }
    public List<LootPoolEntryContainer> getEntries() { return entries; }
    public static Builder m_79043_() { return new Builder(); }

    public static class Builder {
        @Nullable private String name;
        private NumberProvider rolls = ConstantValue.m_165692_(1.0F);
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();
        public Builder name(String name) { this.name = name; return this; }
        public Builder m_165133_(NumberProvider rolls) { this.rolls = rolls; return this; }
        public Builder m_79076_(LootPoolEntryContainer.Builder<?> entry) { LootPoolEntryContainer e = entry.build(); e.setConditions(entry.getConditions()); entries.add(e); return this; }
        private final List<net.minecraft.world.level.storage.loot.predicates.LootItemCondition> conditions = new ArrayList<>();
        public Builder when(net.minecraft.world.level.storage.loot.predicates.LootItemCondition condition) { conditions.add(condition); return this; }
        public LootPool m_79082_() { return new LootPool(name, rolls, entries, conditions); }
    }
}
