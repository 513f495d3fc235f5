/*
 * Runs a three-phase ranged boss whose phase is picked each server AI step from its
 * current-to-maximum health ratio and never goes back down. The server AI step runs the phase
 * check, updates the boss bar, and runs the blink, summon, circle and beam timers while the target
 * is a living Player, then hovers the body once gravity is off and resolves pending circles.
 * Animation id, animation start time and phase are stored as synced entity data so clients can
 * read them through the BossAnimated methods. The circles list and the cooldown counters are
 * touched only on the server step.
 */
package com.zalrenix.arkanum.entity;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.registry.ModEntities;
import com.zalrenix.arkanum.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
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
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * arkanum:archmage — ranged caster boss.
 *
 * Three phases by HP: elemental volleys → summons Arcane Elementals and circles
 * that erupt under the player → the Void Beam channel and a steady float.
 */
public class Archmage extends Monster implements RangedAttackMob, BossAnimated {

    /* BossAnimated sync */

    private static final EntityDataAccessor<Integer> ANIM = SynchedEntityData.m_135353_(Archmage.class, EntityDataSerializers.f_135028_);
    /**
     * Game time at which the current animation began, so clients can work out how far into it they
     * are.
     */
    private static final EntityDataAccessor<Integer> ANIM_T = SynchedEntityData.m_135353_(Archmage.class, EntityDataSerializers.f_135028_);
    /**
     * Server copy of the phase mirrored to clients; tickIntro refreshes it.
     */
    private static final EntityDataAccessor<Integer> PHASE_SYNC = SynchedEntityData.m_135353_(Archmage.class, EntityDataSerializers.f_135028_);

    /** Remaining ticks of the intro; the boss has no AI and takes no damage meanwhile. */
    private int introTicks;

    /**
     * Writes both the id and the start time, so calling it again with the same id restarts that
     * animation from age zero.
     */
    @Override
    public void playAnim(int id) {
        f_19804_.m_135381_(ANIM, id);
        f_19804_.m_135381_(ANIM_T, (int) m_9236_().m_46467_());
    }

    /**
     * Falls back to 0 once the age passes the animation's length: started at game time 1000 with
     * length 30, it returns the id through time 1030 and 0 from time 1031.
     */
    @Override
    public int bossAnim() {
        int id = f_19804_.m_135370_(ANIM);
        return bossAnimAge(0) <= BossAnimated.length(id) ? id : 0;
    }

    /**
     * Partial tick pt is added so renderers get a smooth age between whole ticks; ANIM_T defaults
     * to -10000, so the age starts large before any animation is played.
     */
    @Override
    public float bossAnimAge(float pt) {
        return (int) m_9236_().m_46467_() - f_19804_.m_135370_(ANIM_T) + pt;
    }

    @Override
    public int bossColor() {
        return 0x8AB4FF;
    }

    /**
     * On the server this is the live phase field.
     */
    @Override
    public int bossPhase() {
        // Clients read the phase synced from the server.
        return m_9236_().f_46443_ ? f_19804_.m_135370_(PHASE_SYNC) : phase;
    }

    /**
     * Always false, whatever the world state.
     */
    @Override
    protected boolean m_8028_() {
        return false;
    }

    /**
     * The persistent flag marks this entity as having had an intro; introTicks counts down in
     * tickIntro and the m_21557_ flag set here is cleared when it reaches zero.
     */
    public void startIntro() {
        introTicks = BossAnimated.length(INTRO);
        getPersistentData().m_128379_("arkanum_intro", true);
        m_21557_(true);
        playAnim(INTRO);
    }

    public boolean inIntro() {
        return introTicks > 0;
    }

    /**
     * Runs every tick from m_8119_, not only during the intro, so it also does the periodic phase
     * sync.
     */
    private void tickIntro() {
        // Checked every 10 ticks, so a client can see a new phase up to 10 ticks late.
        if (!m_9236_().f_46443_ && f_19797_ % 10 == 0
                && f_19804_.m_135370_(PHASE_SYNC) != bossPhase()) {
            f_19804_.m_135381_(PHASE_SYNC, bossPhase()); // keep clientside pattern in sync
        }
        if (!m_9236_().f_46443_ && introTicks > 0) {
            // Pre-decrement means the end step runs exactly once, on the tick the counter hits
            // zero, and then swaps the intro animation for ROAR.
            if (--introTicks == 0) {
                m_21557_(false);
                playAnim(ROAR);
            }
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        tickIntro();
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Defaults for the three synced values; phase starts at 1 to match the phase field.
        f_19804_.m_135372_(ANIM, 0);
        f_19804_.m_135372_(ANIM_T, -10000);
        f_19804_.m_135372_(PHASE_SYNC, 1);
    }

    /**
     * Boss bar shown to players who start seeing this entity; its progress is set from the health
     * ratio each AI step.
     */
    private final ServerBossEvent bossEvent = (ServerBossEvent) new ServerBossEvent(
            Component.m_237115_("entity.arkanum.archmage"),
            BossEvent.BossBarColor.BLUE, BossEvent.BossBarOverlay.NOTCHED_10).m_7003_(true);

    /**
     * Pending arcane circles; each entry stays until its countdown reaches zero and it erupts.
     */
    private final List<Circle> circles = new ArrayList<>();
    /**
     * Centre for blinks and for the movement restriction; set on the first AI step if not loaded
     * from save.
     */
    private BlockPos home;
    private int phase = 1;
    /**
     * Index 0 to 2 of the element used by the first bolt of the next volley.
     */
    private int element;
    /**
     * Cooldowns in AI steps; they only count down while the target is a living Player, and each
     * fires when the counter is already at or below zero before its post-decrement.
     */
    private int blinkCd = 120;
    private int summonCd = 40;
    private int circleCd = 100;
    private int beamCd = 160;
    private int beamTicks;
    /**
     * The record itself is immutable, so the countdown lives in a one-element array that
     * tickCircles can decrement in place.
     */
    private record Circle(Vec3 pos, int[] life) { }

    public Archmage(EntityType<? extends Archmage> type, Level level) {
        super(type, level);
        f_21364_ = 400;
        m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 450.0)
                .m_22268_(Attributes.f_22284_, 8.0)
                .m_22268_(Attributes.f_22281_, 6.0)
                .m_22268_(Attributes.f_22279_, 0.26)
                .m_22268_(Attributes.f_22277_, 40.0)
                .m_22268_(Attributes.f_22278_, 0.9);
    }

    /**
     * Restricts the boss to a radius of 12 around home, which MoveTowardsRestrictionGoal then
     * pulls it back toward.
     */
    public void setHome(BlockPos pos) {
        this.home = pos.m_7949_();
        m_21446_(home, 12);
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        // Fires m_6504_ every 26 to 44 ticks against a target within 20 blocks.
        f_21345_.m_25352_(2, new RangedAttackGoal(this, 1.0, 26, 44, 20.0f));
        f_21345_.m_25352_(5, new MoveTowardsRestrictionGoal(this, 1.0));
        f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.7));
        f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 24.0f));
        f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, false));
    }

    /**
     * Gives the boss its wand with drop chance 0; the AI step calls this again whenever the main
     * hand is empty.
     */
    @Override
    protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {
        m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.WAND_VOID.get()));
        m_21409_(EquipmentSlot.MAINHAND, 0);
    }

    public int phase() {
        return phase;
    }

    /* Bolt volley cycling three elements; phase 2 fires two bolts, phase 3 five */

    @Override
    public void m_6504_(LivingEntity target, float power) {
        // Skipped while the Void Beam is channelling so the BEAM animation is not replaced
        // mid-channel.
        if (beamTicks <= 0) {
            playAnim(CAST); // cast
        }
        // Damage per bolt is 8.5 in phase 1, 10 in phase 2 and 11.5 in phase 3; the frost bolt
        // deals one less.
        int bolts = phase == 3 ? 5 : phase == 2 ? 2 : 1;
        float dmg = 7.0f + phase * 1.5f;
        for (int i = 0; i < bolts; i++) {
            // Spreads the bolts symmetrically in 9-unit steps: five bolts get -18, -9, 0, 9, 18;
            // two get -4.5 and 4.5; one gets 0.
            float spread = (i - (bolts - 1) / 2.0f) * 9.0f;
            switch ((element + i) % 3) {
                case 0 -> ArkanumMobs.bolt(this, target, dmg, "minecraft:enchant", 0x8AB4FF, 1.4f, 1.4f, spread, null);
                case 1 -> ArkanumMobs.bolt(this, target, dmg - 1, "minecraft:snowflake", 0xBFEFFF, 1.3f, 1.3f, spread,
                        new MobEffectInstance(MobEffects.f_19597_, 60, 1));
                default -> ArkanumMobs.bolt(this, target, dmg, "minecraft:reverse_portal", 0x7A3FD0, 1.4f, 1.35f, spread,
                        new MobEffectInstance(MobEffects.f_19615_, 50, 0));
            }
        }
        // Rotates the starting element per volley, so consecutive single-bolt volleys cycle
        // through all three elements.
        element = (element + 1) % 3;
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11862_, SoundSource.HOSTILE, 1.5f, 1.1f);
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        ServerLevel level = (ServerLevel) m_9236_();
        // Lazily anchors home at the current block when no saved home was loaded.
        if (home == null) setHome(m_20183_());
        if (m_21205_().m_41619_()) {
            m_213945_(f_19796_, level.m_6436_(m_20183_()));
        }

        /* Phase manager — one-way */
        float hp = m_21223_() / m_21233_();
        // Thresholds: above 0.60 is phase 1, above 0.30 is phase 2, else phase 3; for example 250
        // of 450 health gives 0.556, which is phase 2. Math.max keeps the phase from dropping when
        // the beam heals the boss back above a threshold.
        int np = Math.max(phase, hp > 0.60f ? 1 : hp > 0.30f ? 2 : 3);
        if (np != phase) {
            phase = np;
            playAnim(ROAR); // phase transition beat
            ArkanumMobs.announce(this, ModLang.tr("msg.archmage.phase" + phase)
                    .m_130944_(ChatFormatting.AQUA, ChatFormatting.ITALIC));
            level.m_5594_(null, m_20183_(), SoundEvents.f_12049_, SoundSource.HOSTILE, 2.0f, 0.7f);
            level.m_8767_(ParticleTypes.f_123809_, m_20185_(), m_20186_() + 1.5, m_20189_(), 200, 1.5, 1.5, 1.5, 1.0);
            if (phase == 3) {
                // Turning gravity off here is what enables the hover block below.
                m_20242_(true); // and never touches the ground again
            }
        }
        bossEvent.m_142711_(hp);

        // All timed attacks need a living Player target; with any other target, or none, their
        // cooldowns pause and an active beam stops draining until a Player target returns.
        LivingEntity t = m_5448_();
        if (t instanceof Player && t.m_6084_()) {
            /* Blink — teleport to a random spot around home */
            if (blinkCd-- <= 0) {
                // blink then resets the cooldown whether or not a spot was found.
                blink(t);
                blinkCd = phase == 3 ? 90 : 150;
            }
            /* Summons from phase 2 — cap two living Elementals of ours */
            if (phase >= 2 && summonCd-- <= 0) {
                // Reset to 420 even if both minions were already alive and nothing spawned.
                summonMinions(level, t);
                summonCd = 420;
            }
            /* Arcane Circle: telegraphed column under the player */
            if (phase >= 2 && circleCd-- <= 0) {
                // Placed at the target's position at this moment, so moving away within 40 ticks
                // avoids it.
                circles.add(new Circle(t.m_20182_(), new int[]{40}));
                playAnim(SLAM); // command beat as the circle arms
                if (phase == 3) {
                    // Phase 3 adds a second circle offset by a Gaussian spread of about 3 blocks,
                    // erupting 6 ticks after the first.
                    circles.add(new Circle(t.m_20182_().m_82520_(
                            f_19796_.m_188583_() * 3.0, 0, f_19796_.m_188583_() * 3.0), new int[]{46}));
                }
                level.m_5594_(null, t.m_20183_(), SoundEvents.f_11867_, SoundSource.HOSTILE, 1.5f, 1.2f);
                circleCd = phase == 3 ? 80 : 120;
            }
            /* Void Beam channel — phase 3 only */
            if (phase == 3 && beamCd-- <= 0) {
                // Channels for 50 ticks, each tick decremented inside beam.
                beamTicks = 50;
                playAnim(BEAM); // beam channel
                beamCd = 200;
                level.m_5594_(null, m_20183_(), SoundEvents.f_11739_, SoundSource.HOSTILE, 2.0f, 1.5f);
            }
            if (beamTicks > 0) {
                beam(level, t);
            }
        }

        /* Without gravity, hover about 3.2 blocks above the ground with a slight bob. */
        if (m_20068_()) {
            double ground = groundBelow();
            // Target height is 3.2 above ground with a bob of plus or minus 0.4 over a sine period
            // of about 79 ticks.
            double want = ground + 3.2 + Math.sin(f_19797_ * 0.08) * 0.4;
            Vec3 v = m_20184_();
            // Sets vertical speed to 12 percent of the gap to the target height, keeping
            // horizontal speed: a gap of 1 block gives 0.12 per tick, slowing as the gap closes.
            m_20334_(v.f_82479_, (want - m_20186_()) * 0.12, v.f_82481_);
        }

        // Circles are resolved every AI step, even with no current target, so armed circles still
        // erupt.
        tickCircles(level);

        if (f_19797_ % 5 == 0) {
            level.m_8767_(ParticleTypes.f_123809_, m_20185_(), m_20186_() + 2.2, m_20189_(), 3, 0.4, 0.3, 0.4, 0.3);
        }
    }

    /**
     * Scans up to 12 blocks below for the first block with a non-empty collision shape and returns
     * the height of its top face.
     */
    private double groundBelow() {
        BlockPos p = m_20183_();
        for (int i = 0; i < 12; i++) {
            if (!m_9236_().m_8055_(p.m_6625_(i + 1)).m_60812_(m_9236_(), p.m_6625_(i + 1)).m_83281_()) {
                // If the block 3 below is the first solid one, i is 2 and the result is the
                // current block height minus 2, the top of that block.
                return p.m_123342_() - i;
            }
        }
        // With nothing solid found the fallback makes the hover target equal to the current height
        // plus the bob, so the boss holds altitude.
        return m_20186_() - 3.2;
    }

    private void blink(LivingEntity t) {
        Vec3 old = m_20182_();
        // Up to 16 random tries inside a 16 by 16 square centred on home, at home height plus 0 to
        // 2; if every try fails the boss stays put.
        for (int i = 0; i < 16; i++) {
            BlockPos c = home != null ? home : t.m_20183_();
            double x = c.m_123341_() + 0.5 + (f_19796_.m_188500_() - 0.5) * 16.0;
            double z = c.m_123343_() + 0.5 + (f_19796_.m_188500_() - 0.5) * 16.0;
            if (m_20984_(x, c.m_123342_() + f_19796_.m_188503_(3), z, true)) {
                ServerLevel sl = (ServerLevel) m_9236_();
                // Particles mark the old position, while the sound plays at the new one since the
                // position has already changed.
                sl.m_8767_(ParticleTypes.f_123809_, old.f_82479_, old.f_82480_ + 1.2, old.f_82481_, 60, 0.4, 0.9, 0.4, 0.8);
                sl.m_5594_(null, m_20183_(), SoundEvents.f_12052_, SoundSource.HOSTILE, 1.5f, 1.0f);
                return;
            }
        }
    }

    private void summonMinions(ServerLevel level, LivingEntity t) {
        playAnim(SUMMON); // summoning beat
        // Counts only tagged minions within 24 blocks of the bounding box, then tops the count up
        // to two.
        int alive = level.m_6443_(ArcaneElemental.class, m_20191_().m_82400_(24),
                e -> e.getPersistentData().m_128471_(MINION)).size();
        for (int i = alive; i < 2; i++) {
            ArcaneElemental e = ModEntities.ARCANE_ELEMENTAL.get().m_20615_(level);
            // A failed creation skips that slot without retrying.
            if (e == null) continue;
            e.m_7678_(m_20185_() + f_19796_.m_188583_() * 2.0, m_20186_() + 1.0,
                    m_20189_() + f_19796_.m_188583_() * 2.0, 0.0f, 0.0f);
            // The tag is what excludes minions from circle damage and lets m_6667_ find them.
            e.getPersistentData().m_128379_(MINION, true);
            e.m_6710_(t);
            level.m_7967_(e);
            level.m_8767_(ParticleTypes.f_123809_, e.m_20185_(), e.m_20186_() + 1, e.m_20189_(), 40, 0.3, 0.6, 0.3, 0.6);
        }
        // The announcement is sent only when at least one spawn was attempted.
        if (alive < 2) {
            ArkanumMobs.announce(this, ModLang.tr("msg.archmage.summon").m_130940_(ChatFormatting.AQUA));
        }
    }

    private void beam(ServerLevel level, LivingEntity t) {
        // Decremented first, so from 50 the values run 49 down to 0, and the multiples of 5 among
        // them give ten damage pulses per channel.
        beamTicks--;
        m_21563_().m_24960_(t, 30.0f, 30.0f);
        Vec3 from = m_146892_();
        Vec3 to = t.m_146892_().m_82492_(0, 0.3, 0);
        Vec3 d = to.m_82546_(from);
        // About two steps per block and every second one is drawn, so a 10-block beam gets steps
        // 20 and particles at fractions 0, 0.1, up to 0.9.
        int steps = (int) (d.m_82553_() * 2.0);
        for (int i = 0; i < steps; i += 2) {
            Vec3 p = from.m_82549_(d.m_82490_((double) i / steps));
            level.m_8767_(ParticleTypes.f_123810_, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.02, 0.02, 0.02, 0.0);
        }
        if (beamTicks % 5 == 0 && m_142582_(t)) {
            // Each pulse deals 3.5 and heals 3 only when the damage was accepted, so a full
            // channel can deal 35 and heal 30.
            if (t.m_6469_(m_269291_().m_269104_(this, this), 3.5f)) {
                m_5634_(3.0f); // the beam feeds the caster
            }
            if (t instanceof ServerPlayer sp) {
                // Instability is added on every pulse that passes the m_142582_ check, even if the
                // damage itself was refused.
                ArcanePlayerData.get(sp).ifPresent(dd -> dd.addInstability(0.5f));
            }
        }
    }

    private void tickCircles(ServerLevel level) {
        // Returning true from the predicate removes the circle, so each circle erupts exactly
        // once.
        circles.removeIf(c -> {
            // Decremented before use, so a 40-tick circle erupts on its 40th AI step.
            int left = --c.life()[0];
            if (left % 2 == 0) { // ring telegraph every other tick
                for (int i = 0; i < 16; i++) {
                    double a = Math.PI * i / 8.0 + f_19797_ * 0.1;
                    level.m_8767_(ParticleTypes.f_123808_, c.pos().f_82479_ + Math.cos(a) * 2.5,
                            c.pos().f_82480_ + 0.1, c.pos().f_82481_ + Math.sin(a) * 2.5, 1, 0, 0, 0, 0);
                }
            }
            if (left <= 0) {
                level.m_8767_(ParticleTypes.f_123747_, c.pos().f_82479_, c.pos().f_82480_ + 0.5, c.pos().f_82481_, 1, 0, 0, 0, 0);
                level.m_8767_(ParticleTypes.f_123810_, c.pos().f_82479_, c.pos().f_82480_ + 0.5, c.pos().f_82481_, 40, 1.2, 0.5, 1.2, 0.15);
                level.m_5594_(null, BlockPos.m_274446_(c.pos()), SoundEvents.f_11913_,
                        SoundSource.HOSTILE, 1.0f, 1.6f);
                // Hits every living entity in a box 2.6 wide each way horizontally and 2
                // vertically around the centre, except the boss and tagged minions, for 9 plus
                // phase damage, so 11 in phase 2 and 12 in phase 3.
                for (LivingEntity e : level.m_45976_(LivingEntity.class,
                        new AABB(c.pos(), c.pos()).m_82377_(2.6, 2.0, 2.6))) {
                    if (e != this && !e.getPersistentData().m_128471_(MINION)) {
                        e.m_6469_(m_269291_().m_269104_(this, this), 9.0f + phase);
                        e.m_20256_(e.m_20184_().m_82520_(0, 0.6, 0));
                        // Flagging the entity pushes the upward knockback to clients straight
                        // away.
                        e.f_19864_ = true;
                    }
                }
                return true;
            }
            return false;
        });
    }

    /**
     * Ignores damage during the intro, damage tagged to bypass invulnerability or effects,
     * and hits from Arcane Elementals; projectiles deal a third less.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Checked first, so nothing can damage the boss while introTicks is positive.
        if (introTicks > 0) return false; // mid-intro: pure spectacle
        if (source.m_269533_(DamageTypeTags.f_268549_) || source.m_269533_(DamageTypeTags.f_268581_)) {
            return false;
        }
        // Uses the source's attacker, so any damage credited to an Arcane Elemental is refused,
        // not only from its own minions.
        if (source.m_7639_() instanceof ArcaneElemental) return false;
        if (source.m_269533_(DamageTypeTags.f_268731_)) {
            // A 9-damage projectile is cut to about 6.03.
            amount *= 0.67f;
        }
        return super.m_6469_(source, amount);
    }

    /** No fall damage. */
    @Override
    public boolean m_142535_(float dist, float mult, DamageSource source) {
        return false;
    }

    /** Never despawns when far from players. */
    @Override
    public boolean m_6785_(double dist) {
        return false;
    }

    /** Cannot change dimensions. */
    @Override
    public boolean m_6072_() {
        return false;
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12048_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12051_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12050_;
    }

    /* Death: the summoned Elementals die with the caster */

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        ArkanumMobs.bossDefeated(this, "archmage");
        if (m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123809_, m_20185_(), m_20186_() + 1.5, m_20189_(), 300, 1.5, 2.0, 1.5, 1.5);
            for (ArcaneElemental e : sl.m_6443_(ArcaneElemental.class,
                    m_20191_().m_82400_(32), e -> e.getPersistentData().m_128471_(MINION))) {
                e.m_6074_();
            }
        }
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        bossEvent.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        bossEvent.m_6539_(player);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Written only while positive, so a missing tag on load reads as 0 and means the intro is
        // over.
        if (introTicks > 0) {
            tag.m_128405_("IntroTicks", introTicks);
        }
        tag.m_128405_("Phase", phase);
        if (home != null) {
            // Stored as a single packed long and unpacked with BlockPos.m_122022_ on load.
            tag.m_128356_("Home", home.m_121878_());
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        introTicks = tag.m_128451_("IntroTicks");
        // Clears the m_21557_ flag that startIntro set if the intro had already finished when the
        // entity was saved.
        if (introTicks <= 0 && m_21525_()) {
            m_21557_(false); // a save loaded after the intro resumes the battle
        }
        // A missing Phase tag reads 0, which the max lifts to 1.
        phase = Math.max(1, tag.m_128451_("Phase"));
        if (tag.m_128441_("Home")) setHome(BlockPos.m_122022_(tag.m_128454_("Home")));
        // Restores the gravity-free hover for a saved phase 3, because the phase-change branch in
        // the AI step will not run again.
        if (this.phase == 3) m_20242_(true);
        // Shows the custom name on the boss bar instead of the default title.
        if (m_8077_()) bossEvent.m_6456_(m_5446_());
    }

    /**
     * Persistent-data key that marks Elementals summoned by an Archmage.
     */
    public static final String MINION = "arkanum_archmage_minion";
}
