// Stand-in for Minecraft's MobSpawnType (the game is not served here): only what the mod calls.
package net.minecraft.world.entity;

public class MobSpawnType {
}
