// Stand-in for Forge's PlayerInteractEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.event.entity.player;

public class PlayerInteractEvent {
    public static class RightClickBlock {}
}
