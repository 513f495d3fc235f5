// Stand-in for Minecraft's Clearable (the game is not served here): only what the mod calls.
package net.minecraft.world;

public interface Clearable {
    void m_6211_();
}
