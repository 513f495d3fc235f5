// Stand-in for Forge's ServerLifecycleHooks (the game is not served here): only what the mod calls.
package net.minecraftforge.server;

public class ServerLifecycleHooks {
}
