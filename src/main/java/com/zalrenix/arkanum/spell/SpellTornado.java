/*
 * Runs a moving vortex spell: on the server each tick it drifts, eases toward nearby ground, pulls
 * living entities and item entities inside its radius toward its axis, spins them and lifts them,
 * and flings them out once they have ridden high enough for long enough. On the client it only
 * draws particles. The static spawn methods fill every field and synced value before adding the
 * entity to the level, and the synced radius, height, life and fire flag drive both the server
 * physics and the client visuals. Two maps keyed by entity id carry state between ticks: time
 * spent caught, and a cooldown after being flung.
 */
package com.zalrenix.arkanum.spell;

import com.zalrenix.arkanum.registry.ModEntities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A drifting vortex that catches living entities and dropped items.
 *
 * <p>Each tick everything inside the radius is pulled toward the axis, spun
 * around it and carried upward; after a while near the top it is flung out
 * and ignored for a short time. Living entities can additionally take damage,
 * be set on fire and receive potion effects once per second. The tornado
 * dissipates in a burst of particles when its time runs out.</p>
 */
public class SpellTornado extends Entity {

    /**
     * Synced data keys: spawn sets their values, m_8097_ gives the defaults, and both sides read
     * them through the accessors below, so client particles match the server's radius, height,
     * life and fire state.
     */
    private static final EntityDataAccessor<Integer> COLOR = SynchedEntityData.m_135353_(SpellTornado.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> LIFE = SynchedEntityData.m_135353_(SpellTornado.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> RADIUS = SynchedEntityData.m_135353_(SpellTornado.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> HEIGHT = SynchedEntityData.m_135353_(SpellTornado.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> FIRE = SynchedEntityData.m_135353_(SpellTornado.class, EntityDataSerializers.f_135035_);

    /**
     * Only the owner's UUID is stored; each tick it is resolved back to an entity, and null means
     * no owner-based exclusions and a damage source with a null owner.
     */
    private UUID owner;
    private float damage;
    private int fireSeconds;
    private double pull = 1.0;
    /** Blocks per tick the whole tornado wanders in one direction. */
    private Vec3 drift = Vec3.f_82478_;
    /** Potion effects applied to every creature the tornado hits, refreshed
     *  each second while they are inside. */
    private List<MobEffectInstance> effects = List.of();
    /**
     * Entity id to the number of ticks it has been inside the radius; the count starts at 1 and
     * grows once per tick, and passing 60 while high up triggers the fling.
     */
    private final Map<Integer, Integer> caught = new HashMap<>();
    /** Entities flicked out of the vortex, ignored for a while so they cannot
     *  be instantly re-caught, with the ticks before that wears off. */
    private final Map<Integer, Integer> spared = new HashMap<>();

    public SpellTornado(EntityType<? extends SpellTornado> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /**
     * Same as the full overload, with an empty effect list.
     */
    public static SpellTornado spawn(ServerLevel level, Vec3 pos, Entity owner, int color, float radius,
            float height, int life, float damage, int fireSeconds, double pull, Vec3 drift) {
        return spawn(level, pos, owner, color, radius, height, life, damage, fireSeconds, pull, drift, List.of());
    }

    public static SpellTornado spawn(ServerLevel level, Vec3 pos, Entity owner, int color, float radius,
            float height, int life, float damage, int fireSeconds, double pull, Vec3 drift,
            List<MobEffectInstance> effects) {
        // The factory call can return null, in which case nothing is spawned and the caller
        // receives null.
        SpellTornado tornado = ModEntities.SPELL_TORNADO.get().m_20615_(level);
        if (tornado == null) return null;

        tornado.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        tornado.owner = owner != null ? owner.m_20148_() : null;
        tornado.damage = damage;
        tornado.fireSeconds = fireSeconds;
        tornado.pull = pull;
        tornado.drift = drift;
        tornado.effects = effects;
        tornado.f_19804_.m_135381_(COLOR, color);
        tornado.f_19804_.m_135381_(LIFE, life);
        tornado.f_19804_.m_135381_(RADIUS, radius);
        tornado.f_19804_.m_135381_(HEIGHT, height);
        // The fire flag follows fireSeconds, so the client chooses flame particles exactly when
        // burning is enabled.
        tornado.f_19804_.m_135381_(FIRE, fireSeconds > 0);
        // Everything is assigned before the entity enters the level, so its first tick already
        // sees the caller's values.
        level.m_7967_(tornado);
        level.m_5594_(null, BlockPos.m_274446_(pos), SoundEvents.f_11886_, SoundSource.PLAYERS, 1.5f, 0.6f);
        return tornado;
    }

    @Override
    protected void m_8097_() {
        // Fallbacks when spawn has not set a value: 160 ticks of life, radius 4.5, height 5.
        this.f_19804_.m_135372_(COLOR, 0xDDE8F0);
        this.f_19804_.m_135372_(LIFE, 160);
        this.f_19804_.m_135372_(RADIUS, 4.5f);
        this.f_19804_.m_135372_(HEIGHT, 5f);
        this.f_19804_.m_135372_(FIRE, false);
    }

    public int color() { return this.f_19804_.m_135370_(COLOR); }
    public int life() { return this.f_19804_.m_135370_(LIFE); }
    public float radius() { return this.f_19804_.m_135370_(RADIUS); }
    public float height() { return this.f_19804_.m_135370_(HEIGHT); }
    public boolean fire() { return this.f_19804_.m_135370_(FIRE); }

    /** 0..1 strength envelope: ramps up and eases out near the end. */
    public float strength(float pt) {
        // Example with life 160: at age 5, in = 5/15 ≈ 0.33 and out = 1, giving 0.33. At age 150,
        // out = 10/25 = 0.4. Past life, out goes negative and clamps to 0.
        float age = f_19797_ + pt;
        float in = Math.min(age / 15f, 1f);
        float out = Math.min((life() - age) / 25f, 1f);
        return Math.max(0f, Math.min(1f, Math.min(in, out)));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Movement, forces, damage and effects run only on the server; the client returns after
        // particles.
        if (m_9236_().f_46443_) {
            clientParticles();
            return;
        }

        // The test uses >, so the last tick with effects is the one where the age equals life().
        if (f_19797_ > life()) {
            ((ServerLevel) m_9236_()).m_8767_(ParticleTypes.f_123796_, m_20185_(), m_20186_() + 1, m_20189_(),
                    40, radius() * 0.4, 1.0, radius() * 0.4, 0.05);
            m_146870_();
            return;
        }

        // Drift with a small wobble, easing toward nearby ground height.
        Vec3 meander = new Vec3(Math.sin(f_19797_ * 0.07) * 0.03, 0, Math.cos(f_19797_ * 0.05) * 0.03);
        Vec3 next = m_20182_().m_82549_(drift).m_82549_(meander);
        int groundY = m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (int) Math.floor(next.f_82479_), (int) Math.floor(next.f_82481_));
        // Height eases only when the ground is within 3 blocks, closing 20% of the gap per tick,
        // so ground 10 and y 12 gives 11.6. Larger gaps keep the current height, so it won't snap
        // up a cliff or down into a pit.
        double y = Math.abs(groundY - m_20186_()) <= 3 ? m_20186_() + (groundY - m_20186_()) * 0.2 : m_20186_();
        m_6034_(next.f_82479_, y, next.f_82481_);

        if (f_19797_ % 20 == 0) {
            m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11886_, SoundSource.PLAYERS, 1.2f, 0.5f + f_19796_.m_188501_() * 0.2f);
        }

        float s = strength(0);
        double r = radius();
        double h = height();
        // Looked up again each tick, so this can be null.
        Entity owner = this.owner != null ? ((ServerLevel) m_9236_()).m_8791_(this.owner) : null;
        // The cooldown counts down before the scan, so an entry set to 40 blocks the entity on the
        // next 39 ticks and is removed on the 40th.
        spared.replaceAll((id, left) -> left - 1);
        spared.values().removeIf(left -> left <= 0);

        // A square box reaching 1 below and h + 3 above, so entities carried past the top are
        // still found; the circular radius test below trims the corners.
        AABB box = new AABB(m_20185_() - r, m_20186_() - 1, m_20189_() - r,
                m_20185_() + r, m_20186_() + h + 3, m_20189_() + r);
        for (Entity e : m_9236_().m_6249_(this, box, ent -> ent instanceof LivingEntity || ent instanceof ItemEntity)) {
            if (!affects(e, owner) || spared.containsKey(e.m_19879_())) continue;

            double dx = m_20185_() - e.m_20185_();
            double dz = m_20189_() - e.m_20189_();
            double dist = Math.sqrt(dx * dx + dz * dz);
            if (dist > r) continue;

            // Adds 1 to the entity's stored count, starting it at 1 on its first tick inside.
            int inside = caught.merge(e.m_19879_(), 1, Integer::sum);
            double rel = e.m_20186_() - m_20186_();
            // Within 0.01 of the axis the direction is zero to avoid dividing by a near-zero
            // distance; swirl then becomes zero too, leaving only the rise.
            Vec3 toward = dist > 0.01 ? new Vec3(dx / dist, 0, dz / dist) : Vec3.f_82478_;
            // toward rotated 90° in the horizontal plane, giving the spin direction.
            Vec3 swirl = new Vec3(-toward.f_82481_, 0, toward.f_82479_); // perpendicular

            // Needs more than 60 ticks inside and a height above 60% of the funnel; with h = 5
            // that means more than 3 blocks above the base.
            if (inside > 60 && rel > h * 0.6) {
                // Flung out near the top.
                Vec3 fling = toward.m_82490_(-1.3).m_82549_(swirl.m_82490_(0.6)).m_82520_(0, 0.5, 0);
                // The velocity is replaced, not added to: 1.3 outward, 0.6 along the spin, 0.5
                // upward. The count is cleared and a 40-tick cooldown is set.
                e.m_20256_(fling);
                caught.remove(e.m_19879_());
                spared.put(e.m_19879_(), 40);
            } else {
                // Radial pull toward the axis + strong tangential spin + rise.
                double inward = 0.35 * pull * s * Math.min(1.0, dist / 1.5);
                double spin = 0.55 * s;
                // Below h the lift is full (0.32·s), in the next 1.5 blocks there is a slight
                // hover (0.06), and above that the entity sinks (−0.05); only the first band
                // scales with strength.
                double rise = rel < h ? 0.32 * s : (rel < h + 1.5 ? 0.06 : -0.05);
                Vec3 push = toward.m_82490_(inward).m_82549_(swirl.m_82490_(spin)).m_82520_(0, rise, 0);
                // Keeping only 35% of the old velocity each tick damps motion, so the push
                // dominates.
                e.m_20256_(e.m_20184_().m_82490_(0.35).m_82549_(push));
                e.f_19789_ = 0f;
            }
            e.f_19864_ = true;

            if (e instanceof LivingEntity le) {
                // The once-per-second actions share the age-modulo-20 test, so damage, fire and
                // effects all land on the same ticks.
                if (damage > 0 && f_19797_ % 20 == 0) {
                    le.m_6469_(m_269291_().m_269104_(this, owner), damage);
                }
                if (fireSeconds > 0 && f_19797_ % 20 == 0) {
                    le.m_20254_(fireSeconds);
                }
                if (f_19797_ % 20 == 0) {
                    for (MobEffectInstance fx : effects) {
                        // Each effect is copied per target, so one list instance is never handed
                        // to several entities.
                        le.m_147207_(new MobEffectInstance(fx), owner);
                    }
                }
                if (!fire() && f_19797_ % 20 == 0) {
                    le.m_20095_();
                }
            }
        }
        // The distance test uses the entity's own y, so it is horizontal only, with a 1-block
        // margin; entities just outside the radius keep their count until they leave that margin,
        // die or disappear.
        caught.keySet().removeIf(id -> {
            Entity en = m_9236_().m_6815_(id);
            return en == null || !en.m_6084_() || en.m_20275_(m_20185_(), en.m_20186_(), m_20189_()) > (r + 1) * (r + 1);
        });
    }

    private boolean affects(Entity e, Entity owner) {
        // Excluded: the owner, entities for which m_6084_ fails, players where m_5833_ or m_7500_
        // holds, server players the owning player's m_7099_ rejects, and ownable entities whose
        // owner UUID matches the tornado owner's.
        if (e == owner || !e.m_6084_()) return false;
        if (e instanceof Player p && (p.m_5833_() || p.m_7500_())) return false;
        if (e instanceof ServerPlayer sp
                && owner instanceof Player op && !op.m_7099_(sp)) return false;
        if (e instanceof OwnableEntity ownable && owner != null
                && owner.m_20148_().equals(ownable.m_21805_())) return false;
        return true;
    }

    private void clientParticles() {
        float s = strength(0);
        // Below 0.05 strength the particles stop, so fade-in and fade-out are visible.
        if (s <= 0.05f) return;
        double r = radius();
        double h = height();
        for (int i = 0; i < 4; i++) {
            double fraction = f_19796_.m_188500_();
            double angle = f_19796_.m_188500_() * Math.PI * 2 + f_19797_ * 0.5;
            // The spread widens with height from 0.4 toward 0.85·r, scaled by strength: with r =
            // 4.5 and s = 1 the top ring is 3.825 wide. Adding age·0.5 to the angle turns the
            // funnel over time.
            double spread = (0.4 + (r * 0.85 - 0.4) * Math.pow(fraction, 1.2)) * s;
            double px = m_20185_() + Math.cos(angle) * spread;
            double pz = m_20189_() + Math.sin(angle) * spread;
            double py = m_20186_() + fraction * (h + 1.5);
            double tx = -Math.sin(angle) * 0.35;
            double tz = Math.cos(angle) * 0.35;
            // When burning, one particle in three uses the first flame type.
            m_9236_().m_7106_(fire()
                            ? (f_19796_.m_188503_(3) == 0 ? ParticleTypes.f_123755_ : ParticleTypes.f_123744_)
                            : ParticleTypes.f_123796_,
                    px, py, pz, tx, 0.08, tz);
        }
        // Debris kicked up from the block below.
        BlockState below = m_9236_().m_8055_(BlockPos.m_274561_(m_20185_(), m_20186_() - 0.5, m_20189_()));
        // Debris appears only when m_60795_ is false for the block just below the base.
        if (!below.m_60795_()) {
            for (int i = 0; i < 2; i++) {
                double angle = f_19796_.m_188500_() * Math.PI * 2;
                double spread = f_19796_.m_188500_() * r;
                m_9236_().m_7106_(new BlockParticleOption(ParticleTypes.f_123794_, below),
                        m_20185_() + Math.cos(angle) * spread, m_20186_() + 0.2,
                        m_20189_() + Math.sin(angle) * spread,
                        -Math.sin(angle) * 0.4, 0.3, Math.cos(angle) * 0.4);
            }
        }
        // One chance in four per tick.
        if (f_19796_.m_188503_(4) == 0) {
            m_9236_().m_7106_(ParticleTypes.f_123759_, m_20185_(), m_20186_() + 0.2, m_20189_(), 0, 0.05, 0);
        }
    }

    /**
     * Both methods leave the tag untouched, so owner, damage, effects and the two maps are never
     * saved or loaded.
     */
    @Override protected void m_7378_(CompoundTag tag) { }
    @Override protected void m_7380_(CompoundTag tag) { }

    @Override public Packet<ClientGamePacketListener> m_5654_() { return new ClientboundAddEntityPacket(this); }
    @Override public boolean m_6087_() { return false; }
    @Override public boolean m_6094_() { return false; }
    @Override public boolean m_142391_() { return false; }
    /**
     * d is compared with 160 squared, so the tornado renders out to 160 blocks.
     */
    @Override public boolean m_6783_(double d) { return d < 160.0 * 160.0; }
}
