// Stand-in for Forge's CraftingHelper (the game is not served here): only what the mod calls.
package net.minecraftforge.common.crafting;

public class CraftingHelper {
}
