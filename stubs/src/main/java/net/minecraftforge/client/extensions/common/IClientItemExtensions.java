// Stand-in for Forge's IClientItemExtensions (the game is not served here): only what the mod calls.
package net.minecraftforge.client.extensions.common;

public interface IClientItemExtensions {
}
