// Stand-in for Forge's AddReloadListenerEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.event;

public class AddReloadListenerEvent {
}
