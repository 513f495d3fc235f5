// Stand-in for Minecraft's ItemEntity (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.item;

public class ItemEntity {
}
