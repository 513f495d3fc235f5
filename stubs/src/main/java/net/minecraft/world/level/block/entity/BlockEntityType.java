// Stand-in for Minecraft's BlockEntityType (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block.entity;

public class BlockEntityType<A> {
    public static class Builder {}
}
