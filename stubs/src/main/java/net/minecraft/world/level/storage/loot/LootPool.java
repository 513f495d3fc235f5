// Stand-in for Minecraft's LootPool (the game is not served here): only what the mod calls.
package net.minecraft.world.level.storage.loot;

public class LootPool {
    public static class Builder {}
}
