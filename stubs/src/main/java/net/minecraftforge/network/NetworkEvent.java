// Stand-in for Forge's NetworkEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.network;

public class NetworkEvent {
    public static class Context {}
}
