// Stand-in for Minecraft's RecipeBookCategories (the game is not served here): only what the mod calls.
package net.minecraft.client;

public enum RecipeBookCategories {
    UNKNOWN
}
