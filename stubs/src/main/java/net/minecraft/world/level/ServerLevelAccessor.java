// Stand-in for Minecraft's ServerLevelAccessor (the game is not served here): only what the mod calls.
package net.minecraft.world.level;

public interface ServerLevelAccessor extends LevelAccessor {
}
