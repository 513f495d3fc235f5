// Stand-in for Minecraft's Difficulty (the game is not served here): only what the mod calls.
package net.minecraft.world;

public enum Difficulty { PEACEFUL, EASY, NORMAL, HARD }
