// Stand-in for Minecraft's Position (the game is not served here): only what the mod calls.
package net.minecraft.core;

public interface Position {
    double m_7096_();
    double m_7098_();
    double m_7094_();
}
