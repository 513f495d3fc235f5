// Stand-in for Minecraft's LootItemConditionalFunction (the game is not served here): only what the mod calls.
package net.minecraft.world.level.storage.loot.functions;

public abstract class LootItemConditionalFunction implements LootItemFunction {
    protected LootItemConditionalFunction() {}
    public abstract static class Builder<T extends Builder<T>> implements LootItemFunction.Builder {
        protected abstract T getThis();
    }
}
