// Stand-in for Forge's TickEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.event;

public class TickEvent {
    public static class ClientTickEvent {}
    public static class Phase {}
    public static class PlayerTickEvent {}
}
