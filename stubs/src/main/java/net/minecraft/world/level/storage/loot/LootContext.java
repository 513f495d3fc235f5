// Stand-in for Minecraft's LootContext (the game is not served here): only what the mod calls.
package net.minecraft.world.level.storage.loot;

public class LootContext {
}
