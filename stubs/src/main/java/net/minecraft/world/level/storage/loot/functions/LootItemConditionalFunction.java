// Stand-in for Minecraft's LootItemConditionalFunction (the game is not served here): only what the mod calls.
package net.minecraft.world.level.storage.loot.functions;

public abstract class LootItemConditionalFunction implements LootItemFunction {
    protected LootItemConditionalFunction() {}
    protected java.util.List<net.minecraft.world.level.storage.loot.predicates.LootItemCondition> conditions = java.util.List.of();
    /** The function applies only where all its conditions hold. */
    public LootItemConditionalFunction when(java.util.List<net.minecraft.world.level.storage.loot.predicates.LootItemCondition> conditions) { this.conditions = java.util.List.copyOf(conditions); return this; }
    protected boolean conditionsHold(net.minecraft.world.level.storage.loot.LootContext ctx) { for (var c : conditions) if (!c.test(ctx)) return false; return true; }
    public abstract static class Builder<T extends Builder<T>> implements LootItemFunction.Builder {
        protected abstract T getThis();
    }
}
