// Stand-in for Minecraft's PushReaction (the game is not served here): only what the mod calls.
package net.minecraft.world.level.material;

public enum PushReaction { NORMAL, BLOCK }
