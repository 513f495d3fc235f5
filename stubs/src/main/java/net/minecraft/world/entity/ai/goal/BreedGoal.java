// Stand-in for Minecraft's BreedGoal (the game is not served here): an animal in love mates with a partner in love close by (path finding does nothing).
package net.minecraft.world.entity.ai.goal;

import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.Animal;

public class BreedGoal extends Goal {
    protected final Animal f_25113_;
    @Nullable protected Animal f_25115_;
    private final double speedModifier;
    private int loveTime;
    public BreedGoal(Animal animal, double speedModifier) { this.f_25113_ = animal; this.speedModifier = speedModifier; }
    @Override public boolean m_8036_() {
        if (!f_25113_.m_27593_()) return false;
        f_25115_ = null; double best = Double.MAX_VALUE;
        for (Animal a : f_25113_.m_9236_().m_6443_(f_25113_.getClass(), f_25113_.m_20191_().m_82400_(8.0), a -> a != f_25113_ && f_25113_.m_7848_(a)))
            if (f_25113_.m_20280_(a) < best) { best = f_25113_.m_20280_(a); f_25115_ = a; }
        return f_25115_ != null;
    }
    @Override public boolean m_8045_() { return f_25115_ != null && f_25115_.m_6084_() && f_25115_.m_27593_() && loveTime < 60; }
    @Override public void m_8041_() { f_25115_ = null; loveTime = 0; }
    @Override public void m_8037_() {
        // Unlike Minecraft, the goal neither looks at nor walks toward the partner, so breeding
        // happens only if the pair already stand within 3 blocks.
        if (++loveTime >= 60 && f_25113_.m_20280_(f_25115_) < 9.0 && f_25113_.m_9236_() instanceof ServerLevel sl) f_25113_.m_27563_(sl, f_25115_);
    }
}
