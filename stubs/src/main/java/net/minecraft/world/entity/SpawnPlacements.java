// Stand-in for Minecraft's SpawnPlacements (the game is not served here): only what the mod calls.
package net.minecraft.world.entity;

public class SpawnPlacements {
    public static class Type {}
}
