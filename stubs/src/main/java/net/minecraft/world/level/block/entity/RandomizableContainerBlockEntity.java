// Stand-in for Minecraft's RandomizableContainerBlockEntity (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block.entity;

public class RandomizableContainerBlockEntity {
}
