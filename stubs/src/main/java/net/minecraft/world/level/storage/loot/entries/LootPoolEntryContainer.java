// Stand-in for Minecraft's LootPoolEntryContainer (the game is not served here): only what the mod calls.
package net.minecraft.world.level.storage.loot.entries;

public abstract class LootPoolEntryContainer {
    protected LootPoolEntryContainer() {}
    public abstract static class Builder<T extends Builder<T>> {
        protected abstract T getThis();
        public abstract LootPoolEntryContainer build();
    }
}
