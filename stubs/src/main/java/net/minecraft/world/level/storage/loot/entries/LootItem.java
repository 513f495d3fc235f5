// Stand-in for Minecraft's LootItem (the game is not served here): only what the mod calls.
package net.minecraft.world.level.storage.loot.entries;

public class LootItem {
}
