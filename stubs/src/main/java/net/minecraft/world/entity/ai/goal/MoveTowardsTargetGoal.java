// Stand-in for Minecraft's MoveTowardsTargetGoal (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class MoveTowardsTargetGoal extends Goal {
    private final PathfinderMob mob;
    private final double speedModifier;
    private final float within;
    public MoveTowardsTargetGoal(PathfinderMob mob, double speedModifier, float within) { this.mob = mob; this.speedModifier = speedModifier; this.within = within; }
    @Override public boolean m_8036_() { return false; }
}
