// Stand-in for Minecraft's SimpleMenuProvider (the game is not served here): only what the mod calls.
package net.minecraft.world;

public class SimpleMenuProvider {
}
