// Stand-in for Minecraft's UniformInt (the game is not served here): only what the mod calls.
package net.minecraft.util.valueproviders;

public class UniformInt {
}
