/*
 * Runs a three-phase boss: a synced animation id and start time drive what clients show, an intro
 * countdown keeps it invulnerable and without AI, and each server AI step works out the phase from
 * the health fraction, updates the boss bar and fires summons, blinks and soul drains on
 * cooldowns. Phase only ever rises. From phase 2, any living tagged RuneSkeleton within 20 blocks
 * cuts incoming damage to a quarter. The damage override, the skeleton's own override and the
 * death handler all key on the same persistent-data minion tag. Intro state and phase are saved
 * and restored, so a reloaded boss resumes where it was.
 */
package com.zalrenix.arkanum.entity;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.registry.ModEntities;
import com.zalrenix.arkanum.registry.ModItems;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Boss. Phase 2 (below 60% health) summons rune skeletons and is warded while they live,
 * taking only a quarter of the damage; phase 3 (below 30%) adds blink and soul drain.
 */
public class RuneLich extends Monster implements RangedAttackMob, BossAnimated {
    /**
     * Animation id most recently started by playAnim, read on both sides through synced entity
     * data.
     */
    private static final EntityDataAccessor<Integer> ANIM =
            SynchedEntityData.m_135353_(RuneLich.class, EntityDataSerializers.f_135028_);
    /**
     * Game time at which that animation started, stored as an int so both sides can compute the
     * animation's age.
     */
    private static final EntityDataAccessor<Integer> ANIM_T =
            SynchedEntityData.m_135353_(RuneLich.class, EntityDataSerializers.f_135028_);
    /**
     * Writes the id and the current game time together, so replaying the same id restarts its age
     * from zero.
     */
    @Override public void playAnim(int id) { f_19804_.m_135381_(ANIM, id); f_19804_.m_135381_(ANIM_T, (int) m_9236_().m_46467_()); }
    /**
     * Reports the stored id only while its age is within BossAnimated.length(id), and 0
     * afterwards; e.g. started at time 1000 with length 20, time 1015 gives the id and time 1021
     * gives 0.
     */
    @Override public int bossAnim() {
        int id = f_19804_.m_135370_(ANIM);
        return bossAnimAge(0) <= BossAnimated.length(id) ? id : 0;
    }
    /**
     * Ticks since the stored start plus the partial tick pt, so renderers can interpolate between
     * ticks.
     */
    @Override public float bossAnimAge(float pt) { return (int) m_9236_().m_46467_() - f_19804_.m_135370_(ANIM_T) + pt; }
    @Override public int bossColor() { return 0x5FE0A0; }
    private static final EntityDataAccessor<Integer> PHASE_SYNC =
            SynchedEntityData.m_135353_(RuneLich.class, EntityDataSerializers.f_135028_);
    /**
     * Clients read the synced copy and the server reads its own field; the synced copy is
     * refreshed only every 10 ticks in tickIntro, so clients can lag by up to that many ticks.
     */
    @Override public int bossPhase() { return m_9236_().f_46443_ ? f_19804_.m_135370_(PHASE_SYNC) : phase; }
    @Override protected boolean m_8028_() { return false; }

    /** Intro: invulnerable and without AI until the intro animation (id 5) has played out. */
    private int introTicks;
    /**
     * Sets the countdown to the intro length, tags persistent data, turns AI off and starts the
     * INTRO animation; the damage override rejects everything while the countdown is positive.
     */
    public void startIntro() {
        introTicks = BossAnimated.length(INTRO);
        getPersistentData().m_128379_("arkanum_intro", true);
        m_21557_(true);
        playAnim(INTRO);
    }
    public boolean inIntro() { return introTicks > 0; }
    /**
     * Runs after the normal tick; both of its steps act only on the server.
     */
    private void tickIntro() {
        if (!m_9236_().f_46443_ && f_19797_ % 10 == 0
                && f_19804_.m_135370_(PHASE_SYNC) != bossPhase()) {
            f_19804_.m_135381_(PHASE_SYNC, bossPhase());
        }
        // The pre-decrement makes the count reach zero exactly once: AI is restored and ROAR
        // plays, ending the intro.
        if (!m_9236_().f_46443_ && introTicks > 0 && --introTicks == 0) {
            m_21557_(false);
            playAnim(ROAR);
        }
    }
    @Override public void m_8119_() { super.m_8119_(); tickIntro(); }
    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(ANIM, 0);
        f_19804_.m_135372_(ANIM_T, -10000); // far past → not mid-animation on spawn
        // Clients start in phase 1 until the first sync.
        f_19804_.m_135372_(PHASE_SYNC, 1);
    }

    private final ServerBossEvent bossEvent = (ServerBossEvent)
            new ServerBossEvent(Component.m_237115_("entity.arkanum.rune_lich"), BossEvent.BossBarColor.GREEN, BossEvent.BossBarOverlay.NOTCHED_10)
            .m_7003_(true);

    /**
     * Current phase, 1 to 3; it is only raised in the AI step and is restored from save with a
     * floor of 1.
     */
    private int phase = 1;
    /**
     * Cooldowns in ticks, counted down only while the target is a living player and held at 0
     * until used; a cooldown that ran out during an earlier phase fires as soon as its phase is
     * reached.
     */
    private int summonCd = 60, blinkCd = 100, drainCd = 160;

    public RuneLich(EntityType<? extends RuneLich> type, Level level) {
        super(type, level);
        this.f_21364_ = 350;
        m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 400.0).m_22268_(Attributes.f_22284_, 8.0)
                .m_22268_(Attributes.f_22281_, 8.0).m_22268_(Attributes.f_22279_, 0.26)
                .m_22268_(Attributes.f_22277_, 40.0).m_22268_(Attributes.f_22278_, 0.8);
    }

    @Override
    protected void m_8099_() {
        // Goals with lower numbers take precedence, so ranged casting at 2 outranks wandering and
        // looking around.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new RangedAttackGoal(this, 1.0, 30, 50, 18f));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.7));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 24f));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, false));
    }

    @Override
    protected void m_213945_(RandomSource r, DifficultyInstance d) {
        // Arms the main hand with the void wand; the AI step calls this again whenever the main
        // hand is empty.
        m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.WAND_VOID.get()));
        m_21409_(EquipmentSlot.MAINHAND, 0f);
    }

    @Override
    public void m_6504_(LivingEntity target, float charge) {
        playAnim(CAST);

        // One bolt per phase number: 1, 2 or 3.
        int n = phase == 1 ? 1 : (phase == 2 ? 2 : 3);
        for (int i = 0; i < n; i++) {
            // In phase 3 the first bolt carries a 40-tick effect instead of the 60-tick one the
            // others carry.
            var eff = (phase == 3 && i == 0) ? new MobEffectInstance(MobEffects.f_19620_, 40, 0)
                    : new MobEffectInstance(MobEffects.f_19615_, 60, 0);
            // Damage is 7 plus phase (8, 9 or 10), and the offset centres the volley: for n = 3
            // the offsets are -8, 0 and 8, and for n = 2 they are -4 and 4.
            ArkanumMobs.bolt(this, target, 7f + phase, "minecraft:soul_fire_flame", 0x6FD0A0, 1.3f, 1.25f, (i - (n - 1) / 2f) * 8f, eff);
        }
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11862_, SoundSource.HOSTILE, 1.5f, 0.7f);
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        ServerLevel level = (ServerLevel) m_9236_();
        if (m_21205_().m_41619_()) m_213945_(f_19796_, level.m_6436_(m_20183_()));

        // phase transitions
        float hp = m_21223_() / m_21233_();
        // The phase comes from the health fraction, but max never lets it drop: at 50% health it
        // is 2, and healing back to 70% keeps it at 2; exactly 60% already counts as phase 2
        // because the test is strict.
        int newPhase = Math.max(phase, hp > 0.6f ? 1 : hp > 0.3f ? 2 : 3);
        // A change can only be a rise, so the message key built below always ends in phase2 or
        // phase3.
        if (newPhase != phase) {
            phase = newPhase;
            playAnim(ROAR);
            ArkanumMobs.announce(this, ModLang.tr("msg.lich.phase" + phase).m_130944_(ChatFormatting.DARK_GREEN, ChatFormatting.ITALIC));
            level.m_5594_(null, m_20183_(), SoundEvents.f_12554_, SoundSource.HOSTILE, 2f, 0.8f);
            level.m_8767_(ParticleTypes.f_123746_, m_20185_(), m_20186_() + 1.5, m_20189_(), 80, 1.0, 1.5, 1.0, 0.1);
        }
        // The boss bar shows the same health fraction on every AI step.
        bossEvent.m_142711_(hp);

        LivingEntity target = m_5448_();
        // Cooldowns and special attacks pause entirely while there is no living player target.
        if (target instanceof Player && target.m_6084_()) {
            if (summonCd > 0) summonCd--;
            if (blinkCd > 0) blinkCd--;
            if (drainCd > 0) drainCd--;

            // Summons repeat every 500 counted ticks in phase 2 and every 300 in phase 3.
            if (phase >= 2 && summonCd == 0) { summonMinions(level, target); summonCd = (phase == 3 ? 300 : 500); }
            if (phase == 3 && blinkCd == 0) { ArkanumMobs.blinkNear(this, target, 8.0); blinkCd = 100; }
            // In phase 3 the drain recurs every 140 counted ticks, and blinkNear with range 8
            // recurs every 100.
            if (phase == 3 && drainCd == 0) { soulDrain(level); drainCd = 140; }
        }

        // ward particles
        if (hasShield() && f_19797_ % 4 == 0) {
            // While warded, four particles circle at radius 1.2, a quarter turn apart, with the
            // angle advancing 0.2 radians per tick.
            for (int i = 0; i < 4; i++) {
                double a = f_19797_ * 0.2 + i * Math.PI / 2;
                level.m_8767_(ParticleTypes.f_123745_, m_20185_() + Math.cos(a) * 1.2, m_20186_() + 1.2, m_20189_() + Math.sin(a) * 1.2, 1, 0, 0, 0, 0);
            }
        } else if (f_19797_ % 5 == 0) {
            level.m_8767_(ParticleTypes.f_123746_, m_20185_(), m_20186_() + 1.8, m_20189_(), 1, 0.3, 0.4, 0.3, 0.01);
        }
    }

    /**
     * Ward test: phase 2 or later and at least one living, MINION-tagged RuneSkeleton within 20 of
     * the bounding box. It drives both the particles and the damage cut, so killing the last
     * minion drops the ward at once.
     */
    private boolean hasShield() {
        return phase >= 2 && !m_9236_().m_6443_(RuneSkeleton.class,
                m_20191_().m_82400_(20), s -> s.m_6084_() && s.getPersistentData().m_128471_(RuneSkeleton.MINION)).isEmpty();
    }

    private void summonMinions(ServerLevel level, LivingEntity target) {
        playAnim(SUMMON);
        // Counts tagged skeletons in range without checking whether they are alive.
        int alive = level.m_6443_(RuneSkeleton.class, m_20191_().m_82400_(20),
                s -> s.getPersistentData().m_128471_(RuneSkeleton.MINION)).size();
        // Caps the total near the lich at 5: with 3 present in phase 3, min(4, 2) = 2 spawn; with
        // 5 or more, want is 0 or negative, so nothing spawns and nothing is announced.
        int want = Math.min(phase == 3 ? 4 : 3, 5 - alive);
        for (int i = 0; i < want; i++) {
            RuneSkeleton s = ModEntities.RUNE_SKELETON.get().m_20615_(level);
            if (s == null) continue;
            // Each skeleton gets a random offset scaled by 3 around the lich and a random yaw.
            s.m_7678_(m_20185_() + f_19796_.m_188583_() * 3, m_20186_() + 0.2, m_20189_() + f_19796_.m_188583_() * 3,
                    f_19796_.m_188501_() * 360f, 0f);
            // Finalization runs through the Forge event factory with MOB_SUMMONED before the tag
            // and target are set and before the skeleton is added to the level.
            net.minecraftforge.event.ForgeEventFactory.onFinalizeSpawn(s, level, level.m_6436_(s.m_20183_()),
                    MobSpawnType.MOB_SUMMONED, null, null);
            // This tag is what hasShield, the death handler and RuneSkeleton's own overrides look
            // for.
            s.getPersistentData().m_128379_(RuneSkeleton.MINION, true);
            s.m_6710_(target);
            level.m_7967_(s);
            level.m_8767_(ParticleTypes.f_123746_, s.m_20185_(), s.m_20186_() + 1, s.m_20189_(), 20, 0.3, 0.6, 0.3, 0.05);
        }
        if (want > 0) {
            ArkanumMobs.announce(this, ModLang.tr("msg.lich.summon").m_130940_(ChatFormatting.GREEN));
            level.m_5594_(null, m_20183_(), SoundEvents.f_11868_, SoundSource.HOSTILE, 2f, 0.7f);
        }
    }

    /** Phase 3: life-drain aura — AoE damage + heal + instability. */
    private void soulDrain(ServerLevel level) {
        playAnim(BEAM);
        level.m_5594_(null, m_20183_(), SoundEvents.f_12404_, SoundSource.HOSTILE, 3f, 0.5f);
        // Each player within 12 of the bounding box is drained separately, so heals stack: three
        // players hit heal the lich 36.
        for (ServerPlayer p : level.m_45976_(ServerPlayer.class, m_20191_().m_82400_(12.0))) {
            if (p.m_7500_() || p.m_5833_() || !m_142582_(p)) continue;
            // The 12-point heal happens only when the 6 damage was accepted; instability is added
            // either way.
            if (p.m_6469_(m_269291_().m_269104_(this, this), 6f)) this.m_5634_(12f);
            ArcanePlayerData.get(p).ifPresent(d -> d.addInstability(3f));
            for (int i = 0; i < 10; i++) {
                // t runs from 0.0 to 0.9, tracing a particle line from the player's chest height
                // toward the lich's upper body that stops short of the lich.
                double t = i / 10.0;
                level.m_8767_(ParticleTypes.f_123746_, p.m_20185_() + (m_20185_() - p.m_20185_()) * t,
                        p.m_20186_() + 1 + (m_20186_() + 1.5 - p.m_20186_() - 1) * t,
                        p.m_20189_() + (m_20189_() - p.m_20189_()) * t, 1, 0, 0, 0, 0);
            }
        }
    }

    // ---- Ward: damage cut to a quarter while skeleton minions live ----

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Checks run in order: intro, two excluded damage-type tags, minion sources, then the
        // ward.
        if (introTicks > 0) return false; // invulnerable during the intro
        if (source.m_269533_(DamageTypeTags.f_268549_) || source.m_269533_(DamageTypeTags.f_268581_)) return false;
        // his own minions can't hurt him
        if (source.m_7639_() instanceof RuneSkeleton) return false;
        if (hasShield()) {
            // A warded hit of 20 is passed on as 5 to the inherited damage handling.
            amount *= 0.25f;
            if (m_9236_() instanceof ServerLevel sl)
                sl.m_8767_(ParticleTypes.f_123745_, m_20185_(), m_20186_() + 1.2, m_20189_(), 10, 0.6, 0.8, 0.6, 0.05);
        }
        return super.m_6469_(source, amount);
    }

    @Override public MobType m_6336_() { return MobType.f_21641_; }
    @Override public boolean m_142535_(float f, float m, DamageSource s) { return false; }
    @Override public boolean m_6785_(double d) { return false; }
    @Override public boolean m_6072_() { return false; }
    @Override protected SoundEvent m_7515_() { return SoundEvents.f_12423_; }
    @Override protected SoundEvent m_7975_(DamageSource s) { return SoundEvents.f_12561_; }
    @Override protected SoundEvent m_5592_() { return SoundEvents.f_12556_; }
    @Override public float m_6100_() { return 0.5f; }

    @Override
    public void m_6667_(DamageSource source) {
        // After the inherited death handling the defeat hook runs, then every tagged skeleton
        // within 32 is killed; that range is wider than the 20 used for summoning and the ward.
        super.m_6667_(source);
        ArkanumMobs.bossDefeated(this, "rune_lich");
        if (m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123746_, m_20185_(), m_20186_() + 1.5, m_20189_(), 200, 1.2, 1.5, 1.2, 0.2);
            // the sorcery dies with him
            for (RuneSkeleton s : sl.m_6443_(RuneSkeleton.class, m_20191_().m_82400_(32.0),
                    minion -> minion.getPersistentData().m_128471_(RuneSkeleton.MINION))) s.m_6074_();
        }
    }

    /**
     * Players are added to the boss bar in the same hook as the inherited call and removed in the
     * matching hook below.
     */
    @Override public void m_6457_(ServerPlayer player) { super.m_6457_(player); bossEvent.m_6543_(player); }
    @Override public void m_6452_(ServerPlayer player) { super.m_6452_(player); bossEvent.m_6539_(player); }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Written only while positive; on load a missing key reads back as 0.
        if (introTicks > 0) tag.m_128405_("IntroTicks", introTicks); // don't re-intro a woken boss
        tag.m_128405_("Phase", phase);
    }
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        introTicks = tag.m_128451_("IntroTicks");
        // A saved boss whose intro had finished gets AI back even if it was stored with AI off.
        if (introTicks <= 0 && m_21525_()) m_21557_(false); // intro already over → AI back on
        // The floor of 1 covers tags with no Phase key, which read as 0.
        phase = Math.max(1, tag.m_128451_("Phase"));
        // A custom name replaces the boss bar title.
        if (m_8077_()) bossEvent.m_6456_(m_5446_());
    }
}
