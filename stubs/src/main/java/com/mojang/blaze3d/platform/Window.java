// Stand-in for Minecraft's Window (the game is not served here): only what the mod calls.
package com.mojang.blaze3d.platform;

public final class Window {
    private int guiScaledWidth = 427, guiScaledHeight = 240;
    private double guiScale = 2.0;

    public double m_85449_() { return guiScale; }
    public int getGuiScaledWidth() { return guiScaledWidth; }
    public int getGuiScaledHeight() { return guiScaledHeight; }
    public void setGuiSize(int w, int h, double scale) { guiScaledWidth = w; guiScaledHeight = h; guiScale = scale; }
}
