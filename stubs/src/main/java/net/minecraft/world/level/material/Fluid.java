// Stand-in for Minecraft's Fluid (the game is not served here): only what the mod calls.
package net.minecraft.world.level.material;

public abstract class Fluid {
    protected Fluid() {}
}
