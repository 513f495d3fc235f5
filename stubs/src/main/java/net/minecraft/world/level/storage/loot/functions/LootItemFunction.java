// Stand-in for Minecraft's LootItemFunction (the game is not served here): only what the mod calls.
package net.minecraft.world.level.storage.loot.functions;

public interface LootItemFunction {
    interface Builder { LootItemFunction build(); }
}
