/*
 * A spider variant built on the parent's attribute builder with four values overridden. Its melee
 * hits slow, then freeze, living targets, and damage from a CrystalColossus is refused. Tagged
 * damage is cut to 60 percent, particles are spawned server-side, and deaths are reported to
 * ArkanumMobs.
 */
package com.zalrenix.arkanum.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.level.Level;

/** <b>Crystal Spider</b> — a tougher spider that cannot be hurt by a {@link CrystalColossus}. */
public class CrystalSpider extends Spider {

    public CrystalSpider(EntityType<? extends CrystalSpider> type, Level level) {
        super(type, level);
        this.f_21364_ = 10;
    }

    public static AttributeSupplier.Builder m_33815_() {
        return Spider.m_33815_()
                .m_22268_(Attributes.f_22276_, 30.0)
                .m_22268_(Attributes.f_22281_, 5.0)
                .m_22268_(Attributes.f_22284_, 8.0)
                .m_22268_(Attributes.f_22279_, 0.32);
    }

    @Override
    public boolean m_7327_(Entity target) {
        boolean hit = super.m_7327_(target);
        // The effect and freeze apply only when the parent attack landed and the target is living,
        // so misses and non-living targets get nothing extra.
        if (hit && target instanceof LivingEntity le) {
            le.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 60, 1), this);
            // Adds 40 per hit but caps at 60 above m_146891_(); with that at 140, hits give 40,
            // 80, 120, 160, 200, then stay at 200.
            le.m_146917_(Math.min(le.m_146888_() + 40, le.m_146891_() + 60)); // crystalline venom — freezes the target
        }
        return hit;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The colossus check runs before scaling, so its damage is refused outright; other tagged
        // damage of 10 arrives at the parent as 6.
        if (source.m_7639_() instanceof CrystalColossus) return false;   // immune to its colossus
        if (source.m_269533_(DamageTypeTags.f_268524_)) amount *= 0.6f; // projectile resistance
        return super.m_6469_(source, amount);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // f_19797_ % 10 limits the particle burst to one tick in ten, and only on the server,
        // where sending particles needs a ServerLevel.
        if (!m_9236_().f_46443_ && this.f_19797_ % 10 == 0 && m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_175827_, m_20185_(), m_20186_() + 0.6, m_20189_(), 1, 0.4, 0.2, 0.4, 0D);
        }
    }

    // Summoned minions are flagged with "ArkanumMinion" and give no experience.
    @Override protected boolean m_6125_() { return !getPersistentData().m_128471_("ArkanumMinion") && super.m_6125_(); }
    /**
     * A missing "ArkanumMinion" flag reads as false, so unflagged spiders keep the parent's
     * experience.
     */
    @Override public int m_213860_() { return getPersistentData().m_128471_("ArkanumMinion") ? 0 : super.m_213860_(); }

    @Override
    public void m_6667_(DamageSource source) {
        // The parent's death handling runs before the kill is reported to ArkanumMobs.
        super.m_6667_(source);
        ArkanumMobs.mobKilled(this, source);
    }
}
