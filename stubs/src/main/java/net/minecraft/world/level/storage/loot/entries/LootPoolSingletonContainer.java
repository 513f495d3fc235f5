// Stand-in for Minecraft's LootPoolSingletonContainer (the game is not served here): only what the mod calls.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public abstract class LootPoolSingletonContainer extends LootPoolEntryContainer {
    protected final int weight;
    protected final List<LootItemFunction> functions;
    /**
     * Takes no quality or conditions here, unlike the game's constructor, which also takes both.
     */
    protected LootPoolSingletonContainer(int weight, List<LootItemFunction> functions) { this.weight = weight; this.functions = List.copyOf(functions); }
    public int getWeight() { return weight; }
    public List<LootItemFunction> getFunctions() { return functions; }

    public abstract static class Builder<T extends Builder<T>> extends LootPoolEntryContainer.Builder<T> {
        protected int weight = 1;
        protected final List<LootItemFunction> functions = new ArrayList<>();
        public T m_79707_(int weight) { this.weight = weight; return getThis(); }
        public T m_79078_(LootItemFunction.Builder function) { functions.add(function.build()); return getThis(); }
    }
}
