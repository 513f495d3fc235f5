// Stand-in for Forge's BlockEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.event.level;

public class BlockEvent {
    public static class BreakEvent {}
}
