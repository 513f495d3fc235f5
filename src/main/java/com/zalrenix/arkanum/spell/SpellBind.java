/*
 * Binds a living target in place for a time, optionally damaging it each second. `bind` runs on
 * the server: it stamps the target with a game-time tag that blocks a second bind, spawns this
 * entity at the target, and applies Slowness. Each server tick then holds the target at the stored
 * anchor until the lifetime ends or the target is gone, and `finish` clears the tag and removes
 * the entity. The kind, lifetime and target size are synced for client particles, while target,
 * owner, damage, anchor and boss state live only in server fields that the empty save and load
 * methods never persist.
 */
package com.zalrenix.arkanum.spell;

import com.zalrenix.arkanum.registry.ModEntities;

import java.util.UUID;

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
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Fessel eines Zaubers: hält das Ziel am Ankerpunkt fest (Slowness, Mob-Navigation gestoppt, horizontales
 * Zurücksetzen) und kann ihm Schaden pro Sekunde zufügen. Drei Arten:
 *   0 VINES    — Ranken
 *   1 THORNS   — Dornen
 *   2 ICE      — Eis, hält das Ziel knapp vor dem Erfrieren
 * Die Art kommt aus dem Kopf "kind" (vines/thorns/ice), Default vines. Bewegt sich das Ziel horizontal vom
 * Anker weg, wird es zurückgesetzt (Spieler per Teleport). Bosse (nicht dimensionswechselfähig,
 * Wither/Dragon, >=150 Max-HP) werden kürzer und ohne Lock-down gebunden.
 */
public class SpellBind extends Entity {

    public static final int VINES = 0, THORNS = 1, ICE = 2;
    /**
     * Synced so the client can pick particles; LIFE, W and H likewise feed client effects and
     * `finish`.
     */
    private static final EntityDataAccessor<Integer> KIND = SynchedEntityData.m_135353_(SpellBind.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> LIFE = SynchedEntityData.m_135353_(SpellBind.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> W = SynchedEntityData.m_135353_(SpellBind.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> H = SynchedEntityData.m_135353_(SpellBind.class, EntityDataSerializers.f_135029_);
    /**
     * Holds the game time until which the target counts as bound. While it lies in the future,
     * `bind` refuses to add another.
     */
    public static final String BOUND_TAG = "ArkanumBoundUntil"; // game-time, anti-stacking

    /**
     * -1 means no target, which makes the first server tick end the bind.
     */
    private int targetId = -1;
    private UUID owner;
    private float dps;
    /**
     * Only its X and Z are enforced. The target keeps its own height, so it can still fall.
     */
    private Vec3 anchor;
    private boolean boss;

    public SpellBind(EntityType<? extends SpellBind> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    @Override
    protected void m_8097_() {
        // Placeholders until `bind` overwrites them.
        f_19804_.m_135372_(KIND, VINES);
        f_19804_.m_135372_(LIFE, 100);
        f_19804_.m_135372_(W, 0.6f);
        f_19804_.m_135372_(H, 1.8f);
    }

    public int kind() { return f_19804_.m_135370_(KIND); }
    public int life() { return f_19804_.m_135370_(LIFE); }
    public float targetWidth() { return f_19804_.m_135370_(W); }
    public float targetHeight() { return f_19804_.m_135370_(H); }

    /** Kopf "kind" → Art. Unbekannt → vines. */
    public static int kindOf(String kind) {
        // Matching is case-sensitive, so "ICE" gives vines, and null is treated as an empty
        // string.
        return switch (kind == null ? "" : kind) {
            case "thorns" -> THORNS;
            case "ice" -> ICE;
            default -> VINES;              // vines + alles Unbekannte
        };
    }

    private static boolean isBoss(LivingEntity e) {
        // Any one test suffices, e.g. an ordinary mob with 200 max health counts as a boss.
        return !e.m_6072_() || e instanceof WitherBoss
                || e instanceof EnderDragon
                || e.m_21233_() >= 150f;
    }

    /** Serverseitig: legt eine Fessel an, falls das Ziel NICHT noch eine frische anstehende trägt. */
    public static void bind(ServerLevel level, LivingEntity target, Entity owner, String kind, int ticks, float dps) {
        // Zero or negative duration, or a dead target, does nothing.
        if (ticks <= 0 || !target.m_6084_()) return;
        long now = level.m_46467_();
        if (target.getPersistentData().m_128454_(BOUND_TAG) > now) return; // schon gefesselt — kein Stacking
        boolean boss = isBoss(target);
        // Example: 100 ticks becomes 25; 20 ticks becomes 5 and is raised to 10.
        if (boss) ticks = Math.max(10, ticks / 4);
        // Written before the entity is created, so the tag stays set even when creation below
        // yields null.
        target.getPersistentData().m_128356_(BOUND_TAG, now + ticks);

        SpellBind b = ModEntities.SPELL_BIND.get().m_20615_(level);
        if (b == null) return;
        b.m_6034_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        // Snapshot of the position at binding time; the target is pulled back here.
        b.anchor = target.m_20182_();
        b.targetId = target.m_19879_();
        b.owner = owner != null ? owner.m_20148_() : null;
        b.dps = dps;
        b.boss = boss;
        int k = kindOf(kind);
        b.f_19804_.m_135381_(KIND, k);
        b.f_19804_.m_135381_(LIFE, ticks);
        // The target's width and height size the particle cage on both sides.
        b.f_19804_.m_135381_(W, target.m_20205_());
        b.f_19804_.m_135381_(H, target.m_20206_());
        level.m_7967_(b);

        // Starke Slowness für die ganze Dauer (Bosse schwächer).
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ticks, boss ? 2 : 6, false, false));
        // Spieler (keine Bosse) zusätzlich mit Jump-Boost 250 belegen.
        if (target instanceof ServerPlayer && !boss) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19603_, ticks, 250, false, false));
        }

        if (k == ICE) {
            // With a freeze threshold T, a target at 0 frozen ticks goes to T−1, and one already
            // higher keeps its value.
            target.m_146917_(Math.max(target.m_146888_(), target.m_146891_() - 1)); // knapp unter der Frier-Schwelle halten
            level.m_5594_(null, target.m_20183_(), SoundEvents.f_11986_, SoundSource.PLAYERS, 1f, 0.7f);
        } else {
            level.m_5594_(null, target.m_20183_(), k == THORNS ? SoundEvents.f_12456_ : SoundEvents.f_144057_, SoundSource.PLAYERS, 1.2f, 0.8f);
            level.m_5594_(null, target.m_20183_(), SoundEvents.f_12580_, SoundSource.PLAYERS, 1.2f, 0.6f);
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The client only draws particles; all holding and damage logic runs on the server.
        if (m_9236_().f_46443_) {
            clientParticles();
            return;
        }
        Entity e = targetId >= 0 ? m_9236_().m_6815_(targetId) : null;
        // Example: with life 100 the bind ends on the tick where the count reaches 101. A null
        // anchor also ends it.
        if (!(e instanceof LivingEntity target) || !target.m_6084_() || f_19797_ > life() || anchor == null) {
            finish();
            return;
        }
        // Käfig am Ankerpunkt halten.
        m_6034_(anchor.f_82479_, target.m_20186_(), anchor.f_82481_);
        // Fessel-Schaden wirkt auch auf Bosse: alle ~1s, owner-attribuiert.
        if (dps > 0f && f_19797_ % 20 == 10) {
            Entity src = owner != null && m_9236_() instanceof ServerLevel sl ? sl.m_8791_(owner) : null;
            target.m_6469_(m_269291_().m_269104_(this, src), dps);
        }
        // Bosses keep only Slowness and damage.
        if (boss) return; // Bosse: kein Lock-down
        // Re-applied every tick, because freezing ticks otherwise change over time.
        if (kind() == ICE) target.m_146917_(Math.max(target.m_146888_(), target.m_146891_() - 1));
        Vec3 motion = target.m_20184_();
        double dx = target.m_20185_() - anchor.f_82479_, dz = target.m_20189_() - anchor.f_82481_;
        // Spieler dürfen bis 0,3 Block vom Anker abweichen, alle anderen bis 0,1 Block.
        boolean driftedH = dx * dx + dz * dz > (target instanceof ServerPlayer ? 0.09d : 0.01d);
        // Horizontal velocity is zeroed and upward velocity is cut to 0, while falling is kept.
        // Example: (0.2, 0.4, 0.1) becomes (0, 0, 0).
        if (!(target instanceof ServerPlayer)) target.m_20334_(0, Math.min(0, motion.f_82480_), 0);
        if (driftedH) {
            // Players are reset through their connection with their current yaw and pitch, so only
            // their position jumps back.
            if (target instanceof ServerPlayer sp) sp.f_8906_.m_9774_(anchor.f_82479_, target.m_20186_(), anchor.f_82481_, sp.m_146908_(), sp.m_146909_());
            else target.m_6021_(anchor.f_82479_, target.m_20186_(), anchor.f_82481_);
        }
        if (!(target instanceof ServerPlayer)) target.f_19864_ = true;
        // Stops the mob's current path so it does not keep trying to walk off.
        if (target instanceof Mob mob) mob.m_21573_().m_26573_();
    }

    /** Brechen (Limit/Tod/Ziel weg): Kafig aufraeumen, Bruchpartikel + Klacks. */
    private void finish() {
        // Server only: particles and sounds are broadcast from here.
        if (m_9236_() instanceof ServerLevel sl) {
            int k = kind();
            BlockState state = k == ICE ? Blocks.f_50126_.m_49966_()
                    : k == THORNS ? Blocks.f_50685_.m_49966_() : Blocks.f_152470_.m_49966_();
            sl.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state), m_20185_(), m_20186_() + targetHeight() / 2, m_20189_(),
                    30, targetWidth() / 2, targetHeight() / 3, targetWidth() / 2, 0.1);
            sl.m_5594_(null, m_20183_(), k == ICE ? SoundEvents.f_11983_ : SoundEvents.f_144073_, SoundSource.PLAYERS, 0.8f, 1.1f);
            // Anti-Stacking-Tag des Ziels freigeben
            Entity e = targetId >= 0 ? sl.m_6815_(targetId) : null;
            // Releases the tag early so the target can be bound again at once, without waiting for
            // the stored time.
            if (e != null) e.getPersistentData().m_128473_(BOUND_TAG);
        }
        m_146870_();
    }

    /** Client-Partikel der Fessel. */
    private void clientParticles() {
        int k = kind();
        // Ground debris is spawned only during the first 8 ticks.
        if (tickCountEarly() && k != ICE) { // anfangs Blockbrocken am Boden (nicht bei Eis)
            BlockState state = switch (k) {
                case THORNS -> Blocks.f_50685_.m_49966_();
                default -> Blocks.f_152470_.m_49966_();
            };
            for (int i = 0; i < 3; i++)
                m_9236_().m_7106_(new BlockParticleOption(ParticleTypes.f_123794_, state),
                        m_20185_() + (f_19796_.m_188500_() - 0.5) * 1.2, m_20186_() + 0.1, m_20189_() + (f_19796_.m_188500_() - 0.5) * 1.2,
                        0, 0.15, 0);
        }
        // Ice spawns a ring particle with a 1-in-3 chance per tick, the other kinds 1 in 6.
        if (f_19796_.m_188503_(k == ICE ? 3 : 6) == 0) {
            double ang = f_19796_.m_188500_() * Math.PI * 2;
            // Example: a target 0.6 wide gives a ring of radius 0.5.
            double r = targetWidth() / 2 + 0.2;
            m_9236_().m_7106_(k == ICE ? ParticleTypes.f_175821_ : k == THORNS ? ParticleTypes.f_123784_ : ParticleTypes.f_175833_,
                    m_20185_() + Math.cos(ang) * r, m_20186_() + f_19796_.m_188500_() * targetHeight(), m_20189_() + Math.sin(ang) * r,
                    0, 0.01, 0);
        }
    }

    private boolean tickCountEarly() {
        return f_19797_ < 8;
    }

    /**
     * Not pickable and not pushable.
     */
    @Override public boolean m_6087_() { return false; }
    @Override public boolean m_6094_() { return false; }
    @Override public boolean m_142391_() { return false; }
    /**
     * Nothing is read or saved, so after a reload the anchor is null and the first tick calls
     * `finish`.
     */
    @Override protected void m_7378_(CompoundTag tag) { }
    @Override protected void m_7380_(CompoundTag tag) { }
    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
