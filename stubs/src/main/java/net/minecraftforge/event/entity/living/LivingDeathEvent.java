// Stand-in for Forge's LivingDeathEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.event.entity.living;

public class LivingDeathEvent {
}
