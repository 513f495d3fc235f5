// Stand-in for Forge's DistExecutor (the game is not served here): only what the mod calls.
package net.minecraftforge.fml;

public class DistExecutor {
}
