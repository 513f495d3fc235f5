package com.zalrenix.arkanum.entity;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.item.BroomItem;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A rideable flying broom. Flying uses up a per-broom flight-time pool; resting on the
 * ground refills it. The item form carries the same tier and remaining flight.
 */
public class BroomEntity extends Entity {

    /** 1..5; drives speed, flight capacity, trick timing and trail particles. */
    private static final EntityDataAccessor<Integer> TIER =
            SynchedEntityData.m_135353_(BroomEntity.class, EntityDataSerializers.f_135028_);
    /** Remaining flight ticks, synced to clients every half second (and at empty/full). */
    private static final EntityDataAccessor<Integer> FLIGHT =
            SynchedEntityData.m_135353_(BroomEntity.class, EntityDataSerializers.f_135028_);

    /** Ground ticks needed to fully recharge. */
    public static final int REST_TICKS = 100;
    /** Client-side key state hooks, set by the client code. */
    public static Predicate<Player> JUMP_KEY = p -> false;
    /**
     * Until replaced these report no key held, so the broom gets no up, down or sprint input.
     */
    public static Predicate<Player> SNEAK_KEY = p -> false;
    public static Predicate<Player> SPRINT_KEY = p -> false;

    private int flight;

    public BroomEntity(EntityType<? extends BroomEntity> type, Level level) {
        super(type, level);
        f_19850_ = true;
        m_20242_(true);
    }

    /** Capacity in ticks of sustained flight per tier. */
    public static int maxFlight(int tier) {
        return switch (tier) {
            case 1 -> 20 * 60;
            case 2 -> 20 * 180;
            case 3 -> 20 * 360;
            case 4 -> 20 * 600;
            default -> 20 * 900;
        };
    }

    /** Cruise speed in blocks/tick with the forward key held. */
    public static double maxSpeed(int tier) {
        return switch (tier) {
            case 1 -> 25.0 / 36.0;
            case 2 -> 31.0 / 36.0;
            case 3 -> 37.5 / 36.0;
            case 4 -> 45.0 / 36.0;
            default -> 55.0 / 36.0;
        };
    }

    public int tier() {
        return Mth.m_14045_(f_19804_.m_135370_(TIER), 1, 5);
    }

    public int flightLeft() {
        return f_19804_.m_135370_(FLIGHT);
    }

    /** Sets tier and flight; a negative flight value means a full pool. */
    public void setup(int tier, int flightTicks) {
        f_19804_.m_135381_(TIER, Mth.m_14045_(tier, 1, 5));
        // Example: setup(2, 5000) keeps 3600, the tier 2 cap; setup(2, -1) also gives 3600.
        this.flight = flightTicks < 0 ? maxFlight(tier) : Mth.m_14045_(flightTicks, 0, maxFlight(tier));
        f_19804_.m_135381_(FLIGHT, this.flight);
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(TIER, 1);
        f_19804_.m_135372_(FLIGHT, maxFlight(1));
        // Trick state: type, start time, start pitch. The time default makes
        // "no trick ever performed" read as long ago.
        f_19804_.m_135372_(TRICK, TRICK_NONE);
        f_19804_.m_135372_(TRICK_T, -10000);
        f_19804_.m_135372_(TRICK_A0, 0);
    }

    // ─── Tricks: one-shot maneuvers for tier 3+ ───

    /** Trick types. */
    public static final int TRICK_NONE = 0, TRICK_LOOP = 1, TRICK_ROLL_LEFT = 2,
            TRICK_ROLL_RIGHT = 3, TRICK_LOOP_DOWN = 4;
    /** Synced trick type, read by everyone except the riding client. */
    private static final EntityDataAccessor<Integer> TRICK =
            SynchedEntityData.m_135353_(BroomEntity.class, EntityDataSerializers.f_135028_);
    /** Server game time the trick started. */
    private static final EntityDataAccessor<Integer> TRICK_T =
            SynchedEntityData.m_135353_(BroomEntity.class, EntityDataSerializers.f_135028_);
    /** Start pitch of a loop, 0..90 degrees; 0 for other tricks. */
    private static final EntityDataAccessor<Integer> TRICK_A0 =
            SynchedEntityData.m_135353_(BroomEntity.class, EntityDataSerializers.f_135028_);
    public static boolean isLoop(int type) {
        return type == TRICK_LOOP || type == TRICK_LOOP_DOWN;
    }

    public static boolean canTrick(int tier) {
        return tier >= 3;
    }
    private static final double TRICK_SPEED_FACTOR = 0.8; // minimum share of cruise speed during a trick

    /** Riding client's local copy of the trick: start pitch, type and start tick. */
    private int localTrickA0;
    private int localTrick;
    private int localTrickT;
    private net.minecraft.world.phys.Vec3 trickDir = net.minecraft.world.phys.Vec3.f_82478_;
    private double trickSpeed;

    /** Full trick length in ticks by tier; non-loop tricks take half of it, at least 14. */
    public int trickTicks(int type) {
        // Tiers 1 and 2 fall to the default, but canTrick rejects them. Tier 3: loop 36, roll 18;
        // tier 5: loop 26, roll max(14, 13) = 14.
        int base = switch (tier()) {
            case 3 -> 36;
            case 4 -> 30;
            default -> 26;
        };
        if (isLoop(type)) return base;
        return Math.max(14, base / 2);
    }

    /** True on the client of the player riding this broom. */
    private boolean isLocalRider() {
        Player r = rider();
        return r != null && m_9236_().f_46443_ && r.m_7578_();
    }

    /** Effective trick state [type, startTick, a0]: the local copy for the rider's own client,
     *  the synced accessors for everyone else. */
    private int[] trickState() {
        if (isLocalRider()) {
            return new int[]{localTrick, localTrickT, localTrickA0};
        }
        return new int[]{f_19804_.m_135370_(TRICK), f_19804_.m_135370_(TRICK_T),
                f_19804_.m_135370_(TRICK_A0)};
    }

    private int duration(int[] st) {
        // Example: a tier 3 loop started at 90° lasts round(36 * 270 / 360) = 27 ticks; never
        // fewer than 8.
        int full = trickTicks(st[0]);
        // Loops scale with the remainder: 360° from a0 takes (360-a0)/360 of a full turn.
        return isLoop(st[0]) ? Math.max(8, Math.round(full * (360 - st[2]) / 360f)) : full;
    }

    /** Trick progress 0..1, or -1 when none is active. */
    public float trickProgress(float pt) {
        int[] st = trickState();
        if (st[0] == TRICK_NONE) return -1f;
        // The local copy runs off the entity tick counter, the synced state off the game time.
        boolean local = isLocalRider();
        float t = ((local ? f_19797_ : (int) m_9236_().m_46467_()) - st[1] + pt) / duration(st);
        // The rider's copy holds at 1 past the end until steerTrick ends it; everyone else reads
        // -1 once the synced start is older than the duration, so a finished trick never needs
        // clearing on the server.
        if (local) return t < 0f ? -1f : Math.min(t, 1f);
        return t < 0f || t > 1f ? -1f : t;
    }

    /** Start pitch of the current loop (0 = level). */
    public int trickStartDeg() {
        return trickState()[2];
    }

    /** Current trick type, or TRICK_NONE. */
    public int trickType() {
        return trickState()[0];
    }

    /** Current rotation of the trick in degrees: a full turn for rolls, the remaining arc
     *  from the start pitch for loops (negative for downward loops). */
    public float trickTurnDeg(float pt) {
        int[] st = trickState();
        float t = trickProgress(pt);
        if (t < 0f) return 0f;
        if (!isLoop(st[0])) return 360f * t;
        // Example: with a0 = 90 and t = 0.5 the turn is 90 + 0.5 * 270 = 225°.
        float a = st[2] + t * (360 - st[2]);
        return st[0] == TRICK_LOOP_DOWN ? -a : a;
    }

    /** Camera rotation for the trick: same as the turn for rolls, offset by the start pitch for loops. */
    public float trickCameraDeg(float pt) {
        int[] st = trickState();
        float d = trickTurnDeg(pt);
        if (!isLoop(st[0])) return d;
        // Subtracting the start pitch makes the camera offset begin at 0 and end at ±(360 - a0).
        return st[0] == TRICK_LOOP_DOWN ? d + st[2] : d - st[2];
    }

    /**
     * Triggers a loop when the rider, moving forward, looks straight up while climbing fast
     * enough, or straight down while diving fast enough.
     */
    private void lookLoop(Player p, float fwd) {
        if (!canTrick(tier()) || localTrick != TRICK_NONE) return;
        if (fwd <= 0f || flightLeft() <= 0 || m_20096_()) return;
        float xr = p.m_146909_();
        double vy = m_20184_().f_82480_;
        double sp = maxSpeed(tier());
        // Needs pitch at or beyond ±87° and vertical speed over 45% of cruise; tier 3 needs about
        // 0.47 blocks/tick. The start pitch thus lands in 87..90.
        if (xr <= -87f && vy > sp * 0.45) startTrickLocal(p, TRICK_LOOP, Math.round(-xr));
        else if (xr >= 87f && vy < -sp * 0.45) startTrickLocal(p, TRICK_LOOP_DOWN, Math.round(xr));
    }

    /**
     * Client-side start on the rider's own client; {@link #TRICK_SENDER} tells the server,
     * which validates again.
     */
    public boolean startTrickLocal(Player p, int type, int startDeg) {
        if (!canTrick(tier()) || flightLeft() <= 0 || m_20096_()) return false;
        // The 15-tick cooldown counts from the last end on this client, in entity ticks.
        if (trickProgress(0f) >= 0f || f_19797_ - lastTrickEnd < 15) return false; // in progress / cooldown
        net.minecraft.world.phys.Vec3 look = p.m_20154_();
        net.minecraft.world.phys.Vec3 flat =
                new net.minecraft.world.phys.Vec3(look.f_82479_, 0, look.f_82481_);
        // Looking straight up or down leaves no horizontal look, so the direction comes from the
        // yaw instead.
        if (flat.m_82556_() < 1.0E-6) flat = net.minecraft.world.phys.Vec3.m_82498_(0f, p.m_146908_());
        trickDir = flat.m_82541_();
        trickSpeed = Math.max(maxSpeed(tier()) * TRICK_SPEED_FACTOR, m_20184_().m_82553_());
        localTrick = type;
        localTrickT = f_19797_;
        // Clamped the same way as on the server so both sides compute the same loop duration.
        localTrickA0 = isLoop(type) ? Mth.m_14045_(startDeg, 0, 90) : 0;
        TRICK_SENDER.accept(new int[]{type, localTrickA0});
        return true;
    }

    /** Sends {type, startDeg} to the server; a no-op until the client code sets it. */
    public static java.util.function.Consumer<int[]> TRICK_SENDER = st -> {};

    /** Server-side start (TRICK_NONE clears the trick). The start pitch is clamped, not validated. */
    public void startTrickServer(int type, int startDeg) {
        // Clearing with TRICK_NONE skips every check, so it goes through on the ground and inside
        // the 10-tick server cooldown.
        if (type != TRICK_NONE
                && (!canTrick(tier()) || flight <= 0 || m_20096_()
                    || m_9236_().m_46467_() - f_19804_.m_135370_(TRICK_T) < 10)) return;
        f_19804_.m_135381_(TRICK_A0, Mth.m_14045_(startDeg, 0, 90));
        f_19804_.m_135381_(TRICK, type);
        f_19804_.m_135381_(TRICK_T, (int) m_9236_().m_46467_());
    }

    /**
     * Starting at -100 keeps the first trick outside the 15-tick cooldown.
     */
    private int lastTrickEnd = -100; // client: cooldown against instant re-trigger

    private void endTrick(Player p, boolean aborted) {
        int type = localTrick;
        // After a loop, hand the camera back a pitch matching where the loop ended; past
        // ±90° the yaw is flipped by 180° and the pitch folded so the view doesn't jump.
        if (isLoop(type)) {
            // Folding example: c = 120 turns the yaw by 180° and leaves a pitch of 180 - 120 = 60;
            // c = -150 leaves -30.
            float c = Mth.m_14177_(p.m_146909_() - trickCameraDeg(0f));
            if (Math.abs(c) > 90f) {
                p.m_146922_(p.m_146908_() + 180f);
                p.f_19859_ = p.m_146908_(); // keep the yaw interpolation from seeing the jump
                c = (c > 0 ? 180f : -180f) - c;
            }
            c = Mth.m_14036_(c, -90f, 90f);
            p.m_146926_(c);
            p.f_19860_ = c; // keep the pitch interpolation from seeing the jump
        }
        localTrick = TRICK_NONE;
        lastTrickEnd = f_19797_;
        // Only aborts are sent; a trick that runs its course expires by itself through the synced
        // start time.
        if (aborted) TRICK_SENDER.accept(new int[]{TRICK_NONE, 0});
    }

    /** Client: override the broom velocity from the local trick path while active. */
    private boolean steerTrick(Player p) {
        int dur = duration(trickState());
        // When the trick ends, normal steering runs in this same tick.
        if (f_19797_ - localTrickT >= dur) {
            endTrick(p, false);
            return false; // normal physics take over this tick
        }
        float t = (float) (f_19797_ - localTrickT) / dur;
        int type = localTrick; // endTrick below may reset localTrick
        net.minecraft.world.phys.Vec3 up = new net.minecraft.world.phys.Vec3(0, 1, 0);
        net.minecraft.world.phys.Vec3 v;
        if (isLoop(type)) {
            // Loop: move along a vertical circle in the trick direction.
            double theta = Math.toRadians(trickTurnDeg(0f));
            // Example: tier 5 has r = 5.2, a circle of about 32.7 blocks over 26 ticks, so about
            // 1.26 blocks/tick, which beats the 0.8 * 1.53 ≈ 1.22 floor from trickSpeed.
            double r = 3.2 + tier() * 0.4;
            double s = Math.max(trickSpeed,
                    (2 * Math.PI * r) / trickTicks(type)); // fast enough to cover the circle
            // theta runs from the start pitch to a full turn; cos moves along trickDir and sin
            // moves up, so the negative theta of a downward loop dives first.
            v = trickDir.m_82490_(Math.cos(theta) * s).m_82549_(up.m_82490_(Math.sin(theta) * s));
        } else {
            // Roll: forward at trick speed with a sideways swing and a slight rise.
            double theta = t * Math.PI * 2;
            net.minecraft.world.phys.Vec3 side = new net.minecraft.world.phys.Vec3(
                    -trickDir.f_82481_, 0, trickDir.f_82479_)
                    .m_82490_(type == TRICK_ROLL_LEFT ? -1 : 1);
            double s = trickSpeed;
            // The rise term runs from -0.04 to +0.12 and averages +0.04 per tick over a roll; the
            // sideways sine swings out and back within one period.
            v = trickDir.m_82490_(s)
                    .m_82549_(side.m_82490_(Math.sin(theta) * s * 0.45))
                    .m_82549_(up.m_82490_((1 - Math.cos(theta)) * 0.08 - 0.04));
        }
        // Collide with a box extended upward to cover the rider; a blocked trick aborts.
        var c = net.minecraft.world.entity.Entity.m_198894_(this, v,
                m_20191_().m_82363_(0, 1.25, 0), m_9236_(), List.of());
        if (c.m_82557_(v) > 1.0E-4) endTrick(p, true);
        // Even after an abort the collided velocity is applied and true returned, so the trick
        // path still owns this tick.
        m_20256_(c);
        return true;
    }

    // ─── Rider ───

    @Nullable
    public Player rider() {
        Entity e = m_146895_();
        return e instanceof Player p ? p : null;
    }

    @Nullable
    @Override
    public LivingEntity m_6688_() {
        return rider();
    }

    @Override
    public double m_6048_() {
        return 0.15; // rider sits low
    }

    @Override
    protected void m_20351_(Entity passenger) {
        super.m_20351_(passenger);
        // Clear any running trick when a passenger gets off.
        localTrick = TRICK_NONE;
        // The synced trick is only written on the server; the local copy is cleared on both sides.
        if (!m_9236_().f_46443_) f_19804_.m_135381_(TRICK, TRICK_NONE);
    }

    public boolean dismountAllowed;

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        dismountAllowed = true;
        super.m_142687_(reason);
    }

    @Override
    protected boolean m_7310_(Entity passenger) {
        // One passenger at a time, players only.
        return this.m_20197_().isEmpty() && passenger instanceof Player;
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (player.m_6144_()) {
            // Sneak = store the broom back into item form with its tier and flight.
            if (m_20160_()) return InteractionResult.PASS;
            if (!m_9236_().f_46443_) {
                ItemStack stack = BroomItem.stackFor(tier(), flight);
                if (!player.m_150109_().m_36054_(stack)) m_5552_(stack, 0.3f);
                m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_12019_,
                        SoundSource.PLAYERS, 0.6f, 0.8f);
                m_146870_();
            }
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }
        // Plain use mounts a riderless broom.
        if (m_20160_()) return InteractionResult.PASS;
        if (!m_9236_().f_46443_) player.m_20329_(this);
        return InteractionResult.m_19078_(m_9236_().f_46443_);
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_(); // pickable until removed
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Only a creative player's hit removes the broom; it never takes damage.
        if (!m_9236_().f_46443_ && source.m_7639_() instanceof Player p && p.m_150110_().f_35937_) {
            m_146870_();
        }
        return false;
    }

    @Override
    public boolean m_142535_(float dist, float mult, DamageSource source) {
        return false; // no fall damage
    }

    /** Pick-block gives a full broom of the same tier. */
    @Override
    public ItemStack m_142340_() {
        return BroomItem.stackFor(tier(), -1);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        tiltO = tilt;
        Player rider = rider();
        // Riders never build up fall distance.
        if (rider != null) rider.m_183634_();

        if (!m_9236_().f_46443_) {
            tickFlightTime(rider);
        }

        boolean localRider = rider != null && m_9236_().f_46443_ && rider.m_7578_();
        if (localRider) {
            // The riding client drives the movement.
            steer(rider);
            m_6478_(net.minecraft.world.entity.MoverType.SELF, m_20184_());
        } else if (rider == null && !m_9236_().f_46443_) {
            // Riderless on the server: damp horizontal drift.
            net.minecraft.world.phys.Vec3 v = m_20184_().m_82542_(0.6, 0, 0.6);
            // Sink only when there is ground within 32 blocks below; otherwise hover.
            boolean groundBelow = !m_9236_().m_45756_(this,
                    m_20191_().m_82363_(0, -32, 0));
            v = new net.minecraft.world.phys.Vec3(v.f_82479_,
                    !groundBelow ? 0 : (m_20096_() ? -0.04 : -0.12), v.f_82481_);
            m_20334_(v.f_82479_, v.f_82480_, v.f_82481_);
            m_6478_(net.minecraft.world.entity.MoverType.SELF, m_20184_());
        } else if (m_9236_().f_46443_) {
            tickLerp();
        }

        if (m_9236_().f_46443_) {
            // Example: vy 0.3 gives a tilt target of 18°, approached 25% per tick.
            net.minecraft.world.phys.Vec3 v = m_20184_();
            double horiz = Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_);
            // Visual tilt and pitch follow the flight direction; horizontal speed is floored
            // so straight up or down still gives a sane angle.
            tilt = Mth.m_14179_(0.25f, tilt, (float) Mth.m_14008_(v.f_82480_ * 60, -35, 35));
            pitchVisO = pitchVis;
            // Below a squared speed of 0.004 the target is level. Straight up at 1 block/tick
            // gives atan2(1, 0.05) ≈ 87°.
            float wantPitch = v.m_82556_() > 0.004
                    ? (float) Math.toDegrees(Math.atan2(v.f_82480_, Math.max(horiz, 0.05))) : 0f;
            // During a trick the visual pitch is held level.
            if (trickProgress(0f) >= 0f) {
                pitchVis = 0f;
                pitchVisO = 0f;
            } else {
                pitchVis = Mth.m_14179_(0.2f, pitchVis, Mth.m_14036_(wantPitch, -89f, 89f));
            }
            bankO = bank;
            // The yaw change since last tick drives banking: 10° a tick at full speed gives 22°.
            // speedMix is 0.3 at rest and reaches 1 from 0.21 blocks/tick.
            float turn = Mth.m_14177_(m_146908_() - f_19859_);
            float speedMix = (float) Math.min(1.0, horiz / 0.3 + 0.3);
            bank = Mth.m_14179_(0.15f, bank, Mth.m_14036_(turn * 2.2f * speedMix, -32f, 32f));

            trail(rider);
        }
    }

    private void tickFlightTime(@Nullable Player rider) {
        int max = maxFlight(tier());
        // With a rider, ground within 0.08 below counts as grounded, so skimming a surface rests
        // instead of draining. A riderless broom in midair matches neither branch below, so it
        // neither drains nor loses rest progress.
        boolean grounded = m_20069_() || m_20096_()
                || rider != null && !m_9236_().m_45756_(this, m_20191_().m_82386_(0, -0.08, 0));
        if (rider != null && !grounded) {
            groundTicks = 0;
            if (flight > 0) flight--;
            if (flight == 0) {
                // The exhausted warning repeats every 40 ticks, the time left every 20.
                if (f_19797_ % 40 == 0) {
                    rider.m_5661_(ModLang.tr("msg.broom.exhausted")
                            .m_130940_(ChatFormatting.RED), true);
                }
            } else if (f_19797_ % 20 == 0) {
                rider.m_5661_(timeText(flight, max), true);
            }
        } else if (grounded) {
            if (flight < max) {
                groundTicks++;
                // Resting refills all at once after REST_TICKS consecutive ground ticks; a single
                // ridden airborne tick resets the count to 0.
                if (groundTicks >= REST_TICKS) {
                    flight = max;
                    m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_144243_,
                            SoundSource.PLAYERS, 0.8f, 1.4f);
                    if (rider != null) {
                        rider.m_5661_(ModLang.tr("msg.broom.rested")
                                .m_130940_(ChatFormatting.GREEN), true);
                    }
                } else if (rider != null && groundTicks % 20 == 0) {
                    // Seconds left, rounded up: at groundTicks 20, (100 - 20 + 19) / 20 = 4.
                    rider.m_5661_(ModLang.tr("msg.broom.resting", (REST_TICKS - groundTicks + 19) / 20)
                            .m_130940_(ChatFormatting.YELLOW), true);
                }
            } else groundTicks = 0;
        }
        // Sync is throttled to every 10 ticks, but reaching 0 or the full pool is sent at once, so
        // clients see exhaustion and refills without lag; in between the synced value can trail by
        // up to 9 ticks.
        if (f_19804_.m_135370_(FLIGHT) != flight && (flight == 0 || flight == max || f_19797_ % 10 == 0)) {
            f_19804_.m_135381_(FLIGHT, flight);
        }
    }

    private static net.minecraft.network.chat.Component timeText(int ticks, int max) {
        int s = ticks / 20;
        ChatFormatting col = ticks > max / 2 ? ChatFormatting.GREEN
                : ticks > max / 5 ? ChatFormatting.YELLOW : ChatFormatting.RED;
        // Example: 3599 ticks is 179 s, shown as "2:59". Green above half, yellow above a fifth:
        // for tier 1, above 600 and above 240.
        return ModLang.tr("msg.broom.time", (s / 60) + ":"
                        + String.format("%02d", s % 60))
                .m_130940_(col);
    }

    private void steer(Player p) {
        // Face the trick direction during a trick, otherwise the rider's yaw.
        if (localTrick != TRICK_NONE) m_146922_((float) Math.toDegrees(Math.atan2(-trickDir.f_82479_, trickDir.f_82481_)));
        else m_146922_(p.m_146908_());
        // A loop started here is already steered by steerTrick in this tick.
        if (localTrick == TRICK_NONE) lookLoop(p, p.f_20902_);
        if (localTrick != TRICK_NONE && steerTrick(p)) return; // the trick steers this tick

        // Sprint multiplies by 1.3: tier 5 goes from about 1.53 to 1.99 blocks/tick.
        double speed = maxSpeed(tier()) * (SPRINT_KEY.test(p) ? 1.3 : 1.0);
        net.minecraft.world.phys.Vec3 look = p.m_20154_();
        net.minecraft.world.phys.Vec3 flat =
                new net.minecraft.world.phys.Vec3(look.f_82479_, 0, look.f_82481_);
        // No sideways direction when looking straight up or down.
        net.minecraft.world.phys.Vec3 right = flat.m_82556_() > 0.0001
                ? new net.minecraft.world.phys.Vec3(-flat.f_82481_, 0, flat.f_82479_).m_82541_()
                : net.minecraft.world.phys.Vec3.f_82478_;

        float fwd = p.f_20902_, side = p.f_20900_;
        // Reads the synced value, so on the riding client exhaustion follows the server's count.
        boolean exhausted = flightLeft() <= 0;

        // The look direction is the flight direction; backwards at half speed.
        net.minecraft.world.phys.Vec3 want =
                look.m_82490_(fwd * speed).m_82549_(right.m_82490_(-side * speed * 0.7));
        // Scales the whole target, strafe and look pitch included.
        if (fwd < 0) want = want.m_82490_(0.5);
        boolean up = JUMP_KEY.test(p);
        boolean down = SNEAK_KEY.test(p);
        if (up) want = want.m_82520_(0, speed * 0.6, 0);
        if (down) want = want.m_82520_(0, -speed * 0.6, 0);
        // Exhaustion overrides up and down input with a fixed sink of 0.14 per tick.
        if (exhausted) {
            // Out of flight time: slow sink with reduced horizontal control.
            want = new net.minecraft.world.phys.Vec3(want.f_82479_ * 0.4, -0.14, want.f_82481_ * 0.4);
        } else if (fwd == 0 && !up && !down) {
            // No input in midair: hold altitude with a gentle bob.
            double bob = m_20096_() ? -0.04 : Math.sin(f_19797_ * 0.1) * 0.012;
            // The bob above has an amplitude of 0.012 and a period of about 63 ticks (2π / 0.1).
            want = new net.minecraft.world.phys.Vec3(want.f_82479_, bob, want.f_82481_);
        }
        // Ease 20% toward the target velocity, then collide with a box covering the rider.
        net.minecraft.world.phys.Vec3 v = m_20184_().m_82490_(0.8).m_82549_(want.m_82490_(0.2));
        v = net.minecraft.world.entity.Entity.m_198894_(this, v,
                m_20191_().m_82363_(0, 1.25, 0), m_9236_(), List.of());
        m_20256_(v);
    }

    // ─── Effects ───

    private void trail(@Nullable Player rider) {
        net.minecraft.world.phys.Vec3 v = m_20184_();
        double sp = v.m_82553_();
        // Only a ridden broom moving at 0.15 blocks/tick or more leaves a trail.
        if (rider == null || sp < 0.15) return;
        // Extra particles around the broom during a trick.
        if (trickProgress(0f) >= 0f) {
            for (int i = 0; i < 3; i++) {
                m_9236_().m_7106_(
                        tier() >= 5 ? ParticleTypes.f_123789_
                                : tier() == 4 ? ParticleTypes.f_123810_ : ParticleTypes.f_123796_,
                        m_20185_() + (f_19796_.m_188500_() - 0.5) * 0.4,
                        m_20186_() + 0.3 + (f_19796_.m_188500_() - 0.5) * 0.4,
                        m_20189_() + (f_19796_.m_188500_() - 0.5) * 0.4, 0, 0, 0);
            }
        }
        // Trail spawns behind the broom's tail.
        net.minecraft.world.phys.Vec3 back = m_20182_()
                .m_82546_(net.minecraft.world.phys.Vec3.m_82498_(0, m_146908_() ).m_82490_(1.1))
                .m_82520_(0, 0.3, 0);
        int t = tier();
        if (t >= 5) {
            m_9236_().m_7106_(ParticleTypes.f_123789_, back.f_82479_, back.f_82480_, back.f_82481_, 0, 0, 0);
        } else if (t == 4) {
            m_9236_().m_7106_(ParticleTypes.f_123810_, back.f_82479_, back.f_82480_, back.f_82481_, 0, 0, 0);
        } else if (t == 3 && f_19796_.m_188503_(2) == 0) {
            m_9236_().m_7106_(ParticleTypes.f_123796_, back.f_82479_, back.f_82480_, back.f_82481_, 0, 0, 0);
        } else if (t <= 2 && f_19796_.m_188503_(4) == 0) {
            m_9236_().m_7106_(ParticleTypes.f_123790_, back.f_82479_, back.f_82480_, back.f_82481_, 0, 0, 0);
        }
    }

    // ─── Remote position interpolation ───

    private int lerpSteps;
    private double lerpX, lerpY, lerpZ, lerpYRot;

    @Override
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        // Store the target; tickLerp moves toward it over the given number of steps.
        lerpX = x; lerpY = y; lerpZ = z; lerpYRot = yRot;
        // A teleport reaches the target on the next tick.
        lerpSteps = teleport ? 1 : Math.max(1, steps);
    }

    private void tickLerp() { // client, for brooms not driven by the local player
        if (m_6109_()) { lerpSteps = 0; m_217006_(m_20185_(), m_20186_(), m_20189_()); }
        // Each step covers 1/lerpSteps of the remaining gap, so the target is reached exactly when
        // steps run out. Velocity is set to the step so tilt, bank and trail see motion; with no
        // steps left it halves each tick.
        if (lerpSteps > 0) {
            double nx = m_20185_() + (lerpX - m_20185_()) / lerpSteps;
            double ny = m_20186_() + (lerpY - m_20186_()) / lerpSteps;
            double nz = m_20189_() + (lerpZ - m_20189_()) / lerpSteps;
            m_146922_(m_146908_() + (float) Mth.m_14175_(lerpYRot - m_146908_()) / lerpSteps);
            m_20334_(nx - m_20185_(), ny - m_20186_(), nz - m_20189_());
            lerpSteps--;
            m_6034_(nx, ny, nz);
        } else m_20256_(m_20184_().m_82490_(0.5));
    }

    // ─── Persistence ───

    @Override
    protected void m_7378_(CompoundTag tag) {
        // A tier below 1 becomes 1; with no stored Flight the pool starts full.
        setup(Math.max(1, tag.m_128451_("Tier")), tag.m_128441_("Flight") ? tag.m_128451_("Flight") : -1);
        // Restores rest progress so a broom reloaded mid-rest keeps its count.
        groundTicks = tag.m_128451_("Rest");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Tier", tier());
        tag.m_128405_("Flight", flight);
        tag.m_128405_("Rest", groundTicks);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    // ─── Refill hook API ───

    /** Refills a fraction of max flight. Returns whether anything changed. */
    public boolean refill(float fraction, @Nullable ServerPlayer by) {
        int max = maxFlight(tier());
        if (flight >= max) return false;
        // The share is truncated: tier 1 with 0.25 adds 300 ticks, capped at max. Synced at once.
        flight = Math.min(max, flight + (int) (max * fraction));
        f_19804_.m_135381_(FLIGHT, flight);
        return true;
    }

    private int groundTicks;
    public float bank, bankO;
    /** Visual pitch in degrees toward the flight direction, positive when climbing. */
    public float pitchVis, pitchVisO;
    public float tilt, tiltO; // vertical tilt in degrees, positive when climbing

}
