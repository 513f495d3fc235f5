/*
 * Defines a tougher skeleton whose arrows get one extra base damage and, for plain arrows, a
 * 30-tick effect. RuneLich marks its summons with the MINION persistent-data flag. For flagged
 * skeletons the overrides change two inherited values, and any damage sourced from a RuneLich is
 * ignored.
 */
package com.zalrenix.arkanum.entity;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Minion of the lich: tougher skeleton whose arrows carry an effect and extra damage. */
public class RuneSkeleton extends Skeleton {
    /**
     * Persistent-data key that RuneLich sets to true on the skeletons it summons; untagged
     * skeletons of this type keep the inherited behaviour in the two overrides that read it.
     */
    public static final String MINION = "ArkanumMinion";

    public RuneSkeleton(EntityType<? extends RuneSkeleton> type, Level level) {
        super(type, level);
        this.f_21364_ = 10;
    }

    /**
     * Starts from the base skeleton attributes and overrides three of their values.
     */
    public static AttributeSupplier.Builder m_32166_() {
        return AbstractSkeleton.m_32166_()
                .m_22268_(Attributes.f_22276_, 30.0)
                .m_22268_(Attributes.f_22284_, 4.0)
                .m_22268_(Attributes.f_22277_, 24.0);
    }

    @Override protected SoundEvent m_7515_() { return SoundEvents.f_12423_; }
    @Override protected SoundEvent m_7975_(DamageSource s) { return SoundEvents.f_12381_; }
    @Override protected SoundEvent m_5592_() { return SoundEvents.f_12424_; }

    @Override
    protected AbstractArrow m_7932_(ItemStack quiver, float power) {
        AbstractArrow arrow = super.m_7932_(quiver, power);
        // Only plain Arrow instances get the effect, but every arrow has its base damage read and
        // raised by 1.
        if (arrow instanceof Arrow a) a.m_36870_(new MobEffectInstance(MobEffects.f_19620_, 30, 0));
        arrow.m_36781_(arrow.m_36789_() + 1.0);
        return arrow;
    }

    @Override
    protected boolean m_21527_() { return false; } // doesn't burn in sunlight

    @Override
    protected void m_149840_() { m_146917_(0); m_149842_(false); } // never converts from freezing

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // the lich can't hurt its minions
        if (source.m_7639_() instanceof RuneLich) return false;
        return super.m_6469_(source, amount);
    }

    @Override
    protected boolean m_6125_() { return !getPersistentData().m_128471_(MINION) && super.m_6125_(); }

    @Override
    public int m_213860_() { return getPersistentData().m_128471_(MINION) ? 0 : super.m_213860_(); }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        // The kill hook runs after the inherited death handling, for tagged and untagged skeletons
        // alike.
        ArkanumMobs.mobKilled(this, source);
    }
}
