// Stand-in for Minecraft's BiomeTags (the game is not served here): only what the mod calls.
package net.minecraft.tags;

public class BiomeTags {
}
