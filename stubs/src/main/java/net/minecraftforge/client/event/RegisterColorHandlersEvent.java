// Stand-in for Forge's RegisterColorHandlersEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.client.event;

public class RegisterColorHandlersEvent {
    public static class Item {}
}
