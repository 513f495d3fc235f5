// Stand-in for Forge's CommandEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.event;

public class CommandEvent {
}
