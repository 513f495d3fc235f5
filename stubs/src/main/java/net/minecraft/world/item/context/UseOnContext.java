// Stand-in for Minecraft's UseOnContext (the game is not served here): only what the mod calls.
package net.minecraft.world.item.context;

public class UseOnContext {
}
