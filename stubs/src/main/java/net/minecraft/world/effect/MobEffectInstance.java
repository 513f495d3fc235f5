// Stand-in for Minecraft's MobEffectInstance (the game is not served here): only what the mod calls.
package net.minecraft.world.effect;

public class MobEffectInstance {
}
