// Stand-in for Minecraft's HurtByTargetGoal (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

public class HurtByTargetGoal extends Goal {
    private final PathfinderMob mob;
    private final Class<?>[] toIgnoreDamage;
    private boolean alertSameType;
    private Class<?>[] toIgnoreAlert;
    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) { this.mob = mob; this.toIgnoreDamage = toIgnoreDamage; }
    public HurtByTargetGoal m_26044_(Class<?>... toIgnoreAlert) { this.alertSameType = true; this.toIgnoreAlert = toIgnoreAlert; return this; }
    @Override public boolean m_8036_() { return false; }
}
