// Stand-in for Forge's MinecraftForge (the game is not served here): only what the mod calls.
package net.minecraftforge.common;

public class MinecraftForge {
}
