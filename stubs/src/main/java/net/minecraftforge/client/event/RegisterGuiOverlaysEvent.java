// Stand-in for Forge's RegisterGuiOverlaysEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.client.event;

public class RegisterGuiOverlaysEvent {
}
