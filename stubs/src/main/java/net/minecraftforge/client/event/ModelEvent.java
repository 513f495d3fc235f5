// Stand-in for Forge's ModelEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.client.event;

public class ModelEvent {
    public static class RegisterAdditional {}
}
