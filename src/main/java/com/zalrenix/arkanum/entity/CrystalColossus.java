/*
 * Runs an iron-golem-based boss whose server AI step chooses between a close-range slam and a
 * fanned bolt volley against a living player target, summons spiders below half health and enrages
 * once below a quarter. Animation id, animation start time and phase are kept in synched entity
 * data: playAnim writes them on the server, and bossAnim, bossAnimAge and bossPhase read them so
 * the client sees the same state. startIntro turns the AI off and makes m_6469_ refuse all damage
 * until tickIntro counts introTicks down to zero and plays the roar. The enraged flag and any
 * remaining intro ticks are written to and read back from the entity's tag.
 */
package com.zalrenix.arkanum.entity;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.registry.ModEntities;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsTargetGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

/**
 * Crystal Colossus — a boss built on the iron golem. Up close it slams the ground, at range
 * it fires volleys of bolts, below half health it summons Crystal Spiders, and below a
 * quarter it enrages: faster movement, quicker attacks and a harder slam.
 */
public class CrystalColossus extends IronGolem implements Enemy, BossAnimated {
    /**
     * Id of the animation now playing, written by playAnim and read through bossAnim; 0 is what
     * bossAnim reports once an animation has outlived its length.
     */
    private static final EntityDataAccessor<Integer> ANIM = SynchedEntityData.m_135353_(CrystalColossus.class, EntityDataSerializers.f_135028_);
    /** Game time the current animation started. */
    private static final EntityDataAccessor<Integer> ANIM_T = SynchedEntityData.m_135353_(CrystalColossus.class, EntityDataSerializers.f_135028_);
    /** Boss phase as seen by clients. */
    private static final EntityDataAccessor<Integer> PHASE_SYNC = SynchedEntityData.m_135353_(CrystalColossus.class, EntityDataSerializers.f_135028_);

    /**
     * Writes the id and the start time together, so bossAnimAge always measures from the latest
     * call, even when the same id plays again.
     */
    @Override
    public void playAnim(int id) { f_19804_.m_135381_(ANIM, id); f_19804_.m_135381_(ANIM_T, (int) m_9236_().m_46467_()); }
    /**
     * Reports the stored id only while its age is within BossAnimated.length of that id. Because
     * ANIM_T starts at -10000, a freshly spawned entity has a large age and reports 0.
     */
    @Override public int bossAnim() { int a = f_19804_.m_135370_(ANIM); return bossAnimAge(0f) <= BossAnimated.length(a) ? a : 0; }
    /**
     * Age is game time minus the recorded start plus the partial tick pt. For example, a start at
     * 1000, a game time of 1012 and pt 0.5 give 12.5.
     */
    @Override public float bossAnimAge(float pt) { return (int) m_9236_().m_46467_() - f_19804_.m_135370_(ANIM_T) + pt; }
    @Override public int bossColor() { return 0x7FE5E8; }
    /** 1 normal · 2 below half · 3 enraged. */
    @Override public int bossPhase() {
        // Clients read the synced value; the server derives it, and enraged takes precedence over
        // the health check. At 200 of 350 health that gives 1, at 150 it gives 2, and once enraged
        // it stays 3 even after healing.
        return m_9236_().f_46443_ ? f_19804_.m_135370_(PHASE_SYNC) : enraged ? 3 : m_21223_() < m_21233_() * 0.5F ? 2 : 1;
    }

    /** Ticks left in the arrival sequence. */
    private int introTicks;

    /** Stays in peaceful difficulty. */
    @Override protected boolean m_8028_() { return false; }

    /** Start the arrival sequence: AI off and the intro animation plays until done. */
    public void startIntro() {
        // The countdown lasts exactly as long as the intro animation, so the AI comes back as that
        // animation ends.
        introTicks = BossAnimated.length(INTRO);
        // Adds a persistent flag that other code can check; nothing in this class reads it.
        this.getPersistentData().m_128379_("arkanum_intro", true);
        m_21557_(true);
        playAnim(INTRO);
    }
    /** No player interaction. */
    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }
    /** True while the arrival sequence runs. */
    public boolean inIntro() { return introTicks > 0; }

    /** Syncs the phase to clients and restores the AI once the intro runs out. */
    private void tickIntro() {
        // Pushes the server-side phase to PHASE_SYNC only when it differs, and only when f_19797_
        // is a multiple of 10, so clients can lag behind by up to that many counts.
        if (!m_9236_().f_46443_ && f_19797_ % 10 == 0
                && f_19804_.m_135370_(PHASE_SYNC) != bossPhase()) f_19804_.m_135381_(PHASE_SYNC, bossPhase());
        // The pre-decrement means the block runs once, on the call that takes introTicks from 1 to
        // 0; afterwards introTicks > 0 is false and the branch is skipped.
        if (!m_9236_().f_46443_ && introTicks > 0 && --introTicks == 0) {
            m_21557_(false);
            playAnim(ROAR);
        }
    }
    @Override public void m_8119_() { super.m_8119_(); tickIntro(); }
    /**
     * The start time of -10000 keeps bossAnim at 0 until the first playAnim call.
     */
    @Override protected void m_8097_() { super.m_8097_(); f_19804_.m_135372_(ANIM, 0); f_19804_.m_135372_(ANIM_T, -10000); f_19804_.m_135372_(PHASE_SYNC, 1); }

    /** Enrage: +35 % base movement speed. */
    private static final UUID ENRAGE = UUID.fromString("6b1f3c0e-2d7a-4c51-9a8e-5a3c0f11c0de");

    /**
     * Its progress is set from hpFrac on each AI step, before the check for a target, so the bar
     * stays current even when no player is targeted.
     */
    private final ServerBossEvent bossEvent = (ServerBossEvent) new ServerBossEvent(Component.m_237115_("entity.arkanum.crystal_colossus"),
            BossEvent.BossBarColor.BLUE, BossEvent.BossBarOverlay.NOTCHED_10).m_7003_(false);

    /**
     * Only ever goes from false to true during play. It is saved in m_7380_ and restored in
     * m_7378_, so the enrage block does not run a second time after a reload.
     */
    private boolean enraged;
    /**
     * Starting delays. All three count down only while the target is a living player, because the
     * AI step returns before the decrements otherwise.
     */
    private int slamCd = 100, volleyCd = 60, summonCd = 200;

    public CrystalColossus(EntityType<? extends CrystalColossus> type, Level level) {
        super(type, level);
        this.f_21364_ = 300;
        this.m_21530_();
    }

    /**
     * Builds on IronGolem's builder and overrides seven values; the 0.27 given to f_22279_ is the
     * base that the ENRAGE modifier multiplies.
     */
    public static AttributeSupplier.Builder m_28883_() {
        return IronGolem.m_28883_().m_22268_(Attributes.f_22276_, 350.0)
                .m_22268_(Attributes.f_22284_, 12.0)
                .m_22268_(Attributes.f_22285_, 4.0)
                .m_22268_(Attributes.f_22281_, 16.0)
                .m_22268_(Attributes.f_22279_, 0.27)
                .m_22268_(Attributes.f_22277_, 40.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers win goal conflicts, so melee outranks moving toward the target, and
        // wandering and looking only run when both of those are idle.
        f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.0, true));
        f_21345_.m_25352_(2, new MoveTowardsTargetGoal(this, 0.9, 40.0F));
        f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.6));
        f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 16.0F));
        f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        // Retaliating against whoever hurt it comes before picking the nearest player.
        f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, false));
    }

    @Override
    public boolean m_6549_(EntityType<?> type) { return type == EntityType.f_20532_ || super.m_6549_(type); }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // The cast assumes this override only runs on the server side.
        ServerLevel sl = (ServerLevel) m_9236_();
        float hpFrac = m_21223_() / m_21233_();
        bossEvent.m_142711_(hpFrac);
        LivingEntity t = m_5448_();
        // Everything below, including cooldown countdowns, summoning and enraging, is skipped
        // unless the target is a Player for which m_6084_() holds.
        if (!(t instanceof Player) || !t.m_6084_()) return;

        if (slamCd > 0) slamCd--;
        if (volleyCd > 0) volleyCd--;
        if (summonCd > 0) summonCd--;
        double d = m_20280_(t);

        // The slam has priority: when both cooldowns are 0 and d is below 49, the volley waits.
        // The volley also needs d strictly between 36 and 784 and needs the m_21574_() check on
        // the target to pass.
        if (slamCd == 0 && d < 49) {
            slam(sl);
            slamCd = enraged ? 80 : 120;
        } else if (volleyCd == 0 && d > 36 && d < 784 && m_21574_().m_148306_(t)) {
            // Volley: bolts fanned out so they don't stack into one ray.
            int n = enraged ? 7 : 5;
            playAnim(CAST);
            for (int i = 0; i < n; i++) {
                // Spreads the bolts evenly around 0 in 6-degree steps. For n=5, (n-1)/2 is 2,
                // giving -12, -6, 0, 6 and 12; for n=7 the fan runs from -18 to 18.
                float yaw = (i - (n - 1) / 2f) * 6f;
                ArkanumMobs.bolt(this, t, 7f, "minecraft:end_rod",
                        0x7FE5E8, 1.2f, 1.2f, yaw, new MobEffectInstance(MobEffects.f_19597_, 60, 1));
            }
            sl.m_5594_(null, m_20183_(), SoundEvents.f_144242_, SoundSource.HOSTILE, 2f, 0.5f);
            volleyCd = enraged ? 50 : 70;
        }

        // ── PHASES: spiders below half health, enrage below a quarter ──
        if (hpFrac < 0.5f && summonCd == 0) { summonSpiders(sl, t); summonCd = 400; }
        if (hpFrac < 0.25f && !enraged) {
            enraged = true;
            playAnim(ROAR);
            AttributeInstance spd = m_21051_(Attributes.f_22279_);
            // The check for an existing ENRAGE modifier stops a second copy from being added. With
            // MULTIPLY_BASE 0.35 on a base of 0.27, 0.0945 is added, giving 0.3645.
            if (spd != null && spd.m_22111_(ENRAGE) == null)
                spd.m_22125_(new AttributeModifier(ENRAGE, "enrage", 0.35,
                        AttributeModifier.Operation.MULTIPLY_BASE));
            ArkanumMobs.announce(this, ModLang.tr("msg.colossus.enrage").m_130944_(ChatFormatting.AQUA, ChatFormatting.ITALIC));
            sl.m_5594_(null, m_20183_(), SoundEvents.f_12363_, SoundSource.HOSTILE, 2f, 0.6f);
        }
        if (f_19797_ % 6 == 0) {
            sl.m_8767_(ParticleTypes.f_175827_, m_20185_(), m_20186_() + 2.5, m_20189_(), 2, 0.7, 1.0, 0.7, 0);
        }
    }

    /** Shockwave: hurts, slows and knocks up nearby players, with a ring of block dust. */
    private void slam(ServerLevel sl) {
        // Particle and sound effects come first; damage and knockback follow in the loop over
        // players inside the box.
        playAnim(SLAM);
        sl.m_7605_(this, (byte) 4); // arm swing
        sl.m_5594_(null, m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.4f, 0.6f);
        sl.m_5594_(null, m_20183_(), SoundEvents.f_144242_, SoundSource.HOSTILE, 2f, 0.4f);
        for (int i = 0; i < 48; i++) {
            // 48 evenly spaced points on a circle of radius 4 around the feet; each step is 2π/48,
            // or 7.5 degrees.
            double a = i * Math.PI * 2 / 48, r = 4.0;
            sl.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152490_.m_49966_()),
                    m_20185_() + Math.cos(a) * r, m_20186_() + 0.2, m_20189_() + Math.sin(a) * r, 3, 0.3, 0.1, 0.3, 0.1);
        }
        sl.m_8767_(ParticleTypes.f_123813_, m_20185_(), m_20186_() + 0.3, m_20189_(), 3, 1.5, 0.1, 1.5, 0);
        // The box is the block position grown by 6 horizontally and 3 vertically, so it reaches
        // further than the radius-4 dust ring.
        for (Player p : sl.m_45976_(Player.class, new AABB(m_20183_()).m_82377_(6, 3, 6))) {
            // Skips players for whom either check holds; they take no damage, push or slow.
            if (p.m_7500_() || p.m_5833_()) continue;
            p.m_6469_(m_269291_().m_269333_(this), enraged ? 14f : 11f);
            // The horizontal push grows with distance from the centre. A player 4 blocks east gets
            // +0.6 on x and +0.8 upward added to their current motion.
            p.m_20256_(p.m_20184_().m_82520_((p.m_20185_() - m_20185_()) * 0.15, 0.8, (p.m_20189_() - m_20189_()) * 0.15));
            p.f_19864_ = true;
            p.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 60, 2), this);
        }
    }

    private void summonSpiders(ServerLevel sl, LivingEntity t) {
        playAnim(SUMMON);
        // Counts every CrystalSpider within 24 of the bounding box, not only this boss's minions.
        int alive = sl.m_45976_(CrystalSpider.class, m_20191_().m_82400_(24)).size();
        // Tops up toward four, with at most two per call. With 0 alive it spawns 2, with 3 alive
        // it spawns 1, and with 4 or more it spawns none.
        for (int i = alive; i < 4 && i < alive + 2; i++) {
            var s = ModEntities.CRYSTAL_SPIDER.get().m_20615_(sl);
            // If creating the spider fails, that slot is skipped and not retried, so fewer than
            // two may appear.
            if (s == null) continue;
            s.m_7678_(m_20185_() + f_19796_.m_188583_() * 2, m_20186_() + 0.5, m_20189_() + f_19796_.m_188583_() * 2,
                    f_19796_.m_188501_() * 360f, 0);
            // This tag is what m_6667_ filters on when it removes minions at death.
            s.getPersistentData().m_128379_("ArkanumMinion", true);
            s.m_6710_(t);
            sl.m_7967_(s);
            sl.m_8767_(ParticleTypes.f_175827_, s.m_20185_(), s.m_20186_() + 0.5, s.m_20189_(), 20, 0.4, 0.4, 0.4, 0.05);
        }
        sl.m_5594_(null, m_20183_(), SoundEvents.f_276532_, SoundSource.HOSTILE, 2f, 0.5f);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Checks run in order. The intro makes the boss immune to everything, two tag groups are
        // refused, damage caused by any CrystalSpider is refused, and two other tag groups are
        // halved, so 20 becomes 10.
        if (introTicks > 0) return false; // untouchable during the intro
        if (source.m_269533_(DamageTypeTags.f_268549_) || source.m_269533_(DamageTypeTags.f_268581_)) return false;
        if (source.m_7639_() instanceof CrystalSpider) return false; // their own minions
        if (source.m_269533_(DamageTypeTags.f_268524_) || source.m_269533_(DamageTypeTags.f_268415_)) amount *= 0.5f;
        return super.m_6469_(source, amount);
    }

    /** Never despawns. */
    @Override public boolean m_6785_(double dist) { return false; }

    @Override
    public boolean m_6072_() { return false; }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        // Reporting the defeat happens before the particle burst and minion cleanup, and
        // regardless of the level type.
        ArkanumMobs.bossDefeated(this, "crystal_colossus");
        if (m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123810_, m_20185_(), m_20186_() + 2, m_20189_(), 150, 1.2, 1.5, 1.2, 0.25);
            // Removes only spiders within 32 that carry the ArkanumMinion tag set in
            // summonSpiders; other CrystalSpiders nearby are left alone.
            for (CrystalSpider s : sl.m_6443_(CrystalSpider.class, m_20191_().m_82400_(32),
                    s -> s.getPersistentData().m_128471_("ArkanumMinion"))) s.m_6074_();
        }
    }

    /**
     * These two overrides forward the ServerPlayer to bossEvent, keeping the bar's viewers in step
     * with the calls the entity receives.
     */
    @Override public void m_6457_(ServerPlayer p) { super.m_6457_(p); bossEvent.m_6543_(p); }
    @Override public void m_6452_(ServerPlayer p) { super.m_6452_(p); bossEvent.m_6539_(p); }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Writes IntroTicks only while the intro runs, so a finished boss saves without it and
        // loads with introTicks 0.
        if (introTicks > 0) tag.m_128405_("IntroTicks", introTicks);
        tag.m_128379_("Enraged", enraged);
    }
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        introTicks = tag.m_128451_("IntroTicks");
        // After a load with no intro left, turns the AI back on if the m_21525_() check holds, so
        // a boss saved mid-intro and then finished cannot stay frozen.
        if (introTicks <= 0 && m_21525_()) m_21557_(false);
        enraged = tag.m_128471_("Enraged");
        // Copies m_5446_() into the bar's name only when m_8077_() holds; otherwise the bar keeps
        // the translated default title.
        if (m_8077_()) bossEvent.m_6456_(m_5446_());
    }
}
