// Stand-in for Minecraft's MoverType (the game is not served here): only what the mod calls.
package net.minecraft.world.entity;

public enum MoverType { SELF, PLAYER }
