// Stand-in for Forge's EventPriority (the game is not served here): only what the mod calls.
package net.minecraftforge.eventbus.api;

public class EventPriority {
}
