/*
 * Defines a hostile mob that slows its own descent, climbs toward targets well above it and
 * attacks through BoltAttackGoal, which fires three-bolt volleys via ArkanumMobs.bolt. A boolean
 * in persistent data marks Archmage minions, making the mob ignore Archmage damage, yield no
 * experience and return false from m_6125_. Deaths are reported to ArkanumMobs.mobKilled after the
 * superclass handling.
 */
package com.zalrenix.arkanum.entity;

import java.util.EnumSet;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Élémental Arcanique — flottant, insensible aux dégâts de chute, avec une attaque
 * à distance de projectiles arcaniques.
 */
public class ArcaneElemental extends Monster {

    public ArcaneElemental(EntityType<? extends ArcaneElemental> type, Level level) {
        super(type, level);
        this.f_21364_ = 12;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 30.0D)
                .m_22268_(Attributes.f_22281_, 4.0D)
                .m_22268_(Attributes.f_22279_, 0.25D)
                .m_22268_(Attributes.f_22277_, 40.0D);
    }

    @Override
    protected void m_8099_() {
        // BoltAttackGoal is added with 4, below the 5 to 8 of the movement and look goals; the
        // second selector gets HurtByTargetGoal at 1 and the player-seeking
        // NearestAttackableTargetGoal at 2.
        this.f_21345_.m_25352_(4, new BoltAttackGoal(this));
        this.f_21345_.m_25352_(5, new MoveTowardsRestrictionGoal(this, 1.0D));
        this.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 1.0D, 0.0F));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void m_8107_() {
        // Chute ralentie : décélération verticale en douceur.
        if (!m_20096_() && m_20184_().f_82480_ < 0.0D) {
            // Each run with a negative vertical speed and the first check false scales that
            // component by 0.6, so -1.0 becomes -0.6 and then -0.36 before super.m_8107_ is
            // called.
            m_20256_(m_20184_().m_82542_(1.0D, 0.6D, 1.0D));
        }
        // The dust uses the colour vector (0.5, 0.75, 1.0) at scale 1.0 with zero velocity, and
        // spawns only when m_188503_(3) returns 0.
        if (m_9236_().f_46443_ && this.f_19796_.m_188503_(3) == 0) {
            m_9236_().m_7106_(new DustParticleOptions(new Vector3f(0.5F, 0.75F, 1.0F), 1.0F),
                    m_20208_(0.6D), m_20187_(), m_20262_(0.6D), 0.0D, 0.0D, 0.0D);
        }
        super.m_8107_();
    }

    @Override
    protected void m_8024_() {
        // S'élève vers une cible visible nettement plus haute.
        LivingEntity target = m_5448_();
        if (target != null && target.m_20188_() > m_20188_() + 1.5D && m_6779_(target)) {
            Vec3 v = m_20184_();
            // Vertical speed moves 30% of the way toward 0.3 on each run: from 0 it becomes 0.09
            // and from -0.2 it becomes -0.05, so repeated runs approach 0.3 without overshooting.
            m_20256_(v.m_82520_(0.0D, (0.3D - v.f_82480_) * 0.3D, 0.0D));
            this.f_19812_ = true;
        }
        super.m_8024_();
    }

    @Override
    public boolean m_142535_(float distance, float damageMultiplier, DamageSource source) {
        return false;
    }

    @Override
    public float m_213856_() {
        return 1.0F;
    }

    /** Vrai si cet élémental est un allié d'invocation de l'Archimage. */
    private boolean isArchmageMinion() {
        // Nothing caches the flag, so m_6469_, m_6125_ and m_213860_ each see its current value.
        return getPersistentData().m_128471_("arkanum_archmage_minion");
    }

    /** Les élémentaux invoqués sont insensibles aux dégâts causés par l'Archimage. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Damage whose m_7639_ is an Archmage is dropped without reaching super; any other source,
        // and any damage to a non-minion, goes through.
        if (isArchmageMinion() && source.m_7639_() instanceof Archmage) return false;
        return super.m_6469_(source, amount);
    }

    @Override
    protected boolean m_6125_() {
        return !isArchmageMinion() && super.m_6125_();
    }

    /** Les élémentaux invoqués ne donnent pas d'expérience. */
    @Override
    public int m_213860_() {
        return isArchmageMinion() ? 0 : super.m_213860_();
    }

    @Override
    public void m_6667_(DamageSource source) {
        // super runs first, so the kill reaches ArkanumMobs only after the superclass death
        // handling.
        super.m_6667_(source);
        ArkanumMobs.mobKilled(this, source);
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_144243_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_144052_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_144050_;
    }

    /**
     * Attaque à distance : salves de 3 projectiles arcaniques jusqu'à 20 blocs.
     * Recule sous 6 blocs, poursuit la cible au-delà de 14 blocs ou hors de vue.
     */
    static class BoltAttackGoal extends Goal {
        private final ArcaneElemental mob;
        /**
         * cooldown counts m_8037_ calls down to the next bolt; shots is the bolt's index within
         * the current volley, 0 to 2.
         */
        private int cooldown;
        private int shots;

        BoltAttackGoal(ArcaneElemental mob) {
            this.mob = mob;
            m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            LivingEntity t = mob.m_5448_();
            return t != null && t.m_6084_() && mob.m_6779_(t);
        }

        @Override
        public void m_8056_() {
            // Starting at 20 means the first bolt leaves on the twentieth m_8037_ call after the
            // goal starts.
            this.cooldown = 20;
            this.shots = 0;
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8037_() {
            LivingEntity t = mob.m_5448_();
            if (t == null) return;
            mob.m_21563_().m_24960_(t, 30.0F, 30.0F);
            double d = mob.m_20280_(t);
            boolean sees = mob.m_21574_().m_148306_(t);
            // The thresholds 196, 36 and 400 are 14, 6 and 20 squared, matching the block
            // distances in the class comment, so d is compared in squared units.
            if (d > 196.0D || !sees) {
                mob.m_21573_().m_5624_(t, 1.0D);
            } else if (d < 36.0D) {
                mob.m_21566_().m_24988_(-0.5F, 0.0F);
            } else {
                mob.m_21573_().m_26573_();
            }
            // Salve : 3 orbes espacés de 6 ticks, puis pause de 60 ticks.
            if (--this.cooldown > 0 || !sees || d > 400.0D) return;
            // Shot indexes 0, 1 and 2 give offsets of -7, 0 and 7.
            float spread = (shots - 1) * 7.0F; // décalage angulaire selon le rang dans la salve
            // Orbe arcanique + ralentissement (2 s).
            ArkanumMobs.bolt(mob, t, 4.0F, "minecraft:enchant", 0x7FB2FF, 0.9F, 1.1F,
                    spread, new MobEffectInstance(MobEffects.f_19597_, 40, 0));
            mob.m_9236_().m_5594_(null, mob.m_20183_(), SoundEvents.f_276532_, SoundSource.HOSTILE, 1.0F, 1.6F);
            // After the third bolt the index wraps to 0 with a 60-call pause; otherwise the next
            // bolt follows 6 calls later.
            if (++this.shots >= 3) { this.shots = 0; this.cooldown = 60; } else { this.cooldown = 6; }
            // Particules au premier orbe de la salve.
            if (mob.m_9236_() instanceof ServerLevel sl && shots == 1) {
                sl.m_8767_(ParticleTypes.f_123809_,
                        mob.m_20185_(), mob.m_20186_() + 1.0D, mob.m_20189_(), 15, 0.4D, 0.4D, 0.4D, 0.5D);
            }
        }

    }
}
