// Stand-in for Forge's IForgeMenuType (the game is not served here): only what the mod calls.
package net.minecraftforge.common.extensions;

public class IForgeMenuType {
}
