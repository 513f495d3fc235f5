// Stand-in for Minecraft's SimpleContainer (the game is not served here): only what the mod calls.
package net.minecraft.world;

public class SimpleContainer {
}
