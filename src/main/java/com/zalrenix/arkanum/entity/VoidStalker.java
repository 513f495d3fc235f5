/*
 * A hostile melee monster that teleports next to its target when the target is in a middle
 * distance band. A cooldown spaces the blinks, and it is longer after a successful blink than
 * after a failed one. Hits on living entities add an effect; server players also gain 1.0
 * instability in their ArcanePlayerData, followed by PlayerDataEvents.sync. Projectile damage can
 * instead make it blink to the attacker and take no damage, and deaths are reported to
 * ArkanumMobs.mobKilled.
 */
package com.zalrenix.arkanum.entity;

import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.player.PlayerDataEvents;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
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

public class VoidStalker extends Monster {
    /**
     * Each new instance waits 60 m_8024_ calls before its first blink. While there is no target,
     * the cooldown sits at 0, so a blink can follow as soon as a target enters range.
     */
    private int blinkCooldown = 60;

    public VoidStalker(EntityType<? extends VoidStalker> type, Level level) {
        super(type, level);
        this.f_21364_ = 12;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 40.0)
                .m_22268_(Attributes.f_22281_, 7.0)
                .m_22268_(Attributes.f_22284_, 4.0)
                .m_22268_(Attributes.f_22279_, 0.30)
                .m_22268_(Attributes.f_22277_, 32.0);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.2, false));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        LivingEntity target = m_5448_();
        if (this.blinkCooldown > 0) {
            this.blinkCooldown--;
        }
        // Blink next to the target when it is between 4 and 24 blocks away.
        if (target != null && target.m_6084_() && this.blinkCooldown == 0
                && m_20280_(target) > 16.0 && m_20280_(target) < 24.0 * 24.0) {
            // On success the cooldown becomes 80 plus m_188503_(60). A failed blink retries after
            // only 20 calls.
            if (ArkanumMobs.blinkNear(this, target, 2.0)) {
                this.blinkCooldown = 80 + this.f_19796_.m_188503_(60);
            } else {
                this.blinkCooldown = 20;
            }
        }
        // One particle on every fifth tick count, spawned only on a ServerLevel.
        if (this.f_19797_ % 5 == 0 && this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + 1.2,
                    m_20189_(), 1, 0.25, 0.5, 0.25, 0.01);
        }
    }

    @Override
    public boolean m_7327_(Entity target) {
        boolean hit = super.m_7327_(target);
        if (hit && target instanceof LivingEntity le) {
            // The effect lasts 80 ticks on every living entity hit. For server players, sync runs
            // after the ifPresent whether or not ArcanePlayerData.get found data.
            le.m_147207_(new MobEffectInstance(MobEffects.f_19613_, 80, 0), this);
            if (le instanceof ServerPlayer sp) {
                ArcanePlayerData.get(sp).ifPresent(d -> d.addInstability(1.0f));
                PlayerDataEvents.sync(sp);
            }
        }
        return hit;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Half the time, a projectile hit makes the stalker blink to the shooter instead.
        if (!this.m_9236_().f_46443_ && source.m_269533_(DamageTypeTags.f_268524_)
                && this.f_19796_.m_188501_() < 0.5f
                && source.m_7639_() instanceof LivingEntity shooter) {
            // Distances in this class are squared: 16.0 is 4 squared and 24.0 * 24.0 is 576. A
            // target 10 blocks away (100) is in the blink band; one 3 blocks away (9) is not.
            // Here, returning false skips super.m_6469_, so the hit does nothing when the blink
            // succeeds. A failed blink, a roll of 0.5 or more, client side, a non-projectile or a
            // non-living m_7639_ all fall through to normal damage.
            if (ArkanumMobs.blinkNear(this, shooter, 3.0)) {
                return false;
            }
        }
        return super.m_6469_(source, amount);
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        // Reported only after the parent death handling has run.
        ArkanumMobs.mobKilled(this, source);
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_11899_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_11849_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_11900_;
    }

    @Override
    public float m_6100_() {
        return 0.6F;
    }
}
