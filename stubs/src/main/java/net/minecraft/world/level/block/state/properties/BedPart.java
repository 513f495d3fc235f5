// Stand-in for Minecraft's BedPart (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block.state.properties;

public enum BedPart implements net.minecraft.util.StringRepresentable {
    HEAD, FOOT;
    public String m_7912_() { return name().toLowerCase(java.util.Locale.ROOT); }
}
