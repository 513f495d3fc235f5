// Stand-in for Minecraft's Fluid (the game is not served here): only what the mod calls.
package net.minecraft.world.level.material;

public abstract class Fluid {
    protected Fluid() {}
    /** The fluid tags it belongs to (the stand-in's water says minecraft:water). */
    public boolean isIn(net.minecraft.tags.TagKey<Fluid> tag) { return false; }
}
