// Stand-in for Minecraft's StringRepresentable (the game is not served here): only what the mod calls.
package net.minecraft.util;

public interface StringRepresentable {
    String m_7912_();
}
