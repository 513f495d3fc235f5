// Stand-in for Minecraft's EntityHitResult (the game is not served here): only what the mod calls.
package net.minecraft.world.phys;

public class EntityHitResult {
}
