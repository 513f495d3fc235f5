// Stand-in for Minecraft's BlockHitResult (the game is not served here): only what the mod calls.
package net.minecraft.world.phys;

public class BlockHitResult {
}
