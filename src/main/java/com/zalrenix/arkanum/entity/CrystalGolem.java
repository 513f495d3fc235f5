/*
 * Runs a slow, heavy melee monster that adds upward motion to whatever it hits and mirrors its
 * swing on clients through entity event 4. A Forge subscriber listens for projectile impacts and,
 * when the hit entity is a CrystalGolem and the event can be cancelled, calls deflect. On the
 * server, and three times in four, deflect reverses spell projectiles and non-trident arrows,
 * makes the golem the projectile's owner and targets the shooter if the golem has no target.
 * Cancelling the event stops the original impact.
 */
package com.zalrenix.arkanum.entity;

import com.zalrenix.arkanum.spell.SpellProjectile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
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
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Crystal Golem: a tough, heavily armoured melee monster that can't be knocked back and
 * launches what it hits upward. Three times in four it deflects spell projectiles and arrows
 * that hit it, sending them back, and turns on the shooter if it has no target yet.
 */
public class CrystalGolem extends Monster {
    /**
     * Swing timer, counted down in m_8107_. On the server it is set by m_7327_; on clients it is
     * set by entity event 4.
     */
    private int attackAnim;

    public CrystalGolem(EntityType<? extends CrystalGolem> type, Level level) {
        super(type, level);
        // The constructor also calls m_274367_(1.0F); nothing else in this class reads that value.
        this.f_21364_ = 16;
        this.m_274367_(1.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 70.0)
                .m_22268_(Attributes.f_22281_, 9.0)
                .m_22268_(Attributes.f_22284_, 10.0)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22279_, 0.2)
                .m_22268_(Attributes.f_22277_, 20.0);
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, true));
        f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.5));
        f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 8.0F));
        f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        // The m_26044_() variant is used for the retaliation goal.
        f_21346_.m_25352_(1, new HurtByTargetGoal(this).m_26044_());
    }

    public int attackAnim() { return attackAnim; }

    @Override
    public void m_8107_() {
        if (attackAnim > 0) attackAnim--;
        super.m_8107_();
    }

    @Override
    public void m_7822_(byte id) {
        // Entity event 4 is the one m_7327_ broadcasts, so clients start the same 10-step swing as
        // the server.
        if (id == 4) attackAnim = 10;
        else super.m_7822_(id);
    }

    @Override
    public boolean m_7327_(Entity target) {
        this.attackAnim = 10;
        // Broadcast before the hit resolves, so the swing shows even when the attack misses.
        this.m_9236_().m_7605_(this, (byte) 4);
        boolean hit = super.m_7327_(target);
        if (hit) {
            // Launch the target upward.
            target.m_20256_(target.m_20184_().m_82520_(0, 0.55, 0));
            target.f_19864_ = true;
            this.m_5496_(SoundEvents.f_12057_, 1.0F, 0.8F);
        }
        return hit;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (source.m_269533_(DamageTypeTags.f_268549_)) return false;
        return super.m_6469_(source, amount);
    }

    /** The deflection: spell projectiles and arrows (not tridents) are sent back, three times in four. */
    boolean deflect(Projectile proj) {
        // Never runs on the client. Random values of 0.75 or higher let the projectile through,
        // which gives the 3-in-4 chance.
        if (m_9236_().f_46443_ || f_19796_.m_188501_() >= 0.75F) return false;
        // Spell projectiles always qualify; other projectiles qualify only if they are arrows but
        // not tridents.
        if (!(proj instanceof SpellProjectile)
                && (!(proj instanceof AbstractArrow) || proj instanceof ThrownTrident)) return false;
        Vec3 v = proj.m_20184_();
        // Scales velocity by -0.6 and adds 0.1 upward, so (1, 0, 0) becomes (-0.6, 0.1, 0).
        proj.m_20256_(v.m_82490_(-0.6).m_82520_(0, 0.1, 0));
        // The shooter is read before m_5602_(this) is applied, so it refers to whoever fired the
        // projectile rather than the golem.
        Entity shooter = proj.m_19749_();
        proj.m_5602_(this);
        proj.f_19864_ = true;
        if (m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_175827_, m_20185_(), m_20186_() + 1.4, m_20189_(), 12, 0.5, 0.6, 0.5, 0.1);
        }
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_144245_, SoundSource.HOSTILE, 1.5F, 1.4F);
        // Only takes a new target when it has none, and never targets itself, so an existing
        // target is kept.
        if (shooter instanceof LivingEntity le && m_5448_() == null && le != this) m_6710_(le);
        return true;
    }

    @Mod.EventBusSubscriber(modid = "arkanum")
    public static final class Events {
        private Events() {}

        @SubscribeEvent
        public static void onImpact(ProjectileImpactEvent e) {
            // Because the checks are joined with &&, deflect is only called once the hit is on a
            // golem and the event is cancelable; otherwise the projectile is left untouched and
            // impacts normally.
            if (e.getRayTraceResult() instanceof EntityHitResult h
                    && h.m_82443_() instanceof CrystalGolem g && e.isCancelable()
                    && g.deflect(e.getProjectile())) e.setCanceled(true);
        }
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        // Runs after the superclass death handling, for every damage source.
        ArkanumMobs.mobKilled(this, source);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Occasional client-side sparkle above the head.
        if (m_9236_().f_46443_ && f_19796_.m_188503_(8) == 0) {
            m_9236_().m_7106_(ParticleTypes.f_175827_,
                    m_20185_() + (f_19796_.m_188500_() - 0.5), m_20186_() + 1.8 + f_19796_.m_188500_() * 0.4,
                    m_20189_() + (f_19796_.m_188500_() - 0.5), 0, 0.01, 0);
        }
    }

    @Override protected SoundEvent m_7515_() { return SoundEvents.f_144243_; }
    @Override protected SoundEvent m_7975_(DamageSource source) { return SoundEvents.f_12008_; }
    @Override protected SoundEvent m_5592_() { return SoundEvents.f_12059_; }
    @Override protected void m_7355_(BlockPos pos, BlockState state) {
        this.m_5496_(SoundEvents.f_12010_, 0.8F, 0.9F);
    }
}
