// Stand-in for Minecraft's BlockBehaviour (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block.state;

public class BlockBehaviour {
    public static class Properties {}
}
