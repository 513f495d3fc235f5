// Stand-in for Minecraft's HoglinBase (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.monster.hoglin;

public interface HoglinBase {
}
