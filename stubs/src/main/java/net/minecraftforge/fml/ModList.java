// Stand-in for Forge's ModList (the game is not served here): only what the mod calls.
package net.minecraftforge.fml;

public class ModList {
}
