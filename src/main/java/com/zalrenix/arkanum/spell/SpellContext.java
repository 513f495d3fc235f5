package com.zalrenix.arkanum.spell;

import com.zalrenix.arkanum.Config;
import com.zalrenix.arkanum.data.SpellDefinition;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A resolved spell invocation on the server: the caster, the wand and the
 * effect parameters. Gives effects world access, targeting (which respects
 * owned pets) and cheap particle primitives.
 */
public class SpellContext {
    public final ServerPlayer caster;
    public final ServerLevel level;
    public final SpellDefinition def;
    public final int spellLevel;
    /** Multiplier on damage. */
    public final float power;
    /** Range multiplier: scales range(). */
    public final float rangeMult;
    public final SpellParams params;
    public final ItemStack wand;
    public final int color;

    public SpellContext(ServerPlayer caster, SpellDefinition def, int spellLevel, float power, float rangeMult, ItemStack wand) {
        this.caster = caster;
        this.level = caster.m_284548_();
        this.def = def;
        this.spellLevel = spellLevel;
        this.power = power;
        this.rangeMult = rangeMult;
        this.wand = wand;
        this.params = new SpellParams(def.effect(), def.perLevel(), spellLevel);
        // Parsed as a long and then narrowed so that eight-digit ARGB values above 0x7FFFFFFF
        // still fit in the int. Example: "#FF6A4A" gives 0xFF6A4A. Text that is not hex throws
        // while the context is being built.
        this.color = def.effect().has("color")
                ? (int) Long.parseLong(def.effect().get("color").getAsString().replace("#", ""), 16)
                : ParticleHelper.elementColor(def.element(), false);
    }

    /** Max range (block picking, line effects): grows with level, scaled by the range multiplier. */
    public double range() {
        // The per-level bonus is added before scaling, so the multiplier applies to it too.
        // Example: range 20, +2 per level, level 3, multiplier 1.5 gives (20 + 4) × 1.5 = 36.
        return (def.range() + params.perLevel("range")) * rangeMult;
    }

    /** Damage with power and the global balance multiplier applied. */
    public float damage(String key, double base) {
        // Example: base 6, +1 per level, level 3, power 1.3, config 1.0 gives 8 × 1.3 = 10.4.
        return (float) (params.getDouble(key, base) * power
                * Config.SPELL_DAMAGE_MULT.get());
    }

    /** Particle from the JSON "particle" id, tinted with the spell color. */
    public ParticleOptions particle() {
        return ParticleHelper.parse(params.getString("particle", ""), color);
    }

    public Vec3 eye() { return caster.m_146892_(); }

    public Vec3 look() { return caster.m_20154_(); }

    public BlockHitResult pickBlock(double range) {
        Vec3 from = eye();
        Vec3 to = from.m_82549_(look().m_82490_(range));
        // Fluid.NONE lets the ray pass through water and lava, and it stops only at block
        // outlines.
        return level.m_45547_(new ClipContext(from, to, ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE, caster));
    }

    public EntityHitResult pickEntity(double range) {
        Vec3 from = eye();
        Vec3 to = from.m_82549_(look().m_82490_(range));
        BlockHitResult block = pickBlock(range);
        // Entities behind the first solid block are excluded. The search is capped at the squared
        // distance to the block hit, or at range² when nothing is hit.
        double maxSq = block.m_6662_() == HitResult.Type.MISS ? range * range : block.m_82450_().m_82557_(from);
        AABB box = caster.m_20191_().m_82369_(look().m_82490_(range)).m_82400_(1.0);
        // SpellFx returns false for m_6087_, so the filter never picks up spell markers.
        return ProjectileUtil.m_37287_(caster, from, to, box,
                e -> !e.m_5833_() && e.m_6087_() && e != caster, maxSq);
    }

    /** Living entity under the crosshair, or null. */
    public LivingEntity targetLiving(double range) {
        EntityHitResult hit = pickEntity(range);
        return hit != null && hit.m_82443_() instanceof LivingEntity le ? le : null;
    }

    /** Crosshair position: a hit entity's position, the block hit point, or full range. */
    public Vec3 targetPoint(double range) {
        // The entity check runs first because its result is already limited to before any block. A
        // miss there costs a second block trace.
        EntityHitResult entity = pickEntity(range);
        if (entity != null) return entity.m_82450_();
        BlockHitResult block = pickBlock(range);
        if (block.m_6662_() != HitResult.Type.MISS) return block.m_82450_();
        return eye().m_82549_(look().m_82490_(range));
    }

    /**
     * True for living entities other than the caster, except those owned by
     * the caster; players only count if the caster may harm them.
     */
    public boolean isEnemy(Entity entity) {
        if (!(entity instanceof LivingEntity living) || !living.m_6084_() || entity == caster) return false;
        // This has to run before the player check. An entity with no owner never equals the
        // caster's UUID, so it stays an enemy.
        if (entity instanceof OwnableEntity owned && caster.m_20148_().equals(owned.m_21805_())) return false;
        if (entity instanceof Player p) return caster.m_7099_(p); // PvP follows the vanilla flag
        return true; // mobs, villagers, golems… are fair game
    }

    /** Apply the configured potion effects to a target, with the caster as source. */
    public void applyEffects(LivingEntity target) {
        // params.effects() re-reads the JSON and the registry on every call.
        for (MobEffectInstance inst : params.effects()) {
            target.m_147207_(new MobEffectInstance(inst), caster);
        }
    }

    // === particle primitives ===

    public void particleLine(Vec3 from, Vec3 to, ParticleOptions particle, double step) {
        Vec3 delta = to.m_82546_(from);
        double len = delta.m_82553_();
        Vec3 dir = delta.m_82541_();
        // The step must be positive or the loop never ends. Particles start at from and stop short
        // of to. Example: length 5 with step 0.5 gives 10 particles.
        for (double d = 0; d < len; d += step) {
            Vec3 p = from.m_82549_(dir.m_82490_(d));
            level.m_8767_(particle, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.02, 0.02, 0.02, 0);
        }
    }

    /** A helix of particles winding along a line. */
    public void particleHelix(Vec3 from, Vec3 to, ParticleOptions particle, double radius) {
        Vec3 delta = to.m_82546_(from);
        double len = delta.m_82553_();
        // This guards the 1/len division below against a zero-length line.
        if (len < 0.1) return;
        Vec3 dir = delta.m_82490_(1.0 / len);
        // The reference axis is switched when dir is nearly vertical, so that it is never almost
        // parallel to dir. Otherwise side would collapse toward zero.
        Vec3 side = dir.m_82537_(Math.abs(dir.f_82480_) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0)).m_82541_();
        Vec3 other = dir.m_82537_(side).m_82541_();
        for (double d = 0; d < len; d += 0.2) {
            // 2.2 radians per block makes one full turn about every 2.86 blocks. At a 0.2 step
            // that is roughly 14 particles per turn.
            double a = d * 2.2;
            Vec3 center = from.m_82549_(dir.m_82490_(d));
            Vec3 p = center.m_82549_(side.m_82490_(Math.cos(a) * radius)).m_82549_(other.m_82490_(Math.sin(a) * radius));
            level.m_8767_(particle, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0, 0, 0, 0);
        }
    }

    public void particleRing(Vec3 center, double radius, ParticleOptions particle, int count) {
        for (int i = 0; i < count; i++) {
            // Points are spaced evenly, 2π/count apart. Example: 16 points lie 22.5° apart. A
            // count of 0 draws nothing.
            double a = Math.PI * 2 * i / count;
            level.m_8767_(particle, center.f_82479_ + Math.cos(a) * radius, center.f_82480_ + 0.2,
                    center.f_82481_ + Math.sin(a) * radius, 1, 0, 0.05, 0, 0.01);
        }
    }

    public void burst(Vec3 center, ParticleOptions particle, int count, double spread) {
        level.m_8767_(particle, center.f_82479_, center.f_82480_, center.f_82481_,
                count, spread, spread, spread, 0.05);
    }
}
