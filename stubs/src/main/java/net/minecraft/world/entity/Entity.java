// Stand-in for Minecraft's Entity (the game is not served here): only what the mod calls.
package net.minecraft.world.entity;

public class Entity {
    public static class RemovalReason {}
}
