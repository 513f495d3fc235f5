// Stand-in for Forge's ItemHandlerHelper (the game is not served here): only what the mod calls.
package net.minecraftforge.items;

public class ItemHandlerHelper {
}
