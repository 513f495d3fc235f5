// Stand-in for Minecraft's LookControl (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.ai.control;

public class LookControl {
}
