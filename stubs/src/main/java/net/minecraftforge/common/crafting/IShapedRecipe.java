// Stand-in for Forge's IShapedRecipe (the game is not served here): only what the mod calls.
package net.minecraftforge.common.crafting;

public class IShapedRecipe<A> {
}
