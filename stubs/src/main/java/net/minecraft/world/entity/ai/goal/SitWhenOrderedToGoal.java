// Stand-in for Minecraft's SitWhenOrderedToGoal (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.TamableAnimal;

public class SitWhenOrderedToGoal extends Goal {
    private final TamableAnimal mob;
    public SitWhenOrderedToGoal(TamableAnimal mob) { this.mob = mob; m_7021_(EnumSet.of(Flag.JUMP, Flag.MOVE)); }
    /** Runs while the tamed mob is ordered to sit: holds MOVE and JUMP, so that lower goals (the melee attack) cannot run. */
    @Override public boolean m_8036_() { return mob.m_21824_() && mob.m_21827_(); }
    @Override public void m_8056_() { mob.m_21573_().m_26573_(); mob.setInSittingPose(true); }
    @Override public void m_8041_() { mob.setInSittingPose(false); }
}
