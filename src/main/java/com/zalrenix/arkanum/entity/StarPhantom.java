/*
 * A Phantom subtype that, when f_46443_ is true, may spawn one particle behind itself on each
 * m_8119_ call, and whose m_21527_ always returns false.
 */
package com.zalrenix.arkanum.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.level.Level;

/** A phantom that trails particles behind it and never burns in daylight. */
public class StarPhantom extends Phantom {

    public StarPhantom(EntityType<? extends StarPhantom> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The spawn happens when m_188503_(3) returns 0. The spot is set back two motion steps on
        // X and Z, so a motion of +0.5 on X puts the particle 1.0 behind.
        if (this.m_9236_().f_46443_ && this.f_19796_.m_188503_(3) == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123810_,
                    m_20185_() - m_20184_().f_82479_ * 2.0,
                    m_20186_() + 0.2,
                    m_20189_() - m_20184_().f_82481_ * 2.0, 0, 0, 0);
        }
    }

    @Override
    public boolean m_21527_() {
        return false;
    }
}
