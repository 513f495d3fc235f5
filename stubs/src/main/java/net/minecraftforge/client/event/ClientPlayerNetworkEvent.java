// Stand-in for Forge's ClientPlayerNetworkEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.client.event;

public class ClientPlayerNetworkEvent {
    public static class LoggingOut {}
}
