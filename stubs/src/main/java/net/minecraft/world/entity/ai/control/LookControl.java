// Stand-in for Minecraft's LookControl (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob mob;
    protected float yMaxRotSpeed;
    protected float xMaxRotAngle;
    protected boolean lookAtRequested;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    public LookControl(Mob mob) { this.mob = mob; }
    /**
     * Fixed at 10 and 40; Minecraft takes the mob's own head turn speed and pitch limit.
     */
    public void m_24946_(double x, double y, double z) { setLookAt(x, y, z, 10.0F, 40.0F); }
    public void m_24960_(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) { setLookAt(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), yMaxRotSpeed, xMaxRotAngle); }
    private void setLookAt(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) { wantedX = x; wantedY = y; wantedZ = z; this.yMaxRotSpeed = yMaxRotSpeed; this.xMaxRotAngle = xMaxRotAngle; lookAtRequested = true; }
    protected boolean m_8106_() { return true; }
}
