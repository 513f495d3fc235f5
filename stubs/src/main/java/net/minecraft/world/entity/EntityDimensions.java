// Stand-in for Minecraft's EntityDimensions (the game is not served here): only what the mod calls.
package net.minecraft.world.entity;

public class EntityDimensions {
    final float width;
    final float height;
    private final boolean fixed;
    public EntityDimensions(float width, float height, boolean fixed) { this.width = width; this.height = height; this.fixed = fixed; }
    public static EntityDimensions m_20395_(float width, float height) { return new EntityDimensions(width, height, false); }
    public EntityDimensions m_20388_(float factor) { return (fixed || factor == 1.0f) ? this : m_20395_(width * factor, height * factor); }
    public String toString() { return "EntityDimensions w=" + width + ", h=" + height + ", fixed=" + fixed; }
}
