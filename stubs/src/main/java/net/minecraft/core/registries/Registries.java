// Stand-in for Minecraft's Registries (the game is not served here): only what the mod calls.
package net.minecraft.core.registries;

public class Registries {
}
