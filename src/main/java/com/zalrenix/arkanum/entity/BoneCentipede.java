/*
 * A flying boss whose body is a chain of 20 part entities trailing behind the head. Each tick,
 * m_8119_ runs the intro countdown and then updateChain, which pulls every joint toward the one
 * ahead of it and moves the matching part. On the server, m_8024_ works out the phase from health
 * and cycles the mode through HOVER, DIVE, CRAWL and RISE using modeTicks. Each mode steers by
 * calling fly(), which clamps the waypoint to an arena around home. Animation, phase, rage and
 * mode are held in synced data so the client can read them, and damage taken by a part is
 * forwarded to hurtFromPart.
 */
package com.zalrenix.arkanum.entity;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.spell.SpellProjectile;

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
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;

/**
 * 骨质蜈蚣 · BOSS
 *   · 身体 = 20 节关节链（含头），每节是一个子实体（BoneCentipedePart），位置沿头部逐节回溯。
 */
public class BoneCentipede extends Monster implements BossAnimated {

    /**
     * Animation id set by playAnim. ANIM_T holds the game time it started, so both must be written
     * together.
     */
    private static final EntityDataAccessor<Integer> ANIM    = SynchedEntityData.m_135353_(BoneCentipede.class, EntityDataSerializers.f_135028_);
    /** 出招起始 tick（游戏时间）——动画进度 = 当前 tick - 这里 +(部分 tick) */
    private static final EntityDataAccessor<Integer> ANIM_T  = SynchedEntityData.m_135353_(BoneCentipede.class, EntityDataSerializers.f_135028_);
    /**
     * Client copy of phase. tickIntro refreshes it from the server field every 10 ticks, so the
     * client can lag by up to 10 ticks.
     */
    private static final EntityDataAccessor<Integer> PHASE_SYNC = SynchedEntityData.m_135353_(BoneCentipede.class, EntityDataSerializers.f_135028_);
    /**
     * Remaining intro ticks. While this is positive, m_6469_ refuses all damage. It is saved only
     * while positive.
     */
    private int introTicks;

    /**
     * Stamps the current game time with the id, so age is simply now minus start on either side.
     */
    @Override public void playAnim(int id) {
        f_19804_.m_135381_(ANIM, id);
        f_19804_.m_135381_(ANIM_T, (int) m_9236_().m_46467_());
    }
    /**
     * Falls back to 0 once the age passes the clip length. For example, a 40-tick clip started at
     * 1000 reads 0 from tick 1041 on.
     */
    @Override public int bossAnim() {
        int a = f_19804_.m_135370_(ANIM);
        return bossAnimAge(0) <= BossAnimated.length(a) ? a : 0;        // 播完即回到 0，不循环
    }
    /**
     * Both the game time and the stored start are truncated to int the same way, so their
     * difference stays a small tick count. pt adds the partial tick for smooth rendering.
     */
    @Override public float bossAnimAge(float pt) {
        return (int) m_9236_().m_46467_() - f_19804_.m_135370_(ANIM_T) + pt;
    }
    @Override public int bossColor() { return isEnraged() ? 0xFF3A1A : 0xE8E0CC; }
    /**
     * The client has no real phase field, so it reads the synced copy.
     */
    @Override public int bossPhase() { return m_9236_().f_46443_ ? f_19804_.m_135370_(PHASE_SYNC) : phase; }

    /**
     * Sets the countdown, marks the persistent data and turns the AI off (m_21557_) until
     * tickIntro ends the intro.
     */
    public void startIntro() {
        introTicks = BossAnimated.length(INTRO);
        getPersistentData().m_128379_("arkanum_intro", true);
        m_21557_(true);
        playAnim(INTRO);
    }
    public boolean inIntro() { return introTicks > 0; }
    private void tickIntro() {
        // Only writes when the value differs, which avoids resending unchanged data.
        if (!m_9236_().f_46443_ && f_19797_ % 10 == 0 && f_19804_.m_135370_(PHASE_SYNC) != bossPhase()) {
            f_19804_.m_135381_(PHASE_SYNC, bossPhase());
        }
        // The short-circuit means the decrement happens only while the count is positive. Reaching
        // exactly 0 restores the AI and plays ROAR once.
        if (!m_9236_().f_46443_ && introTicks > 0 && --introTicks == 0) {
            m_21557_(false);
            playAnim(ROAR);
        }
    }

    public static final int SEGMENTS = 20;          // 头 + 19 身节
    /**
     * Distance between neighbouring joints. The head-to-first-joint gap is 1.2 times this (1.86),
     * so the whole chain is about 1.86 + 19 × 1.55 ≈ 31.3 blocks long.
     */
    public static final double SPACING = 1.55;

    /* ==================== 同步数据 ==================== */
    private static final EntityDataAccessor<Boolean> ENRAGED =
            SynchedEntityData.m_135353_(BoneCentipede.class, EntityDataSerializers.f_135035_);
    /**
     * Current behaviour mode, one of the four constants below. Any other value falls into the RISE
     * branch of the switch.
     */
    private static final EntityDataAccessor<Byte> MODE =
            SynchedEntityData.m_135353_(BoneCentipede.class, EntityDataSerializers.f_135027_);

    public static final byte HOVER = 0;
    public static final byte DIVE = 1;
    public static final byte CRAWL = 2;
    public static final byte RISE = 3;

    /**
     * The boss bar progress is set from the health fraction each AI tick. Players join and leave
     * it as they start and stop tracking this entity.
     */
    private final ServerBossEvent bossEvent = (ServerBossEvent) new ServerBossEvent(
            Component.m_237115_("entity.arkanum.bone_centipede"),
            BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.NOTCHED_10).m_7003_(true).m_7006_(true);

    /** 身节子实体与关节坐标（每 tick 沿头部回溯更新） */
    private final BoneCentipedePart[] parts = new BoneCentipedePart[SEGMENTS];
    /**
     * sx/sy/sz hold the current joint centres. px/py/pz hold the previous tick's copies, taken at
     * the start of each updateChain.
     */
    public final double[] sx = new double[SEGMENTS], sy = new double[SEGMENTS], sz = new double[SEGMENTS];
    public final double[] px = new double[SEGMENTS], py = new double[SEGMENTS], pz = new double[SEGMENTS];
    /**
     * False until the first updateChain lays the joints out in a straight line behind the head.
     */
    private boolean chainInit;

    /* ==================== 状态 ==================== */
    private BlockPos home;
    /**
     * Only ever rises (see Math.max in m_8024_). It is saved and reloaded with a minimum of 1.
     */
    private int phase = 1;
    /**
     * Ticks spent in the current mode. setMode resets it to 0.
     */
    private int modeTicks;
    private int orbitDir = 1;
    /**
     * Spell cooldowns in AI ticks. They only count down inside castMagic, which runs only in
     * HOVER. idle counts consecutive ticks without a valid target.
     */
    private int shardCd = 40, rainCd = 120, ringCd = 160, idle;
    /**
     * Position captured when entering DIVE. It is not saved, so DIVE re-captures it when it is
     * null.
     */
    private Vec3 diveTarget;

    public BoneCentipede(EntityType<? extends BoneCentipede> type, Level level) {
        super(type, level);
        // Joints 0 to 15 are 1.7 wide. The last four taper by 0.25 each: 1.45, 1.2, 0.95, 0.7.
        // Each part's height is 85% of its width.
        for (int i = 0; i < SEGMENTS; i++) {
            float s = i < 16 ? 1.7f : 1.7f - (i - 15) * 0.25f;
            parts[i] = new BoneCentipedePart(this, i, s, s * 0.85f);
        }
        this.f_21364_ = 600;
        // Turns off block collision and gravity. All motion comes from fly() setting the velocity
        // directly.
        this.f_19794_ = true;
        // The look control is overridden so it does not reset pitch each tick, leaving fly() in
        // charge of pitch.
        this.f_21365_ = new LookControl(this) {
            @Override protected boolean m_8106_() { return false; }
        };
        m_20242_(true);
        m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        // 700 health and full knockback resistance. The attack damage of 16 is also the base
        // damage for slam.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 700.0D)
                .m_22268_(Attributes.f_22284_, 10.0D)
                .m_22268_(Attributes.f_22285_, 4.0D)
                .m_22268_(Attributes.f_22281_, 16.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)      // 真正移动靠 fly()，地面慢速仅作默认
                .m_22268_(Attributes.f_22277_, 64D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(ANIM, 0);
        // Starts far in the past, so bossAnimAge is large and bossAnim reads 0 until the first
        // playAnim.
        this.f_19804_.m_135372_(ANIM_T, -10000);
        this.f_19804_.m_135372_(PHASE_SYNC, 1);
        this.f_19804_.m_135372_(ENRAGED, false);
        this.f_19804_.m_135372_(MODE, HOVER);
    }

    /**
     * Only targeting goals are registered. All movement is done by fly() from m_8024_.
     */
    @Override
    protected void m_8099_() {
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, false));
    }

    public boolean isEnraged() { return this.f_19804_.m_135370_(ENRAGED); }
    public byte mode() { return this.f_19804_.m_135370_(MODE); }
    private void setMode(byte m) { this.f_19804_.m_135381_(MODE, m); this.modeTicks = 0; }
    public void setHome(BlockPos pos) { this.home = pos.m_7949_(); }

    @Override protected boolean m_8028_() { return false; }
    @Override public boolean m_6094_() { return false; }
    @Override protected void m_7324_(Entity entity) { }
    @Override public boolean m_6060_() { return false; }
    @Override public MobType m_6336_() { return MobType.f_21641_; }
    @Override public boolean m_6785_(double dist) { return false; }
    /**
     * Renders out to 160 blocks (compared squared as 25600).
     */
    @Override public boolean m_6783_(double sqrDistance) { return sqrDistance < 160 * 160; }
    /**
     * Widens the render box by 31 on every side, about the full chain length, so the tail stays
     * visible when the head is off-screen.
     */
    @Override public AABB m_6921_() { return m_20191_().m_82400_(31); }
    @Override protected SoundEvent m_7515_() { return SoundEvents.f_12425_; }
    @Override public int m_8100_() { return 120; }
    @Override protected SoundEvent m_7975_(DamageSource source) { return SoundEvents.f_12381_; }
    @Override protected SoundEvent m_5592_() { return SoundEvents.f_11891_; }
    @Override protected float m_6121_() { return 3.0f; }
    @Override public float m_6100_() { return 0.4f; }

    /* -------------------- 身节联动 -------------------- */

    @Override public boolean isMultipartEntity() { return true; }
    @Override public PartEntity<?>[] getParts() { return parts; }

    /**
     * Gives the parts the ids right after the main entity: id+1 through id+20.
     */
    @Override
    public void m_20234_(int id) {
        super.m_20234_(id);
        for (int i = 0; i < parts.length; i++) parts[i].m_20234_(id + i + 1);
    }

    /**
     * Hits on the last three joints (indices 17 to 19) count for 1.1×, and hits elsewhere for
     * 0.8×. For example, 10 damage becomes 11 on the tail or 8 on the body. The total then goes
     * through m_6469_, so the immunities apply.
     */
    public boolean hurtFromPart(BoneCentipedePart part, DamageSource source, float amount) {
        if (source.m_7639_() == this) return false;
        return m_6469_(source, amount * (part.index >= SEGMENTS - 3 ? 1.1f : 0.8f));
    }

    /* ==================== 关节链：位置沿头部回溯 ==================== */

    @Override
    public void m_8119_() {
        // The head moves in the super tick first, so the chain then follows the head's new
        // position in the same tick.
        super.m_8119_();
        tickIntro();
        updateChain();
    }

    private void updateChain() {
        // The anchor for the first joint is the head's mid-height, not its feet.
        Vec3 head = m_20182_().m_82520_(0, m_20206_() * 0.5, 0);
        if (!chainInit) {
            // A horizontal unit vector from yaw only, negated and scaled. Joint i starts (i+1) ×
            // 1.55 behind the head.
            Vec3 back = Vec3.m_82498_(0, m_146908_()).m_82490_(-SPACING);
            for (int i = 0; i < SEGMENTS; i++) {
                sx[i] = head.f_82479_ + back.f_82479_ * (i + 1);
                sy[i] = head.f_82480_;
                sz[i] = head.f_82481_ + back.f_82481_ * (i + 1);
            }
            chainInit = true;
        }
        // Keeps last tick's positions before anything is moved.
        for (int i = 0; i < SEGMENTS; i++) { px[i] = sx[i]; py[i] = sy[i]; pz[i] = sz[i]; }

        double ax = head.f_82479_, ay = head.f_82480_, az = head.f_82481_;
        // Follow-the-leader: each joint slides along the line to the joint ahead until it sits
        // exactly one spacing away. For example, a joint 3.0 from its anchor gets k = 1.55/3 and
        // ends at 1.55.
        for (int i = 0; i < SEGMENTS; i++) {
            double dx = sx[i] - ax, dy = sy[i] - ay, dz = sz[i] - az;
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            double spacing = i == 0 ? SPACING * 1.2 : SPACING;
            // A near-zero length is skipped to avoid dividing by zero, and that joint stays where
            // it is. In CRAWL each adjusted joint also sinks by 0.02 per tick.
            if (len > 1.0e-4 && len != spacing) {
                double k = spacing / len;
                sx[i] = ax + dx * k; sy[i] = ay + dy * k - (mode() == CRAWL ? 0.02 : 0); sz[i] = az + dz * k;
            }
            // The corrected joint becomes the anchor for the next one, so a motion passes down the
            // chain one link at a time.
            ax = sx[i]; ay = sy[i]; az = sz[i];

            BoneCentipedePart part = parts[i];
            // Records the part's old position before moving it, so the previous and current
            // positions span this tick's motion.
            part.f_19854_ = part.m_20185_(); part.f_19855_ = part.m_20186_(); part.f_19856_ = part.m_20189_();
            // The joint is a box centre, so the part's feet go half its height lower.
            part.m_6034_(sx[i], sy[i] - part.m_20206_() * 0.5, sz[i]);
        }
    }

    /* ==================== 战斗 AI ==================== */

    @Override
    protected void m_8024_() {
        super.m_8024_();
        ServerLevel level = (ServerLevel) m_9236_();

        // With no home set, the arena centre defaults to 8 blocks below wherever the first AI tick
        // happens.
        if (home == null) home = m_20183_().m_6625_(8);
        float hp = this.m_21223_() / this.m_21233_();

        // More than 50% health is phase 1, more than 20% is phase 2, and the rest is phase 3.
        // Math.max stops healing from lowering the phase. For example, at 35% health phase 1
        // becomes 2.
        int np = Math.max(phase, hp > 0.5f ? 1 : hp > 0.2f ? 2 : 3);
        if (np != phase) {
            phase = np;
            playAnim(ROAR);
            ArkanumMobs.announce(this, ModLang.tr("msg.bone_centipede.phase" + phase).m_130944_(phase == 3 ? ChatFormatting.DARK_RED : ChatFormatting.RED, ChatFormatting.ITALIC));
            level.m_5594_(null, m_20183_(), SoundEvents.f_11894_, SoundSource.HOSTILE, 3f, phase == 3 ? 0.5f : 0.8f);
            // Entering phase 3 sets the rage flag. This raises speed ×1.3 and spell damage ×1.6
            // and shortens every cooldown.
            if (phase == 3) {
                this.f_19804_.m_135381_(ENRAGED, true);
                for (int i = 0; i < SEGMENTS; i += 2) {
                    level.m_8767_(ParticleTypes.f_123755_, sx[i], sy[i], sz[i], 10, 0.5, 0.5, 0.5, 0.05);
                }
            }
        }
        bossEvent.m_142711_(hp);

        LivingEntity t = m_5448_();
        // A target counts only if alive, not a creative or spectator player, and within 40 blocks
        // of the home centre (1600 squared).
        boolean valid = t != null && t.m_6084_()
                && !(t instanceof Player p && (p.m_7500_() || p.m_5833_()))
                && t.m_20275_(home.m_123341_() + 0.5, home.m_123342_(), home.m_123343_() + 0.5) < 40 * 40;
        if (!valid) {
            m_6710_(null);
            idle++;
            // 没目标就在竞技场上空盘旋，不往地板上爬
            fly(new Vec3(home.m_123341_() + 0.5 + Math.cos(f_19797_ * 0.02) * 10,
                    home.m_123342_() + 10, home.m_123343_() + 0.5 + Math.sin(f_19797_ * 0.02) * 10), 0.35);
            return;
        }
        idle = 0;

        float mul = isEnraged() ? 1.3f : 1.0f;
        // Counted before the switch, so a mode's first tick sees 1.
        modeTicks++;

        // The cycle is HOVER, then DIVE, then CRAWL, then RISE, then back to HOVER. Phase 1 never
        // leaves HOVER, because the dive needs phase ≥ 2.
        switch (mode()) {
            case HOVER -> {
                // 绕目标上空盘旋并施法
                double a = f_19797_ * 0.035 * orbitDir;
                // Orbit radius swings between 9 and 13. The height aims 4 to 8 blocks above the
                // target.
                double r = 11 + Math.sin(f_19797_ * 0.05) * 2;
                Vec3 goal = new Vec3(t.m_20185_() + Math.cos(a) * r, t.m_20186_() + 6 + Math.sin(f_19797_ * 0.07) * 2,
                        t.m_20189_() + Math.sin(a) * r);
                fly(goal, 0.42 * mul);
                // A 1-in-300 chance each tick to reverse the orbit.
                if (this.f_19796_.m_188503_(300) == 0) orbitDir = -orbitDir;   // 偶尔变向逼走位
                castMagic(level, t, mul);
                // Hovers 160 ticks before diving, or 110 when enraged.
                if (phase >= 2 && modeTicks > (isEnraged() ? 110 : 160)) {
                    diveTarget = t.m_20182_(); setMode(DIVE);
                    level.m_5594_(null, m_20183_(), SoundEvents.f_11893_, SoundSource.HOSTILE, 3f, 0.6f);
                }
            }
            case DIVE -> {
                if (diveTarget == null) diveTarget = t.m_20182_();
                fly(diveTarget.m_82520_(0, 0.8, 0), 0.95 * mul);
                // Ends the dive within 3.2 blocks of the stored point, or after 60 ticks even if
                // it is not reached.
                if (m_20182_().m_82557_(diveTarget) < 3.2 * 3.2 || modeTicks > 60) {
                    slam(level); setMode(CRAWL);
                }
            }
            case CRAWL -> {
                fly(new Vec3(t.m_20185_(), t.m_20186_() + 0.6, t.m_20189_()), 0.34 * mul);
                // Scythes at most once per 20 ticks, and only within 4.5 blocks.
                if (m_20280_(t) < 4.5 * 4.5 && modeTicks % 20 == 0) scythe(level, t);
                if (modeTicks > 90) setMode(RISE);
            }
            default -> {
                // RISE climbs straight up over its own x/z toward 8 blocks above the target, then
                // returns to HOVER after 30 ticks.
                fly(new Vec3(m_20185_(), t.m_20186_() + 8, m_20189_()), 0.4 * mul);
                if (modeTicks > 30) setMode(HOVER);
            }
        }

        // Body contact only hurts during DIVE and CRAWL, every 10 ticks.
        if ((mode() == DIVE || mode() == CRAWL) && f_19797_ % 10 == 0) contactDamage(level);
        if (f_19797_ % 3 == 0) {
            // Picks one random joint every 3 ticks for trail particles.
            int i = this.f_19796_.m_188503_(SEGMENTS);
            level.m_8767_(isEnraged() ? ParticleTypes.f_123745_ : ParticleTypes.f_123790_,
                    sx[i], sy[i], sz[i], 3, 0.4, 0.3, 0.4, 0.01);
        }
    }

    /** 朝航点平滑飞行，航点被限制在竞技场范围内 */
    private void fly(Vec3 goal, double speed) {
        // Horizontal clamp to radius 18 around the home centre. For example, a goal 30 blocks east
        // is pulled in to 18 east, with direction kept.
        if (home != null) {                                 // 竞技场范围
            double hx = goal.f_82479_ - (home.m_123341_() + 0.5), hz = goal.f_82481_ - (home.m_123343_() + 0.5);
            double hr = Math.sqrt(hx * hx + hz * hz);
            if (hr > 18) goal = new Vec3(home.m_123341_() + 0.5 + hx / hr * 18, goal.f_82480_, home.m_123343_() + 0.5 + hz / hr * 18);
            // 高度限制在竞技场上空
            goal = new Vec3(goal.f_82479_, Mth.m_14008_(goal.f_82480_, home.m_123342_() + 0.3, home.m_123342_() + 17), goal.f_82481_);
        }
        Vec3 d = goal.m_82546_(m_20182_());
        double len = d.m_82553_();
        // Desired speed is capped by the speed argument and by a quarter of the remaining
        // distance, so it eases in. For example, with speed 0.42, 2 blocks away gives 0.42 and 1
        // block away gives 0.25. Under 0.3 it stops pushing.
        Vec3 want = len < 0.3 ? Vec3.f_82478_ : d.m_82490_(Math.min(speed, len * 0.25) / len);
        // Keeps 80% of the old velocity and adds 0.21978 × want. Repeated with the same want, this
        // settles at 0.21978/0.2 ≈ 1.1 × want.
        Vec3 v = m_20184_().m_82490_(0.8).m_82549_(want.m_82490_(0.21978021978021978));
        m_20256_(v);

        if (v.m_82556_() > 1.0e-3) {                       // 头朝飞行方向
            // atan2 gives the angle from +x, and subtracting 90° converts it to Minecraft's yaw,
            // where 0 faces +z.
            float yaw = (float) (Mth.m_14136_(v.f_82481_, v.f_82479_) * (180F / (float) Math.PI)) - 90f;
            float pitch = (float) (-Mth.m_14136_(v.f_82480_, Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_)) * (180F / (float) Math.PI));
            // Turns at most 8° of yaw and 5° of pitch per tick. Body and head yaw are then copied
            // from the result.
            m_146922_(Mth.m_14148_(m_146908_(), yaw, 8));
            m_146926_(Mth.m_14148_(m_146909_(), pitch, 5));
            f_20883_ = m_146908_(); f_20885_ = m_146908_();
        }
    }

    /**
     * Spell damage multiplier: 1.6 when enraged.
     */
    private float magic(float base) { return base * (isEnraged() ? 1.6f : 1.0f); }

    /**
     * Three separate countdowns that can each fire in the same tick. Each resets to a shorter
     * value when enraged.
     */
    private void castMagic(ServerLevel level, LivingEntity t, float mul) {
        // 骨片冲击：朝玩家扇出
        if (--shardCd <= 0) {
            int n = isEnraged() ? 5 : 3;
            // Fans the shots symmetrically 7° apart: 3 shots at −7°, 0° and 7°, or 5 shots from
            // −14° to 14°.
            for (int i = 0; i < n; i++) shoot(t, magic(6f), (i - (n - 1) / 2f) * 7f);
            playAnim(CAST);
            level.m_5594_(null, m_20183_(), SoundEvents.f_12382_, SoundSource.HOSTILE, 2f, 0.5f);
            shardCd = isEnraged() ? 18 : 32;
        }
        // 死亡雨：幽魂火焰从天而降
        if (--rainCd <= 0) {
            int n = isEnraged() ? 12 : 8;
            for (int i = 0; i < n; i++) {
                SpellProjectile b = new SpellProjectile(level, this);
                // Spawns 11 to 14 blocks above the target, with a Gaussian horizontal scatter of
                // about 3.5. The shot then goes straight down at 0.8 to 1.1 speed with spread 2.
                b.m_6034_(t.m_20185_() + f_19796_.m_188583_() * 3.5, t.m_20186_() + 11 + f_19796_.m_188500_() * 3,
                        t.m_20189_() + f_19796_.m_188583_() * 3.5);
                b.damage = magic(5f);
                b.maxAge = 70;
                b.effects.add(new MobEffectInstance(MobEffects.f_19615_, 40, 0));
                b.setVisuals("minecraft:soul_fire_flame",
                        isEnraged() ? 0x3A0A0A : 0x9FE6FF, 1.3f);
                b.m_6686_(0, -1, 0, 0.8f + f_19796_.m_188501_() * 0.3f, 2);
                level.m_7967_(b);
            }
            playAnim(SUMMON);
            ArkanumMobs.announce(this, ModLang.tr("msg.bone_centipede.rain").m_130940_(ChatFormatting.GRAY));
            level.m_5594_(null, t.m_20183_(), SoundEvents.f_12404_, SoundSource.HOSTILE, 3f, 0.5f);
            rainCd = isEnraged() ? 80 : 130;
        }
        // 环形弹幕：从眼部位置向四周发射
        if (--ringCd <= 0) {
            int n = isEnraged() ? 20 : 14;
            Vec3 c = m_146892_();
            for (int i = 0; i < n; i++) {
                // Evenly spaced angles. With n = 14 each shot is 2π/14 ≈ 25.7° apart, starting 2.2
                // blocks from the eye and tilted slightly downward.
                double a = i * Math.PI * 2 / n;
                SpellProjectile b = new SpellProjectile(level, this);
                b.m_6034_(c.f_82479_ + Math.cos(a) * 2.2, c.f_82480_, c.f_82481_ + Math.sin(a) * 2.2);
                b.damage = magic(5f);
                b.maxAge = 60;
                b.setVisuals("minecraft:white_ash",
                        isEnraged() ? 0x5A0000 : 0xE8E0CC, 1.4f);
                b.m_6686_(Math.cos(a), -0.15, Math.sin(a), 0.7f, 0);
                level.m_7967_(b);
            }
            level.m_5594_(null, m_20183_(), SoundEvents.f_11862_, SoundSource.HOSTILE, 2f, 0.5f);
            playAnim(CAST);
            ringCd = isEnraged() ? 110 : 170;
        }
    }

    private void shoot(LivingEntity t, float dmg, float spread) {
        SpellProjectile b = new SpellProjectile(m_9236_(), this);
        // Spawns 1.6 blocks ahead of the eyes along the look direction, so the shot aims from
        // there at the target's eyes.
        Vec3 front = m_146892_().m_82549_(Vec3.m_82498_(m_146909_(), m_146908_()).m_82490_(1.6));
        b.m_6034_(front.f_82479_, front.f_82480_, front.f_82481_);
        b.damage = dmg;
        b.maxAge = 80;
        b.setVisuals("minecraft:white_ash",
                isEnraged() ? 0x6A0A0A : 0xF0E8D8, 1.3f);
        Vec3 dir = t.m_146892_().m_82546_(front);
        // Turns the aim about the vertical axis by the fan offset in degrees.
        if (spread != 0) dir = dir.m_82524_((float) Math.toRadians(spread));
        b.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, 1.3f, 1.5f);
        m_9236_().m_7967_(b);
    }

    private void slam(ServerLevel level) {
        playAnim(SLAM);
        level.m_8767_(ParticleTypes.f_123813_, m_20185_(), m_20186_(), m_20189_(), 6, 1.5, 0.5, 1.5, 0);
        level.m_8767_(ParticleTypes.f_123790_, m_20185_(), m_20186_() + 0.5, m_20189_(), 120, 3.0, 0.8, 3.0, 0.1);
        level.m_5594_(null, m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 2f, 0.6f);
        // Hits every living entity except itself within 4.5 horizontal and 2.5 vertical of the
        // box. Damage is attack damage, ×1.3 when enraged.
        for (LivingEntity e : level.m_6443_(LivingEntity.class, m_20191_().m_82377_(4.5, 2.5, 4.5),
                e1 -> e1 != this)) {
            e.m_6469_(m_269291_().m_269333_(this), (float) m_21133_(Attributes.f_22281_) * (isEnraged() ? 1.3f : 1.0f));
            // Knockback is 1.2 away from the boss horizontally, plus 0.7 upward. Setting f_19864_
            // makes the new velocity get sent to clients.
            Vec3 push = e.m_20182_().m_82546_(m_20182_()).m_82541_().m_82490_(1.2);
            e.m_20334_(push.f_82479_, 0.7, push.f_82481_);
            e.f_19864_ = true;
        }
    }

    private void scythe(ServerLevel level, LivingEntity t) {
        playAnim(SLASH);
        m_6674_(InteractionHand.MAIN_HAND);
        level.m_5594_(null, m_20183_(), SoundEvents.f_12317_, SoundSource.HOSTILE, 2f, 0.5f);
        level.m_8767_(ParticleTypes.f_123766_, t.m_20185_(), t.m_20186_() + 1, t.m_20189_(), 3, 0.6, 0.3, 0.6, 0);
        // A melee hit with the normal attack logic, followed by a 60-tick effect on the target.
        m_7327_(t);
        t.m_147207_(new MobEffectInstance(MobEffects.f_19613_, 60, 0), this);
    }

    /** 身节接触伤害：每隔一节检测碰到的玩家 */
    private void contactDamage(ServerLevel level) {
        // Checks every second joint (10 boxes), each grown by 0.3. A player is hit with 5 damage
        // for each box they overlap.
        for (int i = 0; i < SEGMENTS; i += 2) {
            AABB box = parts[i].m_20191_().m_82400_(0.3);
            for (Player p : level.m_6443_(Player.class, box, p1 -> !p1.m_7500_() && !p1.m_5833_())) {
                p.m_6469_(m_269291_().m_269333_(this), 5f);
            }
        }
    }

    /* ==================== 受击与免疫 ==================== */

    @Override public boolean m_6469_(DamageSource source, float amount) {
        // Also blocks hits forwarded from parts during the intro, since hurtFromPart calls this
        // method.
        if (introTicks > 0) return false;       // 入场独白期不可受击
        if (source.m_269533_(DamageTypeTags.f_268549_) || source.m_269533_(DamageTypeTags.f_268581_)
                || source.m_276093_(DamageTypes.f_268612_)) return false;
        if (source.m_7639_() == this) return false;
        return super.m_6469_(source, amount);
    }

    /**
     * Never takes fall damage.
     */
    @Override public boolean m_142535_(float dist, float mult, DamageSource source) { return false; }
    @Override public boolean m_6072_() { return false; }

    /* ==================== 死亡与奖励 ==================== */

    @Override
    public void m_6667_(DamageSource source) {
        // Runs the base death logic first, then the defeat notice, a burst at every joint, and −10
        // instability for server players within 64 blocks.
        super.m_6667_(source);
        ArkanumMobs.bossDefeated(this, "bone_centipede");
        if (m_9236_() instanceof ServerLevel sl) {
            for (int i = 0; i < SEGMENTS; i++) {
                sl.m_8767_(ParticleTypes.f_123790_, sx[i], sy[i], sz[i], 30, 0.6, 0.6, 0.6, 0.05);
                sl.m_8767_(ParticleTypes.f_123746_, sx[i], sy[i], sz[i], 4, 0.4, 0.4, 0.4, 0.05);
            }
            for (ServerPlayer p : sl.m_45976_(ServerPlayer.class, m_20191_().m_82400_(64))) {
                ArcanePlayerData.get(p).ifPresent(d -> d.addInstability(-10));
            }
        }
    }

    @Override public void m_6457_(ServerPlayer player) { super.m_6457_(player); bossEvent.m_6543_(player); }
    @Override public void m_6452_(ServerPlayer player) { super.m_6452_(player); bossEvent.m_6539_(player); }

    /* ==================== 存读 ==================== */

    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Writes IntroTicks only while positive, so a finished intro reads back as 0.
        if (introTicks > 0) tag.m_128405_("IntroTicks", introTicks);
        tag.m_128405_("Phase", phase);
        // home is stored as a packed long. Mode, cooldowns and diveTarget are not saved.
        if (home != null) tag.m_128356_("Home", home.m_121878_());
    }

    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing key reads 0. In that case, a saved AI-off state left by an unfinished intro is
        // cleared on the next line.
        this.introTicks = tag.m_128451_("IntroTicks");
        if (introTicks <= 0 && m_21525_()) m_21557_(false);   // 存档里残留出场冻结则解开
        this.phase = Math.max(1, tag.m_128451_("Phase"));
        if (tag.m_128441_("Home")) this.home = BlockPos.m_122022_(tag.m_128454_("Home"));
        // The rage flag is synced data and is not written in m_7380_, so it is rebuilt from the
        // phase.
        if (phase == 3) f_19804_.m_135381_(ENRAGED, true);
        // A custom name replaces the default boss bar title.
        if (m_8077_()) bossEvent.m_6456_(m_5446_());
    }
}
