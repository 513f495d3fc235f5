// Stand-in for Minecraft's LootItem (the game is not served here): only what the mod calls.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public class LootItem extends LootPoolSingletonContainer {
    private final Item item;
    /**
     * Takes no quality, which the game's entries carry to adjust weight by luck.
     */
    LootItem(Item item, int weight, List<LootItemFunction> functions) { super(weight, functions); this.item = item; }
    public Item getItem() { return item; }
    public static LootPoolSingletonContainer.Builder<?> m_79579_(ItemLike item) { return new Simple(item); }
    private static final class Simple extends LootPoolSingletonContainer.Builder<Simple> {
        private final ItemLike item;
        Simple(ItemLike item) { this.item = item; }
        protected Simple getThis() { return this; }
        public LootPoolEntryContainer build() { return new LootItem(item.m_5456_(), weight, functions); }
    }
}
