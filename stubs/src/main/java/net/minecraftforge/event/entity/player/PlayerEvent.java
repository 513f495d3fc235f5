// Stand-in for Forge's PlayerEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.event.entity.player;

public class PlayerEvent {
    public static class Clone {}
    public static class PlayerChangedDimensionEvent {}
    public static class PlayerLoggedInEvent {}
    public static class PlayerLoggedOutEvent {}
    public static class PlayerRespawnEvent {}
}
