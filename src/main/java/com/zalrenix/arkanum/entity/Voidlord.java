/*
 * Runs a three-phase boss mob whose server AI step picks a phase from its health fraction, then
 * fires bolts, teleports, summons Vex minions and drops timed hazard zones at rates set by that
 * phase. Each animation is a synced id plus the game time it started, and the client works out the
 * current pose and its age from those two values. An intro started by startIntro freezes the boss
 * and blocks all damage until a server-side countdown runs out. The phase, the intro countdown and
 * the boss bar name are saved and restored so that a reload resumes the fight in the same state.
 */
package com.zalrenix.arkanum.entity;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.player.PlayerDataEvents;
import com.zalrenix.arkanum.spell.SpellProjectile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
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
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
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
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Boss that fights in three phases: cursed bolts, teleports near its target,
 *  voidling summons, and hazard zones in phase 3. Raises nearby players' instability. */
public class Voidlord extends Monster implements BossAnimated {
    // 0 idle, 1 cast, 2 summon, 3 zone, 4 phase-shift, 5 intro
    private static final EntityDataAccessor<Integer> ANIM =
            SynchedEntityData.m_135353_(Voidlord.class, EntityDataSerializers.f_135028_);
    /**
     * Holds the game time at which the current animation began; bossAnimAge subtracts it from the
     * current time to get the animation's age.
     */
    private static final EntityDataAccessor<Integer> ANIM_T =
            SynchedEntityData.m_135353_(Voidlord.class, EntityDataSerializers.f_135028_);

    /**
     * Writes the id and the start time together, so a new call restarts the clock even when the
     * same id is already playing.
     */
    @Override
    public void playAnim(int id) { f_19804_.m_135381_(ANIM, id); f_19804_.m_135381_(ANIM_T, (int) m_9236_().m_46467_()); }
    @Override
    public int bossAnim() {
        int id = f_19804_.m_135370_(ANIM);
        // An animation counts only while its age is within its length; for example, if length(id)
        // were 40 and 41 ticks have passed, idle (0) is returned.
        return bossAnimAge(0f) <= BossAnimated.length(id) ? id : 0;
    }
    /**
     * The partial tick pt is added so the client can interpolate between ticks; the game time is
     * cast to int to match the synced integer start time.
     */
    @Override
    public float bossAnimAge(float pt) { return (int) m_9236_().m_46467_() - f_19804_.m_135370_(ANIM_T) + pt; }
    @Override
    public int bossColor() { return 0x8A3FE0; }

    /** Phase shown to clients (synced). */
    private static final EntityDataAccessor<Integer> PHASE_SYNC =
            SynchedEntityData.m_135353_(Voidlord.class, EntityDataSerializers.f_135028_);
    /**
     * Clients read the synced copy and the server reads the authoritative field, so both sides
     * call the same method.
     */
    @Override
    public int bossPhase() { return m_9236_().f_46443_ ? f_19804_.m_135370_(PHASE_SYNC) : phase; }

    /** Stays on peaceful difficulty. */
    @Override
    protected boolean m_8028_() { return false; }
    /**
     * Zero means no intro is running; inIntro and the damage check both depend on it being
     * positive.
     */
    private int introTicks; // remaining intro ticks (server)

    /** Boss intro: locks the boss (NoAI) and plays the intro anim until it ends. */
    public void startIntro() {
        // The countdown is the full length of the intro animation, so the boss unfreezes on the
        // tick that the animation would end.
        introTicks = BossAnimated.length(INTRO);
        getPersistentData().m_128379_("arkanum_intro", true);
        m_21557_(true);
        playAnim(INTRO);
    }

    /** True during the intro — the boss is frozen (NoAI) and takes no damage. */
    public boolean inIntro() { return introTicks > 0; }

    /** Server-side tick: keep the synced phase up to date and unlock after the intro anim. */
    private void tickIntro() {
        // The sync check runs every 10 ticks and only writes when the value differs; on the server
        // bossPhase() returns the field, so this copies the field into the synced entry.
        if (!m_9236_().f_46443_ && f_19797_ % 10 == 0 && f_19804_.m_135370_(PHASE_SYNC) != bossPhase()) {
            f_19804_.m_135381_(PHASE_SYNC, bossPhase());
        }
        // Decrementing inside the condition means the unfreeze branch runs exactly once, on the
        // tick the counter reaches zero.
        if (!m_9236_().f_46443_ && introTicks > 0 && --introTicks == 0) {
            m_21557_(false);
            playAnim(ROAR); // phase-shift anim transitions the intro into the fight
        }
    }

    @Override
    public void m_8119_() { super.m_8119_(); tickIntro(); }

    /**
     * ANIM_T starts at -10000 so that the first computed age is far past any animation length and
     * bossAnim reports idle until playAnim is called.
     */
    @Override
    protected void m_8097_() { super.m_8097_(); f_19804_.m_135372_(ANIM, 0); f_19804_.m_135372_(ANIM_T, -10000); f_19804_.m_135372_(PHASE_SYNC, 1); }
    /**
     * The boss bar is created once per entity, and the player join, leave and rename overrides all
     * work on this one object.
     */
    private final ServerBossEvent bossEvent = (ServerBossEvent) new ServerBossEvent(
            Component.m_237115_("entity.arkanum.voidlord"), BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.NOTCHED_10).m_7003_(true).m_7006_(true);

    /** Danger zones left behind in phase 3. */
    private final List<Zone> zones = new ArrayList<>();
    /**
     * A record cannot change its fields, so the remaining life is kept in a one-element array that
     * tickZones decrements in place.
     */
    private record Zone(Vec3 pos, int[] life) {}

    private int phase = 1; // 1,2,3

    /**
     * Sets the experience reward to 500 before the rest of construction.
     */
    public Voidlord(EntityType<? extends Voidlord> type, Level level) {
        super(type, level);
        this.f_21364_ = 500; // xp
        this.m_21530_();
    }

    /**
     * Attribute values that the rest of this class reads, such as max health for the phase
     * fraction, come from this builder.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 600.0D)   // big HP pool scaled to the 3-phase fight
                .m_22268_(Attributes.f_22284_, 12.0D)
                .m_22268_(Attributes.f_22285_, 6.0D)
                .m_22268_(Attributes.f_22281_, 14.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22277_, 64.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    /**
     * In both selectors a lower number means higher priority: a melee attack outranks wandering,
     * and retaliating against an attacker outranks picking the nearest player.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.1D, true));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 32.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, false));
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        ServerLevel level = (ServerLevel) m_9236_();
        float hp = m_21223_() / m_21233_();
        // With 600 max HP, 400 HP gives a fraction of 0.667 (phase 1), 300 gives 0.5 (phase 2) and
        // 120 gives 0.2 (phase 3); Math.max keeps the phase from ever dropping back when the boss
        // heals.
        int newPhase = Math.max(phase, hp > 0.6f ? 1 : hp > 0.25f ? 2 : 3);
        if (newPhase != phase) {
            phase = newPhase;
            playAnim(ROAR); // phase-shift transform
            announce(ModLang.tr("msg.voidlord.phase" + phase).m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
            level.m_5594_(null, m_20183_(), SoundEvents.f_12554_, SoundSource.HOSTILE, 2f, 0.5f);
            level.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + 1.5, m_20189_(), 150, 1.0, 1.5, 1.0, 0.3);
        }
        // The bar is given the same health fraction that was used to choose the phase.
        bossEvent.m_142711_(hp);

        LivingEntity target = m_5448_();
        int t = this.f_19797_;
        if (target != null && target.m_6084_()) {
            // All timers are based on the tick count modulo a rate, so attacks whose rates share a
            // multiple can fire on the same tick; phase 3 fires 5 bolts every 25 ticks, compared
            // with 1 bolt every 50 ticks in phase 1.
            int boltRate = phase == 1 ? 50 : phase == 2 ? 35 : 25;
            if (t % boltRate == 0) shootBolts(target, phase == 1 ? 1 : phase == 2 ? 3 : 5);
            int tpRate = phase == 3 ? 80 : 160;
            // m_20280_ compares squared distance against 900, so a target more than 30 blocks away
            // triggers a teleport on every tick until the boss gets closer.
            if (t % tpRate == 0 || m_20280_(target) > 30 * 30) teleportNear(target);
            if (phase >= 2 && t % 240 == 0) summonVoidlings(target);
            // In phase 3 a new zone is placed at the target's position every 60 ticks, and each
            // zone starts with 140 ticks of life.
            if (phase == 3 && t % 60 == 0) { zones.add(new Zone(target.m_20182_(), new int[]{140})); playAnim(SLAM); }
        }

        // Pressure: presence taxes instability of nearby players.
        if (t % 20 == 0) for (ServerPlayer p : level.m_45976_(
                ServerPlayer.class, m_20191_().m_82400_(24))) {
            // The added instability grows with the phase, at 0.5, 1.0 or 1.5 per second for
            // players within 24 blocks of the bounding box.
            ArcanePlayerData.get(p).ifPresent(d -> d.addInstability(0.5f * phase));
        }
        tickZones(level);
        if (t % 4 == 0) level.m_8767_(
                new DustParticleOptions(new Vector3f(0.45f, 0.1f, 0.7f), 1.6f),
                m_20185_(), m_20186_() + 1.2, m_20189_(), 4, 0.5, 1.0, 0.5, 0.0);
    }

    private void shootBolts(LivingEntity target, int count) {
        // A multi-bolt volley uses the summon pose and a single bolt uses the cast pose.
        playAnim(count > 1 ? SUMMON : CAST); // summon vs cast pose
        for (int i = 0; i < count; i++) {
            SpellProjectile bolt = new SpellProjectile(m_9236_(), this);
            bolt.m_6034_(m_20185_(), m_20188_() - 0.2, m_20189_());
            // Damage grows with the phase, at 10, 12 or 14 per bolt.
            bolt.damage = 8 + phase * 2;
            bolt.maxAge = 100;
            bolt.effects.add(new MobEffectInstance(MobEffects.f_19615_, 60, 0));
            bolt.setVisuals("minecraft:reverse_portal", 0x6A2AB0, 1.4f);
            Vec3 dir = target.m_146892_().m_82546_(bolt.m_20182_());
            // The bolts fan out evenly around the aim line, 6 degrees apart: with count 5 the
            // angles are -12, -6, 0, 6 and 12, and with count 3 they are -6, 0 and 6.
            float spread = count > 1 ? (i - (count - 1) / 2.0f) * 6.0f : 0;
            Vec3 d = dir.m_82524_((float) Math.toRadians(spread));
            bolt.m_6686_(d.f_82479_, d.f_82480_, d.f_82481_, 1.3f, 1.0f);
            m_9236_().m_7967_(bolt);
        }
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11896_, SoundSource.HOSTILE, 1.0f, 0.7f);
    }

    /**
     * Tries up to 16 random spots within 8 blocks horizontally and between 2 blocks below and 2
     * above the target; if every attempt fails the boss stays where it is.
     */
    private void teleportNear(LivingEntity target) {
        for (int i = 0; i < 16; i++) {
            double x = target.m_20185_() + (f_19796_.m_188500_() - 0.5) * 16;
            double z = target.m_20189_() + (f_19796_.m_188500_() - 0.5) * 16;
            double y = target.m_20186_() + f_19796_.m_188503_(5) - 2;
            // The position is captured before the teleport attempt so that the departure particles
            // appear where the boss was standing.
            Vec3 old = m_20182_();
            if (m_20984_(x, y, z, true)) {
                ServerLevel level = (ServerLevel) m_9236_();
                level.m_8767_(ParticleTypes.f_123760_, old.f_82479_, old.f_82480_ + 1.5, old.f_82481_, 60, 0.5, 1, 0.5, 0.5);
                level.m_5594_(null, m_20183_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 1.5f, 0.5f);
                return;
            }
        }
    }

    private void summonVoidlings(LivingEntity target) {
        ServerLevel level = (ServerLevel) m_9236_();
        playAnim(SUMMON); // summon pose
        // Phase 3 summons 4 Vex and phase 2 summons 2; this is only called from phase 2 onward,
        // every 240 ticks.
        int n = phase == 3 ? 4 : 2;
        for (int i = 0; i < n; i++) {
            Vex vex = EntityType.f_20491_.m_20615_(level);
            if (vex != null) {
                vex.m_7678_(m_20185_() + f_19796_.m_188583_(), m_20186_() + 2, m_20189_() + f_19796_.m_188583_(), 0, 0);
                // Each Vex is tied to this boss, given a 600 limit value, aimed at the current
                // target and given the voidling name before it is added to the level.
                vex.m_33994_(this);
                vex.m_33987_(600);
                vex.m_6710_(target);
                vex.m_6593_(ModLang.tr("entity.voidling"));
                level.m_7967_(vex);
            }
        }
        level.m_5594_(null, m_20183_(), SoundEvents.f_11868_, SoundSource.HOSTILE, 1.5f, 0.6f);
    }

    private void tickZones(ServerLevel level) {
        // Zones are aged first and expired ones removed, so the loop below only sees zones with
        // life left; a zone is removed on the 140th tick after it is created.
        zones.removeIf(z -> --z.life()[0] <= 0);
        for (Zone z : zones) {
            // Telegraph: the zone is harmless for the first 30 ticks (warning ring),
            // then arms and starts ticking damage.
            if (f_19797_ % 3 == 0) {
                // Swirling tendrils around a low ring to read the zone at distance.
                for (int i = 0; i < 8; i++) {
                    double a = f_19796_.m_188500_() * Math.PI * 2;
                    double r = f_19796_.m_188500_() * 3.0;
                    level.m_8767_(ParticleTypes.f_123789_,
                            z.pos().f_82479_ + Math.cos(a) * r, z.pos().f_82480_ + 0.1,
                            z.pos().f_82481_ + Math.sin(a) * r, 1, 0, 0.05, 0, 0.01);
                }
                level.m_8767_(ParticleTypes.f_123765_,
                        z.pos().f_82479_, z.pos().f_82480_ + 0.1, z.pos().f_82481_, 2, 1.2, 0, 1.2, 0);
            }
            // A zone arms once its life falls below 110, which is after 31 ticks, and it stays
            // armed for the remaining ticks until it is removed.
            boolean armed = z.life()[0] < 110;
            if (!armed) continue;
            // Every 10 ticks, each player inside a box 3 blocks out horizontally and 2 vertically
            // from the zone center takes 5 damage from this boss and gains 3 instability.
            if (f_19797_ % 10 == 0) for (Player p : level.m_45976_(Player.class,
                    new AABB(z.pos(), z.pos()).m_82377_(3, 2, 3))) {
                p.m_6469_(m_269291_().m_269104_(this, this), 5);
                if (p instanceof ServerPlayer sp)
                    ArcanePlayerData.get(sp).ifPresent(d -> d.addInstability(3f));
            }
        }
    }

    /**
     * Checks run in order: the intro check first, then the Vex source and the immunity tags, and
     * finally the 1.25 multiplier (for example, 8 becomes 10) before vanilla handling.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Invulnerable during the intro.
        if (inIntro()) return false;
        // Immune to its own voidlings and to two damage type tags.
        if (source.m_7639_() instanceof Vex) return false;
        if (source.m_269533_(DamageTypeTags.f_268549_) || source.m_269533_(DamageTypeTags.f_268581_)) return false;
        // Damage of this tag hits 25% harder.
        if (source.m_269533_(DamageTypeTags.f_268731_)) amount *= 1.25f;
        return super.m_6469_(source, amount);
    }

    /**
     * Always returns false regardless of the fall distance.
     */
    @Override public boolean m_142535_(float dist, float mult, DamageSource source) { return false; }
    @Override public MobType m_6336_() { return MobType.f_21641_; }
    @Override public boolean m_6072_() { return false; }
    /**
     * Returns false at every distance.
     */
    @Override public boolean m_6785_(double dist) { return false; }
    @Override protected SoundEvent m_7515_() { return SoundEvents.f_215776_; }
    @Override protected SoundEvent m_7975_(DamageSource source) { return SoundEvents.f_12557_; }
    @Override protected SoundEvent m_5592_() { return SoundEvents.f_12556_; }

    /**
     * Adds each player who starts tracking the boss to the boss bar.
     */
    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        bossEvent.m_6543_(player);
    }

    /**
     * Removes the player from the boss bar when they stop tracking the boss.
     */
    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        bossEvent.m_6539_(player);
    }

    /**
     * Passes the displayed name, not the raw argument, so the bar shows the same text as the
     * entity.
     */
    @Override
    public void m_6593_(Component name) {
        super.m_6593_(name);
        bossEvent.m_6456_(m_5446_());
    }

    /**
     * Every server player within 64 blocks at death gets the "killed:voidlord" flag and the defeat
     * message.
     */
    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        if (m_9236_() instanceof ServerLevel level) {
            for (ServerPlayer p : level.m_45976_(
                    ServerPlayer.class, m_20191_().m_82400_(64))) {
                PlayerDataEvents.flag(p, "killed:voidlord");
                p.m_5661_(ModLang.tr("msg.voidlord.defeated").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
            }
            level.m_8767_(ParticleTypes.f_123810_, m_20185_(), m_20186_() + 1.5, m_20189_(), 200, 1.5, 2, 1.5, 0.3);
        }
    }

    /**
     * Sends the message only to server players within 64 blocks of the bounding box, not to the
     * whole level.
     */
    private void announce(Component msg) {
        if (m_9236_() instanceof ServerLevel level) {
            for (ServerPlayer p : level.m_45976_(
                    ServerPlayer.class, m_20191_().m_82400_(64))) {
                p.m_5661_(msg, false);
            }
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // IntroTicks is written only while an intro is running; when the key is absent, load reads
        // it back as 0.
        if (introTicks > 0) tag.m_128405_("IntroTicks", introTicks);
        tag.m_128405_("Phase", phase);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Restore the intro state so a reload can't leave the boss permanently NoAI.
        introTicks = tag.m_128451_("IntroTicks");
        // A boss that is frozen but has no intro left is unfrozen on load, so a save made right
        // after the intro ended cannot leave it without AI.
        if (introTicks <= 0 && m_21525_()) m_21557_(false); // never left stuck frozen
        // A missing or zero Phase value becomes 1, which keeps the phase in the 1 to 3 range that
        // the attack-rate choices expect.
        phase = Math.max(1, tag.m_128451_("Phase"));
        // The boss bar is renamed only when a custom name was loaded; otherwise it keeps the
        // translated default.
        if (m_8077_()) bossEvent.m_6456_(m_5446_());
    }

    /**
     * Returns the boss's current block position, so the value moves with the boss.
     */
    public BlockPos home() { return m_20183_(); }
}
