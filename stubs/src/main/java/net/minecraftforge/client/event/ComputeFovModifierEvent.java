// Stand-in for Forge's ComputeFovModifierEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.client.event;

public class ComputeFovModifierEvent {
}
