// Stand-in for Minecraft's BlockEntityTicker (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block.entity;

public class BlockEntityTicker<A> {
}
