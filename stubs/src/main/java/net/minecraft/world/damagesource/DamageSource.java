// Stand-in for Minecraft's DamageSource (the game is not served here): only what the mod calls.
package net.minecraft.world.damagesource;

public class DamageSource {
}
