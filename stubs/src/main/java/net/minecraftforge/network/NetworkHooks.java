// Stand-in for Forge's NetworkHooks (the game is not served here): only what the mod calls.
package net.minecraftforge.network;

public class NetworkHooks {
}
