// Stand-in for Minecraft's EmptyLootItem (the game is not served here): only what the mod calls.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public class EmptyLootItem extends LootPoolSingletonContainer {
    EmptyLootItem(int weight, List<LootItemFunction> functions) { super(weight, functions); }
    public static LootPoolSingletonContainer.Builder<?> m_79533_() { return new Simple(); }
    private static final class Simple extends LootPoolSingletonContainer.Builder<Simple> {
        protected Simple getThis() { return this; }
        public LootPoolEntryContainer build() { return new EmptyLootItem(weight, functions); }
    }
}
