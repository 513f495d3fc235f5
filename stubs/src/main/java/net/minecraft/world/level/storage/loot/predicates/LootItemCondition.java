// Stand-in for Minecraft's LootItemCondition (the game is not served here): only what the mod calls.
package net.minecraft.world.level.storage.loot.predicates;

public class LootItemCondition {
}
