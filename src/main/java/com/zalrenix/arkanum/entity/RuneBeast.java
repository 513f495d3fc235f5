/*
 * Defines a hostile monster that deals its hits through the HoglinBase helpers and grows stronger
 * near rune blocks. Whenever f_19797_ % 40 is 7, m_8024_ counts matching blocks in a 9x5x9 box,
 * derives runePower from 0 to 3 and applies two 60-tick effects; runePower also sets the particle
 * count. On a hit, attackAnim is set to 10 and mirrored to clients through entity event 4, handled
 * in m_7822_ and counted down in m_8107_. After the superclass death handling, m_6667_ passes each
 * death to ArkanumMobs.mobKilled.
 */
package com.zalrenix.arkanum.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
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
import net.minecraft.world.entity.monster.hoglin.HoglinBase;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class RuneBeast extends Monster implements HoglinBase {

    /**
     * Runs from 10 down to 0 and is read through m_7575_; it is set on the server and on clients
     * alike.
     */
    private int attackAnim;
    /**
     * Stays between 0 and 3 and keeps its last value between the recounts in m_8024_.
     */
    private int runePower;

    public RuneBeast(EntityType<? extends RuneBeast> type, Level level) {
        super(type, level);
        f_21364_ = 14;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 46.0)
                .m_22268_(Attributes.f_22281_, 6.0)
                .m_22268_(Attributes.f_22282_, 1.0)
                .m_22268_(Attributes.f_22284_, 4.0)
                .m_22268_(Attributes.f_22278_, 0.6)
                .m_22268_(Attributes.f_22279_, 0.28)
                .m_22268_(Attributes.f_22277_, 20.0);
    }

    @Override
    protected void m_8099_() {
        // Floating at priority 0 beats melee at 2; slots 1 and 3 to 5 are empty.
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.15, true));
        f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.6));
        f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 10.0f));
        f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        f_21346_.m_25352_(1, new HurtByTargetGoal(this).m_26044_());
        // Only players with m_20280_ below 36 qualify: one 5 blocks away gives 25 and is picked,
        // one 7 blocks away gives 49 and is not.
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
                p -> p.m_20280_(this) < 36));
    }

    @Override public int m_7575_() { return attackAnim; }
    public int runePower() { return runePower; }

    @Override
    public void m_8107_() {
        // Counts down once per call and never goes below 0.
        if (attackAnim > 0) attackAnim--;
        super.m_8107_();
    }

    @Override
    public void m_7822_(byte id) {
        // Id 4 is the event sent by m_7327_; it restarts the 10-step countdown on clients, and any
        // other id goes to the superclass.
        if (id == 4) attackAnim = 10;
        else super.m_7822_(id);
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // je mehr Runen im Umkreis, desto gefährlicher
        if (f_19797_ % 40 == 7) {
            // Integer division maps 0 to 3 runes to 0, 4 to 7 to 1 and 8 to 11 to 2, and 12 or
            // more are capped at 3.
            runePower = Math.min(3, countRunes() / 4);
            if (runePower > 0) {
                // The first amplifier is runePower - 1 (0 to 2) and the second is capped at 1.
                // Lasting 60 ticks against the 40-step recount, the effects overlap without a gap
                // while runePower stays above 0.
                m_7292_(new MobEffectInstance(
                        MobEffects.f_19600_, 60, runePower - 1, true, false));
                m_7292_(new MobEffectInstance(
                        MobEffects.f_19606_, 60, Math.min(1, runePower - 1),
                        true, false));
            }
        }
        // Whenever f_19797_ % 10 is 0, runePower * 2 particles are sent on the server: 2, 4 or 6.
        if (runePower > 0 && f_19797_ % 10 == 0 && m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123809_, m_20185_(), m_20186_() + 1.4, m_20189_(), runePower * 2, 0.5, 0.4, 0.5, 0.4);
        }
    }

    /**
     * Scans the inclusive box from offset (-4,-2,-4) to (4,2,4), 9 * 5 * 9 = 405 positions,
     * counting Blocks.f_50225_ and arkanum blocks whose path contains "rune".
     */
    private int countRunes() {
        int n = 0;
        BlockPos base = m_20183_();
        for (BlockPos p : BlockPos.m_121940_(base.m_7918_(-4, -2, -4), base.m_7918_(4, 2, 4))) {
            BlockState s = m_9236_().m_8055_(p);
            // States for which m_60795_ holds are skipped before any block or registry check.
            if (s.m_60795_()) continue;
            if (s.m_60713_(Blocks.f_50225_)) { n++; continue; }
            // A null registry key is not counted; otherwise the namespace must be exactly
            // "arkanum".
            ResourceLocation id = ForgeRegistries.BLOCKS.getKey(s.m_60734_());
            if (id != null && id.m_135827_().equals("arkanum")
                    && (id.m_135815_().contains("rune") || id.m_135815_().contains("runen"))) n++;
        }
        return n;
    }

    @Override
    public boolean m_7327_(Entity target) {
        // Only living targets are hit. attackAnim is set here and event 4 is broadcast so clients
        // start the same countdown; HoglinBase.m_34642_ does the hit and decides the result.
        if (target instanceof LivingEntity le) {
            attackAnim = 10;
            m_9236_().m_7605_(this, (byte) 4);
            m_5496_(SoundEvents.f_11958_, 1f, 0.7f);
            return HoglinBase.m_34642_(this, le);
        }
        return false;
    }

    @Override
    protected void m_6731_(LivingEntity defender) {
        // HoglinBase.m_34645_ applies only while m_6084_() holds.
        if (m_6084_()) HoglinBase.m_34645_(this, defender);
    }

    @Override public void m_6667_(DamageSource src) {
        // mobKilled gets the same damage source after the superclass death handling has run.
        super.m_6667_(src);
        ArkanumMobs.mobKilled(this, src);
    }

    @Override protected SoundEvent m_7515_() { return SoundEvents.f_11956_; }
    @Override protected SoundEvent m_7975_(DamageSource s) { return SoundEvents.f_11961_; }
    @Override protected SoundEvent m_5592_() { return SoundEvents.f_11960_; }
    @Override public float m_6100_() { return 0.75f; }
}
