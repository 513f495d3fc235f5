// Stand-in for Forge's SpawnPlacementRegisterEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.event.entity;

public class SpawnPlacementRegisterEvent {
    public static class Operation {}
}
