// Stand-in for Minecraft's WorldBorder (the game is not served here): only what the mod calls.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private double size = 5.9999968E7D;
    private double centerX, centerZ;
    public double getSize() { return size; }
    public void setSize(double size) { this.size = size; }
    public void setCenter(double x, double z) { this.centerX = x; this.centerZ = z; }
    public boolean m_61937_(BlockPos pos) {
        double h = size / 2.0D;
        return pos.m_123341_() + 1 > centerX - h && pos.m_123341_() < centerX + h && pos.m_123343_() + 1 > centerZ - h && pos.m_123343_() < centerZ + h;
    }
}
