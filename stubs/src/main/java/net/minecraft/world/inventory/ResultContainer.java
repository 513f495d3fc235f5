// Stand-in for Minecraft's ResultContainer (the game is not served here): only what the mod calls.
package net.minecraft.world.inventory;

public class ResultContainer {
}
