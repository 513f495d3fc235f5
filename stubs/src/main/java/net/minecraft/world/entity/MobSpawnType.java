// Stand-in for Minecraft's MobSpawnType (the game is not served here): only what the mod calls.
package net.minecraft.world.entity;

public enum MobSpawnType { NATURAL, STRUCTURE, MOB_SUMMONED, SPAWNER, SPAWN_EGG }
