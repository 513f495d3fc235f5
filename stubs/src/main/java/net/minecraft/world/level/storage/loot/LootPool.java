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
    LootPool(@Nullable String name, NumberProvider rolls, List<LootPoolEntryContainer> entries) { this.name = name; this.rolls = rolls; this.entries = List.copyOf(entries); }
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
        public Builder m_79076_(LootPoolEntryContainer.Builder<?> entry) { entries.add(entry.build()); return this; }
        public LootPool m_79082_() { return new LootPool(name, rolls, entries); }
    }
}
