// Stand-in for Minecraft's DamageType (the game is not served here): only what the mod calls.
package net.minecraft.world.damagesource;

public class DamageType {
}
