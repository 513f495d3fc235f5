// Stand-in for Minecraft's ChestLidController (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block.entity;

public class ChestLidController {
}
