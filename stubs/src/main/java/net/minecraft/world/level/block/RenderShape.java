// Stand-in for Minecraft's RenderShape (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block;

public enum RenderShape { INVISIBLE, ENTITYBLOCK_ANIMATED, MODEL }
