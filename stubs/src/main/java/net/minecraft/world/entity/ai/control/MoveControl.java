// Stand-in for Minecraft's MoveControl (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class MoveControl {
    protected final Mob mob;
    protected float strafeForwards;
    protected float strafeRight;
    public MoveControl(Mob mob) { this.mob = mob; }
    public void m_24988_(float forward, float right) { this.strafeForwards = forward; this.strafeRight = right; }
}
