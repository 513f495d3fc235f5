// Stand-in for Minecraft's NearestAttackableTargetGoal (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    private final Mob mob;
    private final Class<T> targetType;
    private final int randomInterval;
    private final boolean mustSee;
    private final boolean mustReach;
    @Nullable private final Predicate<LivingEntity> targetConditions;
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) { this(mob, targetType, 10, mustSee, false, null); }
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach, @Nullable Predicate<LivingEntity> targetConditions) { this.mob = mob; this.targetType = targetType; this.randomInterval = randomInterval; this.mustSee = mustSee; this.mustReach = mustReach; this.targetConditions = targetConditions; }
    @Nullable protected LivingEntity f_26050_;
    /** Picks the nearest living entity of the type within the follow range that the mob may attack. */
    @Override public boolean m_8036_() {
        if (randomInterval > 0 && mob.m_217043_().m_188503_(randomInterval) != 0) return false;
        double range = mob.m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22277_);
        f_26050_ = null; double best = Double.MAX_VALUE;
        // mustSee and mustReach are ignored here, unlike Minecraft, which checks line of sight and
        // path reachability before picking a target.
        for (T e : mob.m_9236_().m_6443_(targetType, mob.m_20191_().m_82377_(range, 4.0, range), e -> e != mob && e.m_6084_())) {
            if (e instanceof net.minecraft.world.entity.player.Player p && (p.m_5833_() || p.m_7500_())) continue;
            if (targetConditions != null && !targetConditions.test(e)) continue;
            if (!mob.m_6779_(e) || !mob.m_6549_(e.m_6095_())) continue;
            double d = mob.m_20280_(e);
            if (d <= range * range && d < best) { best = d; f_26050_ = e; }
        }
        return f_26050_ != null;
    }
    /**
     * Unlike Minecraft, continuing has no follow-range limit, so the target is kept however far it
     * goes.
     */
    @Override public boolean m_8045_() { LivingEntity t = mob.m_5448_(); return t != null && t.m_6084_() && mob.m_6779_(t); }
    @Override public void m_8056_() { mob.m_6710_(f_26050_); }
    @Override public void m_8041_() { mob.m_6710_(null); }
}
