// Stand-in for Minecraft's EntityType (the game is not served here): only what the mod calls.
package net.minecraft.world.entity;

public class EntityType<A> {
    public static class Builder {}
}
