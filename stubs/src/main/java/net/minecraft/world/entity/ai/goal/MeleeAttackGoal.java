// Stand-in for Minecraft's MeleeAttackGoal (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    private final PathfinderMob mob;
    private final double speedModifier;
    private final boolean followingTargetEvenIfNotSeen;
    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) { this.mob = mob; this.speedModifier = speedModifier; this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen; m_7021_(java.util.EnumSet.of(Flag.MOVE, Flag.LOOK)); }
    private int ticksUntilNextAttack;
    /** Path finding does nothing here: the goal hits a live target once it stands within reach, every 20 ticks. */
    @Override public boolean m_8036_() { net.minecraft.world.entity.LivingEntity t = mob.m_5448_(); return t != null && t.m_6084_(); }
    @Override public void m_8056_() { ticksUntilNextAttack = 0; }
    @Override public void m_8037_() {
        net.minecraft.world.entity.LivingEntity t = mob.m_5448_();
        if (t == null) return;
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
        double reachSqr = mob.m_20205_() * 2.0F * mob.m_20205_() * 2.0F + t.m_20205_();
        if (ticksUntilNextAttack <= 0 && mob.m_20280_(t) <= reachSqr) { ticksUntilNextAttack = 20; mob.m_6674_(net.minecraft.world.InteractionHand.MAIN_HAND); mob.m_7327_(t); }
    }
}
