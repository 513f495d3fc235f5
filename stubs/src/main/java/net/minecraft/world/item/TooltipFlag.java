// Stand-in for Minecraft's TooltipFlag (the game is not served here): only what the mod calls.
package net.minecraft.world.item;

public interface TooltipFlag {
    boolean m_7050_();
}
