/*
 * A hostile melee monster that keeps a synced VEILED flag and recomputes it on every m_8024_ call.
 * The flag is cleared by any of three things: a 60-call reveal countdown, a target within 5.5
 * blocks, or a non-spectator player within 5.5 blocks. The countdown is started by damage that
 * m_6469_ accepts on the server, which also clears the flag at once. Only a change of the flag is
 * written back. Hits on living entities add effects, and death is reported to
 * ArkanumMobs.mobKilled after the parent handling.
 */
package com.zalrenix.arkanum.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;

public class ShadowWraith extends Monster {
    /**
     * Set to 60 by accepted server-side damage and lowered by one per m_8024_ call. While above
     * zero the veil test fails, so the wraith stays unveiled.
     */
    private int revealTicks;
    /**
     * Kept in the entity's synced data so isVeiled reads one shared value. m_8097_ registers it as
     * true, so a new wraith starts veiled.
     */
    private static final EntityDataAccessor<Boolean> VEILED =
            SynchedEntityData.m_135353_(ShadowWraith.class, EntityDataSerializers.f_135035_);

    public ShadowWraith(EntityType<? extends ShadowWraith> type, Level level) {
        super(type, level);
        this.f_21364_ = 10;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 26.0)
                .m_22268_(Attributes.f_22281_, 5.0)
                .m_22268_(Attributes.f_22279_, 0.27)
                .m_22268_(Attributes.f_22277_, 24.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(VEILED, true);
    }

    public boolean isVeiled() {
        return this.f_19804_.m_135370_(VEILED);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.1, false));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.7));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 12.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // The target and the nearest player within 5.5 are each read once here and reused by the
        // veil test below.
        LivingEntity t = m_5448_();
        Player near = this.m_9236_().m_45930_(this, 5.5);

        // Stops at zero rather than going negative, because the veil test below compares with
        // exactly 0.
        if (this.revealTicks > 0) {
            this.revealTicks--;
        }
        // Veiled unless recently hurt, the target is close, or a non-spectator player is nearby.
        boolean veil = this.revealTicks == 0
                && (t == null || m_20280_(t) > 30.25)
                && (near == null || near.m_5833_());
        // Writing only on a change makes the particle burst and sound fire once per unveiling, not
        // every tick. m_6469_ clears VEILED itself, so being hurt while veiled unveils without
        // this burst.
        if (veil != isVeiled()) {
            this.f_19804_.m_135381_(VEILED, veil);
            if (!veil && this.m_9236_() instanceof ServerLevel sl) {
                // Emerging from the veil.
                sl.m_8767_(ParticleTypes.f_123755_, m_20185_(),
                        m_20186_() + 1.0, m_20189_(), 12, 0.3, 0.6, 0.3, 0.02);
                m_5496_(SoundEvents.f_12232_, 0.8F, 0.6F);
            }
        }
        // One faint particle on every fourth tick count, for example counts 0, 4 and 8.
        if (this.f_19797_ % 4 == 0 && this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123762_, m_20185_(), m_20186_() + 0.6,
                    m_20189_(), 1, 0.25, 0.4, 0.25, 0.005);
        }
        // Checked every 20 counts, but the effect lasts 40 ticks at amplifier 1. It therefore
        // never lapses while the wraith stands in block light of 11 or more.
        if (this.f_19797_ % 20 == 0
                && this.m_9236_().m_45517_(LightLayer.BLOCK, m_20183_()) >= 11) {
            m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 1));
        }
    }

    @Override
    public boolean m_7327_(Entity target) {
        // The effects apply only when the parent attack reports a hit on a living entity. The
        // second effect is added when m_188503_(3) returns 0.
        boolean hit = super.m_7327_(target);
        if (hit && target instanceof LivingEntity le) {
            le.m_147207_(new MobEffectInstance(MobEffects.f_216964_, 60, 0), this);
            if (this.f_19796_.m_188503_(3) == 0) {
                le.m_147207_(new MobEffectInstance(MobEffects.f_19610_, 30, 0), this);
            }
        }
        return hit;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Only when the parent accepted the damage and f_46443_ is false does this restart the
        // 60-call reveal and clear VEILED immediately, without waiting for the next m_8024_.
        boolean r = super.m_6469_(source, amount);
        if (r && !this.m_9236_().f_46443_) {
            this.revealTicks = 60;
            this.f_19804_.m_135381_(VEILED, false);
        }
        return r;
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        // Called after the parent death handling has run.
        ArkanumMobs.mobKilled(this, source);
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21641_;
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12404_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12231_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12229_;
    }

    @Override
    public float m_6100_() {
        return 0.5F;
    }
}
