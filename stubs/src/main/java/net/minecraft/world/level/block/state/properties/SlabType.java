// Stand-in for Minecraft's SlabType (the game is not served here): the slab's half, or both.
package net.minecraft.world.level.block.state.properties;

public enum SlabType implements net.minecraft.util.StringRepresentable {
    TOP, BOTTOM, DOUBLE;
    public String m_7912_() { return name().toLowerCase(java.util.Locale.ROOT); }
}
