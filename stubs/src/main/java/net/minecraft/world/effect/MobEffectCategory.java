// Stand-in for Minecraft's MobEffectCategory (the game is not served here): only what the mod calls.
package net.minecraft.world.effect;

public enum MobEffectCategory { BENEFICIAL, HARMFUL, NEUTRAL }
