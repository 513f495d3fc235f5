/*
 * Defines three passive creatures built on vanilla Rabbit, Bat and Frog: two add particle trails
 * on the client side of each tick, and two replace breeding so offspring are of the same modded
 * entity type.
 */
package com.zalrenix.arkanum.entity;

import com.zalrenix.arkanum.registry.ModEntities;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.frog.Frog;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** Passive critters. */
public final class ArkanumCritters {

    private ArkanumCritters() { }

    /**
     * Moon Rabbit — a rabbit that sheds faint particles; its offspring are
     * Moon Rabbits.
     */
    public static class MoonRabbit extends Rabbit {

        public MoonRabbit(EntityType<? extends MoonRabbit> type, Level level) {
            super(type, level);
        }

        @Override
        public @Nullable Rabbit m_142606_(ServerLevel level, AgeableMob other) {
            return ModEntities.MOON_RABBIT.get().m_20615_(level);
        }

        @Override
        public void m_8119_() {
            super.m_8119_();
            // Client-side only, roughly one tick in 16, with a very slow upward drift.
            if (m_9236_().f_46443_ && f_19796_.m_188503_(16) == 0) {
                m_9236_().m_7106_(ParticleTypes.f_123810_,
                        m_20208_(0.5),
                        m_20186_() + 0.2 + f_19796_.m_188500_() * 0.3,
                        m_20262_(0.5), 0, 0.005, 0);
            }
        }
    }

    /**
     * Glowmoth — a bat that trails particles, with a high and very quiet voice.
     */
    public static class GlowMoth extends Bat {

        public GlowMoth(EntityType<? extends GlowMoth> type, Level level) {
            super(type, level);
        }

        @Override
        public void m_8119_() {
            super.m_8119_();
            // Client-side only, about one tick in 6, drifting slightly downward.
            if (m_9236_().f_46443_ && f_19796_.m_188503_(6) == 0) {
                m_9236_().m_7106_(ParticleTypes.f_175827_,
                        m_20208_(0.6), m_20187_(),
                        m_20262_(0.6), 0, -0.01, 0);
            }
        }

        @Override
        public float m_6100_() {
            return 1.6f;
        }

        @Override
        protected float m_6121_() {
            return 0.05f;
        }
    }

    /**
     * Toadstool Toad — a frog whose offspring are Toadstool Toads.
     */
    public static class ToadstoolToad extends Frog {

        public ToadstoolToad(EntityType<? extends ToadstoolToad> type, Level level) {
            super(type, level);
        }

        @Override
        public void m_27563_(ServerLevel level, Animal partner) {
            // Spawns a Toadstool Toad child instead of the default offspring.
            ToadstoolToad child = ModEntities.TOADSTOOL_TOAD.get().m_20615_(level);
            if (child != null) {
                // The child gets a random yaw from 0 to 360 and is spawned at the parent's
                // position.
                child.m_7678_(m_20185_(), m_20186_(), m_20189_(), f_19796_.m_188501_() * 360f, 0f);
                level.m_7967_(child);
            }
            // Both parents get the 6000 value and are reset even when no child could be created.
            m_146762_(6000);
            partner.m_146762_(6000);
            m_27594_();
            partner.m_27594_();
            level.m_8767_(ParticleTypes.f_123750_, m_20185_(), m_20186_() + 0.5, m_20189_(), 5, 0.3, 0.2, 0.3, 0);
        }
    }
}
