// Stand-in for Minecraft's Goal (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

public class Goal {
    public static class Flag {}
}
