// Stand-in for Forge's SubscribeEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.eventbus.api;

public @interface SubscribeEvent {
}
