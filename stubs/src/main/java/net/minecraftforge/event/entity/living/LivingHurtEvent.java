// Stand-in for Forge's LivingHurtEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.event.entity.living;

public class LivingHurtEvent {
}
