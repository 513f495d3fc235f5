// Stand-in for Forge's LivingEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.event.entity.living;

public class LivingEvent {
    public static class LivingTickEvent {}
}
