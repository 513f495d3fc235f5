/*
 * A Fox subclass whose breeding always produces a new ASTRAL_FOX entity, and which, on ticks where
 * the level flag checked in m_8119_ is set, has a 1-in-12 chance to spawn a single particle near
 * its body.
 */
package com.zalrenix.arkanum.entity;

import com.zalrenix.arkanum.registry.ModEntities;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Spirit fox: breeding yields itself, and it sheds particles on the client.
 */
public class AstralFox extends Fox {

    public AstralFox(EntityType<? extends AstralFox> type, Level level) {
        super(type, level);
    }

    @Nullable
    @Override
    public Fox m_142606_(ServerLevel level, AgeableMob partner) {
        // The partner is ignored, so the offspring is the same type whatever the fox was bred
        // with.
        return ModEntities.ASTRAL_FOX.get().m_20615_(level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The parent tick runs first so normal fox behaviour is kept, and a draw of 0 from 12
        // gives one particle per twelve ticks on average.
        if (m_9236_().f_46443_ && this.f_19796_.m_188503_(12) == 0) {
            // The height is 0.3 to 0.6 above the base value, and the only nonzero velocity is 0.01
            // in the middle component.
            m_9236_().m_7106_(ParticleTypes.f_123810_,
                    m_20208_(0.6),
                    m_20186_() + 0.3 + this.f_19796_.m_188500_() * 0.3,
                    m_20262_(0.6),
                    0.0, 0.01, 0.0);
        }
    }
}
