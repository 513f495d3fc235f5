// Stand-in for Minecraft's MobEffects (the game is not served here): only what the mod calls.
package net.minecraft.world.effect;

public class MobEffects {
}
