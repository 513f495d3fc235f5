// Stand-in for Minecraft's EmptyLootItem (the game is not served here): only what the mod calls.
package net.minecraft.world.level.storage.loot.entries;

public class EmptyLootItem {
}
