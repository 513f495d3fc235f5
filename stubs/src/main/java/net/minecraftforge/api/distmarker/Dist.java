// Stand-in for Forge's Dist (the game is not served here): only what the mod calls.
package net.minecraftforge.api.distmarker;

public class Dist {
}
