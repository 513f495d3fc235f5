// Stand-in for Forge's EventPriority (the game is not served here): only what the mod calls.
package net.minecraftforge.eventbus.api;

public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
