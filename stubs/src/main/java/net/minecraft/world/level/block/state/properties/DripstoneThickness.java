// Stand-in for Minecraft's DripstoneThickness (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block.state.properties;

public enum DripstoneThickness implements net.minecraft.util.StringRepresentable {
    TIP, FRUSTUM, MIDDLE, BASE;
    public String m_7912_() { return name().toLowerCase(java.util.Locale.ROOT); }
}
