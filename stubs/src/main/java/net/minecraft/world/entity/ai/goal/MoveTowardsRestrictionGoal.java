// Stand-in for Minecraft's MoveTowardsRestrictionGoal (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class MoveTowardsRestrictionGoal extends Goal {
    private final PathfinderMob mob;
    private final double speedModifier;
    public MoveTowardsRestrictionGoal(PathfinderMob mob, double speedModifier) { this.mob = mob; this.speedModifier = speedModifier; }
    @Override public boolean m_8036_() { return false; }
}
