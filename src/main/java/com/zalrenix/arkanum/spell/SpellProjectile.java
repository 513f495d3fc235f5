/*
 * A spell projectile that carries its whole payload as plain fields, flies under its own gravity
 * value and, on the server, can bend toward a target each tick. Particle, color, size and style
 * live in synced entity data, so the client can draw the core cloud, the style thread and a short
 * position trail, while every gameplay effect runs only on the server. An entity hit runs applyTo
 * on the target, may arc to nearby entities, and then either spends one pierce charge or ends in
 * impact. A block hit, or passing maxAge, ends in impact at once. impact draws the burst, releases
 * split shards and applies splash and explosion. The alreadyHit set of entity ids is read by
 * steering, collision, arcing, splash and the shards, so no entity takes the primary hit twice.
 */
package com.zalrenix.arkanum.spell;

import com.zalrenix.arkanum.Config;
import com.zalrenix.arkanum.registry.ModEntities;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;

/** The spell bolt: a glowing projectile with configurable physics (gravity, homing)
 *  and every kind of on-hit effect (damage, lifesteal, knockback, splash,
 *  explosion, fire, freeze, potion effects, binding, arcing, splitting). */
public class SpellProjectile extends ThrowableProjectile {
    /**
     * Four synced values registered on this class; both string keys use the same serializer, and
     * m_8097_ sets their starting values.
     */
    private static final EntityDataAccessor<String> PARTICLE = SynchedEntityData.m_135353_(SpellProjectile.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Integer> COLOR = SynchedEntityData.m_135353_(SpellProjectile.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> SIZE = SynchedEntityData.m_135353_(SpellProjectile.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<String> STYLE = SynchedEntityData.m_135353_(SpellProjectile.class, EntityDataSerializers.f_135030_);

    /**
     * Binding payload passed to SpellBind.bind in applyTo; it is used only when bindTicks is
     * positive and bind is non-empty.
     */
    public String bind = ""; public int bindTicks; public float bindDamage;
    /**
     * split is how many shards impact releases (0 or less releases none); arc is both the switch
     * and the search radius for arcFrom, which runs only when arc is above zero.
     */
    public int split; public float arc;

    /** Visual trail buffer (client-side, recent positions). */
    public final ArrayDeque<Vec3> trail = new ArrayDeque<>();

    /**
     * homing is the per-tick turn fraction, capped at 1 in steer; gravity is returned as this
     * bolt's gravity; splash and explosion are a radius and a power, where 0 turns the effect off.
     */
    public float damage, explosion, lifesteal, knockback, splash, gravity, homing;
    /**
     * pierce counts how many more entities the bolt may pass through; m_5790_ spends it.
     */
    public int fireSeconds, freezeTicks, pierce;
    /**
     * Age limit in ticks; once the tick counter passes it, the server detonates the bolt where it
     * is.
     */
    public int maxAge = 80;
    /**
     * Effect templates; applyTo gives each target new instances built from these entries, not the
     * entries themselves.
     */
    public List<MobEffectInstance> effects = new ArrayList<>();
    /** Entities this bolt has already dealt its hit to (pierce must not re-hit). */
    private final Set<Integer> alreadyHit = new HashSet<>();

    /**
     * Constructor used by the entity type factory, for example when the entity is created from a
     * save or on the client.
     */
    public SpellProjectile(EntityType<? extends SpellProjectile> type, Level level) {
        super(type, level);
    }

    /**
     * Casting constructor: the shooter becomes the owner that damage, lifesteal and the ally
     * checks refer to.
     */
    public SpellProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.SPELL_PROJECTILE.get(), shooter, level);
    }

    /**
     * Starting values are an empty particle string, a default color, size 1 and the "orb" style,
     * so a bolt that is never configured still renders and reports a valid style.
     */
    @Override protected void m_8097_() {
        this.f_19804_.m_135372_(PARTICLE, "");
        this.f_19804_.m_135372_(COLOR, 0xB57EDC);
        this.f_19804_.m_135372_(SIZE, 1.0f);
        this.f_19804_.m_135372_(STYLE, "orb");
    }

    /** Projectile form: orb/star/meteor/comet/rock, or null/empty for the default orb. */
    public void setStyle(String s) { this.f_19804_.m_135381_(STYLE, s == null || s.isEmpty() ? "orb" : s); }
    /**
     * setStyle never stores null or empty, so callers can compare this value with equals directly.
     */
    public String style() { return this.f_19804_.m_135370_(STYLE); }

    /** Default form for an element. */
    public static String defaultStyle(String element) {
        // Element keys map to style names. Null and unknown keys fall back to "orb", and grouped
        // cases share a result: "raum", "void" and "magie" all give "arcane".
        switch (element == null ? "" : element) {
            case "feuer":  return "fire";
            case "eis":    return "ice";
            case "seele":  return "soul";
            case "licht":  return "light";
            case "sturm":
            case "energie": return "spark";
            case "astral": return "star";
            case "raum":
            case "void":
            case "magie":  return "arcane";
            default:       return "orb";
        }
    }

    /**
     * Sets all three visuals together and refreshes the hitbox at once, because size feeds
     * m_6972_; on the client the refresh happens again through m_7350_ when the synced size
     * arrives.
     */
    public void setVisuals(String particle, int color, float size) {
        this.f_19804_.m_135381_(PARTICLE, particle);
        this.f_19804_.m_135381_(COLOR, color);
        this.f_19804_.m_135381_(SIZE, size);
        this.m_6210_();
    }

    public int color() { return this.f_19804_.m_135370_(COLOR); }
    public float size() { return this.f_19804_.m_135370_(SIZE); }

    /**
     * Runs when a synced value changes; only a size change needs the hitbox recomputed, because
     * the other keys are read fresh every tick.
     */
    @Override public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        if (SIZE.equals(key)) this.m_6210_();
    }

    @Override public EntityDimensions m_6972_(Pose pose) {
        // The hitbox scale is clamped to 0.5..3.0, while particle spread uses the raw size, so a
        // size of 5 draws a wide cloud but collides like size 3.
        float s = Math.max(0.5f, Math.min(3.0f, this.f_19804_.m_135370_(SIZE)));
        return super.m_6972_(pose).m_20388_(s);
    }

    /** Guided bolt: gently turn toward the best living target in a cone ahead,
     *  skipping creative/spectator players, players the owner may not harm,
     *  the owner's tames and, for player casters, passive animals. */
    private void steer() {
        // Homing keeps the current speed and changes only the direction; a nearly stopped bolt has
        // no heading to turn, so it is left alone.
        Vec3 v = this.m_20184_();
        double speed = v.m_82553_();
        if (speed < 1.0e-3) return;
        Vec3 dir = v.m_82490_(1.0 / speed);
        Entity owner = m_19749_();
        LivingEntity best = null;
        double bestScore = Double.MAX_VALUE;
        // Candidates come from a box grown 14 blocks around the bolt, without dead entities, the
        // owner or anything already hit, so a piercing bolt moves on to new prey.
        for (LivingEntity le : m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82400_(14),
                e -> e.m_6084_() && e != owner && !alreadyHit.contains(e.m_19879_()))) {
            // Creative and spectator players are never chased, and a player caster does not steer
            // toward players it may not harm.
            if (le instanceof Player p
                    && (p.m_7500_() || p.m_5833_() || (owner instanceof Player op && !op.m_7099_(p)))) continue;
            // owner's tame stuff / allies are not spell targets
            if (le instanceof TamableAnimal t && owner != null && owner.m_20148_().equals(t.m_21805_())) continue;
            // Unlike arcFrom, passive animals are skipped only for player casters, so a bolt whose
            // owner is not a player can still chase them.
            if (le instanceof Animal && !(le instanceof Enemy) && owner instanceof Player) continue;
            Vec3 to = le.m_20191_().m_82399_().m_82546_(m_20182_());
            double d = to.m_82553_();
            if (d < 0.1) continue;
            // dot is the cosine between the heading and the target direction; below 0.35, roughly
            // 70 degrees off course, the target is ignored.
            double dot = dir.m_82526_(to.m_82490_(1.0 / d));
            if (dot < 0.35) continue; // must roughly be ahead
            // Lower scores win and facing counts: a target 10 blocks dead ahead scores 10*0.6 = 6,
            // while one 5 blocks away at dot 0.5 scores 5*1.1 = 5.5 and is chosen.
            double score = d * (1.6 - dot);
            if (score < bestScore) { bestScore = score; best = le; }
        }
        if (best == null) return;
        Vec3 want = best.m_20191_().m_82399_().m_82546_(m_20182_()).m_82541_();
        // Moves the heading part of the way toward the target, then renormalizes; homing 0.25
        // closes a quarter of the gap each tick, and homing 1 or more points straight at it.
        Vec3 nd = dir.m_82549_(want.m_82546_(dir).m_82490_(Math.min(1.0f, homing))).m_82541_();
        m_20256_(nd.m_82490_(speed));
        // Flags the changed velocity so clients receive it and replicate the turn.
        this.f_19812_ = true;
    }

    /**
     * Writes every payload and visual value so a reloaded bolt behaves the same; the alreadyHit
     * set and the trail are not saved.
     */
    @Override protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("Damage", damage); tag.m_128350_("Explosion", explosion);
        tag.m_128350_("Lifesteal", lifesteal); tag.m_128350_("Knockback", knockback);
        tag.m_128350_("Splash", splash); tag.m_128350_("Gravity", gravity);
        tag.m_128350_("Homing", homing);
        tag.m_128405_("Fire", fireSeconds); tag.m_128405_("Freeze", freezeTicks);
        tag.m_128405_("Pierce", pierce); tag.m_128405_("MaxAge", maxAge);
        tag.m_128359_("Particle", this.f_19804_.m_135370_(PARTICLE));
        tag.m_128405_("Color", this.f_19804_.m_135370_(COLOR));
        tag.m_128350_("Size", this.f_19804_.m_135370_(SIZE));
        tag.m_128359_("Style", this.f_19804_.m_135370_(STYLE));
        tag.m_128359_("Bind", bind); tag.m_128405_("BindTicks", bindTicks); tag.m_128350_("BindDamage", bindDamage);
        tag.m_128405_("Split", split); tag.m_128350_("Arc", arc);
        ListTag fx = new ListTag();
        for (MobEffectInstance e : effects) fx.add(e.m_19555_(new CompoundTag()));
        tag.m_128365_("Effects", fx);
    }

    @Override protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        damage = tag.m_128457_("Damage"); explosion = tag.m_128457_("Explosion");
        lifesteal = tag.m_128457_("Lifesteal"); knockback = tag.m_128457_("Knockback");
        splash = tag.m_128457_("Splash"); gravity = tag.m_128457_("Gravity");
        homing = tag.m_128457_("Homing");
        fireSeconds = tag.m_128451_("Fire"); freezeTicks = tag.m_128451_("Freeze");
        // A tag without MaxAge gets the same 80-tick default the field starts with.
        pierce = tag.m_128451_("Pierce"); maxAge = tag.m_128441_("MaxAge") ? tag.m_128451_("MaxAge") : 80;
        // Visuals are restored through setVisuals so the hitbox is resized; without a Particle key
        // the synced defaults stay.
        if (tag.m_128441_("Particle")) setVisuals(tag.m_128461_("Particle"), tag.m_128451_("Color"), tag.m_128457_("Size"));
        if (tag.m_128441_("Style")) setStyle(tag.m_128461_("Style"));
        bind = tag.m_128461_("Bind"); bindTicks = tag.m_128451_("BindTicks"); bindDamage = tag.m_128457_("BindDamage");
        split = tag.m_128451_("Split"); arc = tag.m_128457_("Arc");
        // Clearing first keeps a load into an existing bolt from duplicating effects; entries that
        // fail to load are dropped.
        effects.clear();
        for (Tag t : tag.m_128437_("Effects", 10)) {
            MobEffectInstance e = MobEffectInstance.m_19560_((CompoundTag) t);
            if (e != null) effects.add(e);
        }
    }

    @Override protected float m_7139_() { return gravity; }

    @Override
    public void m_8119_() {
        // Guided shots bend toward a target (server side; client replicates
        // from synced velocity).
        if (!m_9236_().f_46443_ && homing > 0.0f && this.f_19797_ > 2) steer();
        // Steering runs before the base tick, so the corrected velocity is the one used for this
        // tick's movement and collision.
        super.m_8119_();
        if (m_9236_().f_46443_) {
            // The newest position goes in front; the loop below trims the oldest end.
            trail.addFirst(m_20182_());
            // Trail length by style: 20 points for comet, 12 for star and meteor, 7 for every
            // other style.
            int maxTrail = "comet".equals(style()) ? 20 : ("star".equals(style()) || "meteor".equals(style())) ? 12 : 7;
            while (trail.size() > maxTrail) trail.removeLast();
            styleParticles();
            ParticleOptions p = ParticleHelper.parse(this.f_19804_.m_135370_(PARTICLE), this.f_19804_.m_135370_(COLOR));
            ParticleOptions dust = ParticleHelper.dust(this.f_19804_.m_135370_(COLOR), 0.9f);
            float size = this.f_19804_.m_135370_(SIZE);
            // Points half a tick's travel backwards, so the core particles fall in behind the bolt
            // rather than ahead of it.
            Vec3 back = this.m_20184_().m_82490_(-0.5);
            // Tight core of dust and element particles.
            for (int i = 0; i < 2; i++) {
                // Each offset stays within ±0.175 times the size, which gives about 0.35 blocks of
                // spread at size 1.
                double ox = (this.f_19796_.m_188500_() - 0.5) * 0.35 * size;
                double oy = (this.f_19796_.m_188500_() - 0.5) * 0.35 * size;
                double oz = (this.f_19796_.m_188500_() - 0.5) * 0.35 * size;
                // The first pass emits the dust and the second the configured particle; each is
                // pushed a random fraction along the backward vector.
                m_9236_().m_7106_(i == 0 ? dust : p,
                        m_20185_() + ox + back.f_82479_ * this.f_19796_.m_188500_(),
                        m_20186_() + oy + back.f_82480_ * this.f_19796_.m_188500_(),
                        m_20189_() + oz + back.f_82481_ * this.f_19796_.m_188500_(),
                        back.f_82479_ * 0.05, back.f_82480_ * 0.05, back.f_82481_ * 0.05);
            }
            // One extra particle every third tick, drifting at a tiny random speed.
            if (this.f_19797_ % 3 == 0) {
                m_9236_().m_7106_(ParticleTypes.f_123810_, m_20185_(), m_20186_(), m_20189_(),
                        (this.f_19796_.m_188500_() - 0.5) * 0.02, (this.f_19796_.m_188500_() - 0.5) * 0.02, (this.f_19796_.m_188500_() - 0.5) * 0.02);
            }
        } else if (!this.m_213877_() && this.f_19797_ > this.maxAge) {
            // expired bolts go off where they are
            impact(this.m_20182_());
            // impact runs before removal, while the bolt still has its position, owner and
            // payload; the first guard in the condition above stops a flagged bolt from firing
            // again.
            this.m_146870_();
        }
    }

    /** A bolt never hits the thing that fired it (nor its parts or its own
     *  tames), and a multi-pierce bolt hits every entity only once. */
    @Override protected boolean m_5603_(Entity target) {
        // Checks run in this order: owner and owner's parts, then owned entities by UUID, then the
        // base rule together with the alreadyHit filter. A null owner skips the first two.
        Entity o = this.m_19749_();
        if (o != null && (target == o || (target instanceof PartEntity<?> part && part.getParent() == o))) {
            return false;
        }
        // own tames are never collateral damage
        if (o != null && target instanceof OwnableEntity own
                && o.m_20148_().equals(own.m_21805_())) {
            return false;
        }
        return super.m_5603_(target) && !alreadyHit.contains(target.m_19879_());
    }

    /** Spell damage is indirect magic credited to the caster. */
    private DamageSource source() {
        // The bolt is the direct source and the owner is the one credited; with no owner, the
        // second argument is null.
        return m_269291_().m_269104_(this, m_19749_());
    }

    @Override protected void m_5790_(EntityHitResult result) {
        // The client stops right after the base handling; all damage and bookkeeping happen on the
        // server.
        super.m_5790_(result);
        if (m_9236_().f_46443_) return;
        Entity target = result.m_82443_();
        // The target is recorded before applyTo and arcFrom, so arcing, splash and later collision
        // checks all skip it.
        alreadyHit.add(target.m_19879_());
        applyTo(target, damage);
        // Arcing also happens on hits the bolt pierces, so each pierced entity can spread to up to
        // three others.
        if (arc > 0f && m_9236_() instanceof ServerLevel sl) arcFrom(sl, target);
        // Post-decrement: pierce 2 passes through the first two entities (2→1, then 1→0) and
        // detonates on the third, leaving pierce at -1.
        if (pierce-- > 0) return;
        impact(result.m_82450_());
        this.m_146870_();
    }

    @Override protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
        if (m_9236_().f_46443_) return;
        // A block hit always ends the bolt; pierce applies only to entities.
        impact(result.m_82450_());
        this.m_146870_();
    }

    private void applyTo(Entity hitEntity, float amount) {
        // Damage goes to the part that was hit, but health bookkeeping, effects and binding use
        // the parent entity.
        Entity target = hitEntity instanceof PartEntity<?> pe ? pe.getParent() : hitEntity;
        // The parent's two values are summed before the hit, and dealt below subtracts the same pair
        // afterwards, so lifesteal repays what the hit removed. From 20 down to 14 with lifesteal
        // 0.5 heals 3. An entity that is not living counts as 0.
        float before = target instanceof LivingEntity le ? le.m_21223_() + le.m_6103_() : 0f;
        // A zero or negative amount counts as a hit without dealing damage, so utility bolts still
        // apply their effects; if a positive hurt call returns false, nothing below runs.
        boolean hurt = amount <= 0f || hitEntity.m_6469_(source(), amount);
        if (!hurt) return;
        // harmless spells still respect PvP protection
        if (amount <= 0f && target instanceof Player pl
                && m_19749_() instanceof Player op && pl != op && !op.m_7099_(pl)) return;
        if (target instanceof LivingEntity le) {
            if (fireSeconds > 0) le.m_20254_(fireSeconds);
            // Takes the larger of the current value and a base plus freezeTicks, so a weak freeze
            // never shortens a stronger one already present.
            if (freezeTicks > 0) le.m_146917_(Math.max(le.m_146888_(), le.m_146891_() + freezeTicks));
            for (MobEffectInstance e : effects) le.m_147207_(new MobEffectInstance(e), m_19749_());
            // Bindings anchor living prey; our own tame stuff always counts as ally.
            boolean ally = le instanceof OwnableEntity own
                    && m_19749_() != null && m_19749_().m_20148_().equals(own.m_21805_());
            boolean bound = false;
            // Binding needs a positive duration, a non-empty bind key, a target that is neither an
            // ally nor the caster, and a server level.
            if (bindTicks > 0 && !bind.isEmpty() && !ally && le != m_19749_() && m_9236_() instanceof ServerLevel sl) {
                SpellBind.bind(sl, le, m_19749_(), bind, bindTicks, bindDamage);
                bound = true; // no launch while bound
            }
            // Knockback is skipped for bound targets, so a bound target stays where it was bound.
            if (knockback > 0f && !bound) {
                Vec3 dir = this.m_20184_().m_82541_();
                // Horizontal push from the normalized velocity plus a fixed 0.2 lift; a bolt
                // falling steeply gives a weak sideways push because its x and z parts are small.
                le.m_5997_(dir.f_82479_ * knockback, 0.2, dir.f_82481_ * knockback);
                le.f_19864_ = true;
            }
            // Example with absorption: 10 health plus 4 absorption beforehand and a hit of 6 leave
            // 8 and 0, so dealt is 6 and lifesteal 0.25 heals 1.5. The max keeps dealt from going
            // negative if health rose during the hit.
            float dealt = Math.max(0f, before - le.m_21223_() - le.m_6103_());
            if (lifesteal > 0f && dealt > 0f && m_19749_() instanceof LivingEntity owner) {
                owner.m_5634_(dealt * lifesteal);
            }
        }
    }

    /** What the bolt leaves behind in the air itself (on top of the dot
     *  cloud): every style weaves its own thread. */
    private void styleParticles() {
        // Called only from the client branch of the tick; reads the synced style and size every
        // time.
        String st = style();
        float size = this.f_19804_.m_135370_(SIZE);
        Vec3 back = this.m_20184_().m_82490_(-0.3);
        switch (st) {
            case "fire":
            case "meteor":
                // Meteor emits three of these particles per tick and fire emits one, spread within
                // ±0.2 times the size and drifting back with a small rise.
                for (int i = 0; i < (st.equals("meteor") ? 3 : 1); i++) {
                    m_9236_().m_7106_(ParticleTypes.f_123744_,
                            m_20185_() + (f_19796_.m_188500_() - 0.5) * 0.4 * size,
                            m_20186_() + (f_19796_.m_188500_() - 0.5) * 0.4 * size,
                            m_20189_() + (f_19796_.m_188500_() - 0.5) * 0.4 * size,
                            back.f_82479_ * 0.2, back.f_82480_ * 0.2 + 0.02, back.f_82481_ * 0.2);
                }
                // A bound of 1 makes this roll always zero, so meteor emits this every tick while
                // fire does so about one tick in three.
                if (f_19796_.m_188503_(st.equals("meteor") ? 1 : 3) == 0) {
                    m_9236_().m_7106_(st.equals("meteor") ? ParticleTypes.f_123755_ : ParticleTypes.f_123762_,
                            m_20185_(), m_20186_(), m_20189_(), back.f_82479_ * 0.1, 0.02, back.f_82481_ * 0.1);
                }
                if (f_19796_.m_188503_(4) == 0) m_9236_().m_7106_(ParticleTypes.f_123756_, m_20185_(), m_20186_(), m_20189_(), 0, 0, 0);
                break;
            // Ice emits one slowly drifting particle each tick, plus a second kind about one tick
            // in three.
            case "ice":
                m_9236_().m_7106_(ParticleTypes.f_175821_, m_20185_(), m_20186_(), m_20189_(), 
                        (f_19796_.m_188500_() - 0.5) * 0.05, (f_19796_.m_188500_() - 0.5) * 0.05, (f_19796_.m_188500_() - 0.5) * 0.05);
                if (f_19796_.m_188503_(3) == 0) m_9236_().m_7106_(ParticleTypes.f_123754_, m_20185_(), m_20186_(), m_20189_(), 0, 0, 0);
                break;
            // Soul drifts backward with a slight rise; a second kind appears about one tick in
            // five.
            case "soul":
                m_9236_().m_7106_(ParticleTypes.f_123745_, m_20185_(), m_20186_(), m_20189_(), back.f_82479_ * 0.15, 0.01, back.f_82481_ * 0.15);
                if (f_19796_.m_188503_(5) == 0) m_9236_().m_7106_(ParticleTypes.f_123746_, m_20185_(), m_20186_(), m_20189_(), 0, 0.03, 0);
                break;
            case "light":
                if (f_19796_.m_188503_(2) == 0) m_9236_().m_7106_(ParticleTypes.f_123810_, m_20185_(), m_20186_(), m_20189_(), 
                    (f_19796_.m_188500_() - 0.5) * 0.06, (f_19796_.m_188500_() - 0.5) * 0.06, (f_19796_.m_188500_() - 0.5) * 0.06);
                break;
            // Spark throws particles in random directions at up to 0.15 per axis.
            case "spark":
                m_9236_().m_7106_(ParticleTypes.f_175830_, m_20185_(), m_20186_(), m_20189_(), 
                        (f_19796_.m_188500_() - 0.5) * 0.3, (f_19796_.m_188500_() - 0.5) * 0.3, (f_19796_.m_188500_() - 0.5) * 0.3);
                break;
            case "star":
                m_9236_().m_7106_(ParticleTypes.f_123810_, m_20185_(), m_20186_(), m_20189_(), back.f_82479_ * 0.1, back.f_82480_ * 0.1, back.f_82481_ * 0.1);
                if (f_19796_.m_188503_(3) == 0) m_9236_().m_7106_(ParticleTypes.f_123815_, m_20185_(), m_20186_(), m_20189_(), (f_19796_.m_188500_() - 0.5) * 0.1, (f_19796_.m_188500_() - 0.5) * 0.1, (f_19796_.m_188500_() - 0.5) * 0.1);
                break;
            // Comet scatters two particles within ±0.5 times the size, plus a faster backward
            // stream; together with its 20-point trail this gives the longest tail.
            case "comet":
                for (int i = 0; i < 2; i++) {
                    m_9236_().m_7106_(ParticleTypes.f_123810_, 
                            m_20185_() + (f_19796_.m_188500_() - 0.5) * size, m_20186_() + (f_19796_.m_188500_() - 0.5) * size, m_20189_() + (f_19796_.m_188500_() - 0.5) * size, 
                            back.f_82479_ * 0.1, back.f_82480_ * 0.1, back.f_82481_ * 0.1);
                }
                m_9236_().m_7106_(ParticleTypes.f_123789_, m_20185_(), m_20186_(), m_20189_(), back.f_82479_ * 0.2, back.f_82480_ * 0.2, back.f_82481_ * 0.2);
                if (f_19796_.m_188503_(2) == 0) m_9236_().m_7106_(ParticleTypes.f_123815_, m_20185_(), m_20186_(), m_20189_(), (f_19796_.m_188500_() - 0.5) * 0.15, (f_19796_.m_188500_() - 0.5) * 0.15, (f_19796_.m_188500_() - 0.5) * 0.15);
                break;
            case "rock":
                if (f_19796_.m_188503_(2) == 0) m_9236_().m_7106_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50652_.m_49966_()),
                        m_20185_(), m_20186_(), m_20189_(), 0, 0, 0);
                break;
            // Bomb places its particles above the center, 0.35 to 0.4 times the size, with a small
            // upward drift.
            case "bomb":
                m_9236_().m_7106_(ParticleTypes.f_175834_, m_20185_(), m_20186_() + 0.35 * size, m_20189_(), 0, 0.02, 0);
                m_9236_().m_7106_(ParticleTypes.f_123762_, m_20185_(), m_20186_() + 0.4 * size, m_20189_(),
                        back.f_82479_ * 0.1, 0.03, back.f_82481_ * 0.1);
                if (f_19796_.m_188503_(2) == 0) m_9236_().m_7106_(ParticleTypes.f_175830_, m_20185_(), m_20186_() + 0.4 * size, m_20189_(),
                        (f_19796_.m_188500_() - 0.5) * 0.2, 0.1, (f_19796_.m_188500_() - 0.5) * 0.2);
                break;
            case "arcane":
                if (f_19796_.m_188503_(2) == 0) m_9236_().m_7106_(ParticleTypes.f_123809_, m_20185_(), m_20186_(), m_20189_(),
                        f_19796_.m_188500_() - 0.5, f_19796_.m_188500_() - 0.5, f_19796_.m_188500_() - 0.5);
                break;
            // Any other style, including "orb", adds nothing beyond the core cloud.
            default:
        }
    }

    /**
     * Called once per impact from impact, on the server, after the generic burst.
     */
    private void impactStyle(ServerLevel server, Vec3 pos, float size) {
        String st = style();
        int color = this.f_19804_.m_135370_(COLOR);
        // Every hit gets a burst layer underneath the style's own particles.
        SpellFx.spawn(server, SpellFx.RING, pos.m_82492_(0, 0.05, 0), color,
                Math.max(1.2f, 1.3f * size + splash + explosion * 0.6f), 12);
        switch (st) {
            case "fire":
            case "meteor":
                // Counts scale with size and are truncated, so size 1 gives 6 here and any size
                // below 1/6 gives none.
                server.m_8767_(ParticleTypes.f_123756_, pos.f_82479_, pos.f_82480_, pos.f_82481_, (int) (6 * size), 0.3 * size, 0.2, 0.3 * size, 0.1);
                server.m_8767_(ParticleTypes.f_123755_, pos.f_82479_, pos.f_82480_ + 0.3, pos.f_82481_, (int) (8 * size), 0.4 * size, 0.3, 0.4 * size, 0.03);
                // Meteor adds block debris on top of the burst it shares with fire.
                if (st.equals("meteor")) {
                    server.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50450_.m_49966_()),
                            pos.f_82479_, pos.f_82480_ + 0.3, pos.f_82481_, (int) (25 * size), 0.5 * size, 0.4, 0.5 * size, 0.2);
                }
                break;
            case "ice":
                server.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50354_.m_49966_()),
                        pos.f_82479_, pos.f_82480_, pos.f_82481_, (int) (20 * size), 0.3 * size, 0.3, 0.3 * size, 0.15);
                server.m_8767_(ParticleTypes.f_175821_, pos.f_82479_, pos.f_82480_, pos.f_82481_, (int) (15 * size), 0.4, 0.4, 0.4, 0.05);
                break;
            case "soul":
                server.m_8767_(ParticleTypes.f_123746_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 8, 0.4, 0.4, 0.4, 0.04);
                break;
            // The comet smash adds two more discs that grow with splash, one in the bolt color and
            // one in a fixed color.
            case "comet":
                server.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_ + 0.5, pos.f_82481_, 60, 0.4, 0.4, 0.4, 0.35);
                server.m_8767_(ParticleTypes.f_123789_, pos.f_82479_, pos.f_82480_ + 0.5, pos.f_82481_, 80, 1.0, 0.6, 1.0, 0.2);
                // extra shockwave discs on the smash
                SpellFx.spawn(server, SpellFx.CIRCLE, pos, color, 3.0f + splash, 30);
                SpellFx.spawn(server, SpellFx.RING, pos, 0xFFFFFF, 2.0f + splash * 1.5f, 14);
                break;
            case "rock":
                server.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50652_.m_49966_()),
                        pos.f_82479_, pos.f_82480_ + 0.3, pos.f_82481_, 40, 0.5, 0.3, 0.5, 0.2);
                // Rock plays a low-pitched sound (pitch 0.6) at the block position of the impact.
                server.m_5594_(null, blockPosFrom(pos), SoundEvents.f_12442_, SoundSource.PLAYERS, 1.2f, 0.6f);
                break;
            case "bomb":
                server.m_8767_(ParticleTypes.f_123756_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 12, 0.4, 0.2, 0.4, 0.1);
                server.m_8767_(ParticleTypes.f_123755_, pos.f_82479_, pos.f_82480_ + 0.4, pos.f_82481_, 25, 0.8, 0.5, 0.8, 0.04);
                // The bomb ring grows with explosion power.
                SpellFx.spawn(server, SpellFx.RING, pos, 0xFFB040, 2.5f + explosion, 12);
                break;
            case "star":
                server.m_8767_(ParticleTypes.f_123815_, pos.f_82479_, pos.f_82480_, pos.f_82481_, (int) (20 * size), 0.2, 0.2, 0.2, 0.25);
                break;
            case "light":
                server.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 16, 0.1, 0.1, 0.1, 0.2);
                break;
            case "spark":
                server.m_8767_(ParticleTypes.f_175830_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 16, 0.2, 0.2, 0.2, 0.5);
                break;
            default:
        }
    }

    /** Arc: zap up to 3 further targets near where the bolt hit for half damage. */
    private void arcFrom(ServerLevel sl, Entity from) {
        // Targets are zapped in the order the query returns them, not nearest first, and arced
        // targets are not added to alreadyHit.
        Entity owner = m_19749_();
        int n = 0;
        for (LivingEntity le : sl.m_6443_(LivingEntity.class,
                from.m_20191_().m_82400_(arc),
                e -> e.m_6084_() && e != from && e != owner && !alreadyHit.contains(e.m_19879_()))) {
            if (le instanceof Player p
                    && (p.m_7500_() || p.m_5833_() || (owner instanceof Player op && !op.m_7099_(p)))) continue;
            // own tames are never collateral damage
            if (le instanceof OwnableEntity own && owner != null && owner.m_20148_().equals(own.m_21805_())) continue;
            // Passive animals are always skipped here, whoever cast the bolt.
            if (le instanceof Animal && !(le instanceof Enemy)) continue;
            SpellFx.beam(sl, from.m_20191_().m_82399_(), le.m_20191_().m_82399_(),
                    this.f_19804_.m_135370_(COLOR), 0.1f, 8, true);
            // Deals half the bolt's current damage through the same source; fire, effects, binding
            // and lifesteal do not reach arc targets.
            le.m_6469_(source(), damage * 0.5f);
            // The counter rises after each zap, and the third zap ends the loop.
            if (++n >= 3) break;
        }
        if (n > 0) {
            sl.m_5594_(null, from.m_20183_(), SoundEvents.f_12089_, SoundSource.PLAYERS, 0.4f, 1.8f);
        }
    }

    /** On impact the bolt releases split shards in a ring. */
    private void splitInto(ServerLevel sl, Vec3 pos) {
        // No shards without a positive count and a living owner, because each shard is built with
        // the owner as its shooter.
        if (split <= 0 || !(m_19749_() instanceof LivingEntity owner)) return;
        // Shards start 0.4 blocks back along the incoming flight line and 0.2 up; a bolt with
        // almost no velocity uses no backward offset.
        Vec3 back = this.m_20184_().m_82556_() > 1e-4 ? this.m_20184_().m_82541_().m_82490_(-0.4) : Vec3.f_82478_;
        for (int i = 0; i < split; i++) {
            // Even spacing plus up to 0.3 rad of jitter: split 4 aims near 0, 90, 180 and 270
            // degrees.
            double a = Math.PI * 2 * i / split + f_19796_.m_188500_() * 0.3;
            SpellProjectile s = new SpellProjectile(sl, owner);
            s.m_6034_(pos.f_82479_ + back.f_82479_, pos.f_82480_ + back.f_82480_ + 0.2, pos.f_82481_ + back.f_82481_);
            // Shards get a reduced payload: half damage, the same fire, half the freeze by integer
            // division (5 becomes 2), light gravity and a 25-tick life. Their own split, pierce,
            // homing, splash and explosion stay 0, so shards never split again.
            s.damage = damage * 0.5f;
            s.fireSeconds = fireSeconds;
            s.freezeTicks = freezeTicks / 2;
            s.effects = effects;
            s.gravity = 0.03f;
            s.maxAge = 25;
            // Shard size is 0.55 times the parent's, with a floor of 0.4: size 1 gives 0.55 and
            // size 0.5 gives 0.4.
            s.setVisuals(this.f_19804_.m_135370_(PARTICLE), this.f_19804_.m_135370_(COLOR), Math.max(0.4f, this.f_19804_.m_135370_(SIZE) * 0.55f));
            s.setStyle(style()); // the shards keep the bolt's form
            // Copying alreadyHit keeps a shard from striking any entity the parent already hit.
            s.alreadyHit.addAll(alreadyHit); // shards must not re-hit primary targets
            // Each shard flies outward along its ring angle with an upward part of 0.35 to 0.55, a
            // speed factor of 0.9 and no spread.
            s.m_6686_(Math.cos(a), 0.35 + f_19796_.m_188500_() * 0.2, Math.sin(a), 0.9f, 0f);
            sl.m_7967_(s);
        }
        sl.m_5594_(null, blockPosFrom(pos), SoundEvents.f_11983_, SoundSource.PLAYERS, 0.8f, 1.3f);
    }

    private static BlockPos blockPosFrom(Vec3 p) {
        return BlockPos.m_274446_(p);
    }

    private void impact(Vec3 pos) {
        // Runs on the server only; clients receive the results as particle and sound packets.
        if (!(m_9236_() instanceof ServerLevel server)) return;
        float size = this.f_19804_.m_135370_(SIZE);
        // Burst: a solid cloud plus a crisp ring at the impact point.
        server.m_8767_(ParticleHelper.parse(this.f_19804_.m_135370_(PARTICLE), this.f_19804_.m_135370_(COLOR)),
                pos.f_82479_, pos.f_82480_, pos.f_82481_, (int) (14 * size), 0.3 * size, 0.3 * size, 0.3 * size, 0.08);
        ParticleOptions ring = ParticleHelper.dust(this.f_19804_.m_135370_(COLOR), 1.3f);
        // The number of ring points grows with size: size 1 gives 24 points on a 0.6 radius, each
        // pushed outward along its own angle.
        int n = (int) (14 + 10 * size);
        for (int i = 0; i < n; i++) {
            double a = Math.PI * 2 * i / n;
            double r = 0.6 * size;
            server.m_8767_(ring, pos.f_82479_ + Math.cos(a) * r, pos.f_82480_ + 0.1, pos.f_82481_ + Math.sin(a) * r,
                    0, Math.cos(a), 0.1, Math.sin(a), 0.15);
        }
        // Large bolts (size 1.2 or more) and explosive ones add one extra particle at the center.
        if (size >= 1.2f || this.explosion > 0f) {
            server.m_8767_(ParticleTypes.f_123747_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0, 0, 0, 0);
        }
        impactStyle(server, pos, size);
        // Shards are spawned before splash and explosion are applied.
        splitInto(server, pos);
        // Fire takes priority, then freeze, then the default sound. Volume is 0.5+0.2*size and
        // pitch is 1.3-0.2*min(2,size), so size 1 plays at 0.7 and 1.1 and any size of 2 or more
        // gets pitch 0.9.
        SoundEvent snd = fireSeconds > 0 ? SoundEvents.f_11874_
                : freezeTicks > 0 ? SoundEvents.f_11983_
                : SoundEvents.f_144242_;
        server.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, snd,
                SoundSource.PLAYERS, 0.5f + 0.2f * size, 1.3f - 0.2f * Math.min(2f, size));
        // Splash: 60% damage plus on-hit effects within the radius.
        if (splash > 0f) {
            // A cube of half-width splash; the squared-distance test below trims it to a sphere,
            // so splash 3 admits only entities within a squared distance of 9.
            AABB box = new AABB(pos, pos).m_82400_(splash);
            Entity owner = m_19749_();
            // Leaves out the owner, entities already hit directly (so the primary target takes no
            // splash on top) and the owner's own tames.
            for (LivingEntity le : server.m_6443_(LivingEntity.class, box,
                    e -> e != owner && !alreadyHit.contains(e.m_19879_())
                            && (owner == null || !(e instanceof OwnableEntity own)
                                    || !owner.m_20148_().equals(own.m_21805_())))) {
                // Splash runs the full applyTo at 60%, so fire, freeze, effects, binding,
                // knockback and lifesteal apply as well; splashed entities are not added to
                // alreadyHit.
                if (le.m_20238_(pos) <= splash * splash) applyTo(le, damage * 0.6f);
            }
        }
        if (explosion > 0f) {
            // Block destruction only when enabled in Config.SPELLS_BREAK_BLOCKS.
            boolean breakBlocks = Config.SPELLS_BREAK_BLOCKS.get();
            // Without block breaking, the explosion uses the no-block interaction and never sets
            // fire; fire needs both a fire payload and block breaking.
            server.m_255391_(this, pos.f_82479_, pos.f_82480_, pos.f_82481_, explosion,
                    fireSeconds > 0 && breakBlocks, breakBlocks
                            ? Level.ExplosionInteraction.TNT
                            : Level.ExplosionInteraction.NONE);
        }
    }
}
