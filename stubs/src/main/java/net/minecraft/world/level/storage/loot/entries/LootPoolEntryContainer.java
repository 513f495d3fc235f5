// Stand-in for Minecraft's LootPoolEntryContainer (the game is not served here): only what the mod calls.
package net.minecraft.world.level.storage.loot.entries;

public abstract class LootPoolEntryContainer {
    protected LootPoolEntryContainer() {}
    private java.util.List<net.minecraft.world.level.storage.loot.predicates.LootItemCondition> conditions = java.util.List.of();
    public void setConditions(java.util.List<net.minecraft.world.level.storage.loot.predicates.LootItemCondition> conditions) { this.conditions = java.util.List.copyOf(conditions); }
    /** The entry takes part in a roll only where its conditions hold. */
    public boolean canRun(net.minecraft.world.level.storage.loot.LootContext ctx) { for (var c : conditions) if (!c.test(ctx)) return false; return true; }
    public abstract static class Builder<T extends Builder<T>> {
        protected abstract T getThis();
        protected final java.util.List<net.minecraft.world.level.storage.loot.predicates.LootItemCondition> conditions = new java.util.ArrayList<>();
        public T when(net.minecraft.world.level.storage.loot.predicates.LootItemCondition condition) { conditions.add(condition); return getThis(); }
        public java.util.List<net.minecraft.world.level.storage.loot.predicates.LootItemCondition> getConditions() { return conditions; }
        public abstract LootPoolEntryContainer build();
    }
}
