/*
 * Maps each effect type string from a spell definition to a static handler and implements those
 * handlers. A SpellContext carries the caster, level, parameters, colour and power into each
 * handler, and the handler returns whether the cast took effect. Handlers read their tuning from
 * ctx.params with defaults and act on the world at once. Later work, such as extra volleys, area
 * pulses, wave rings and ore highlights, is handed to SpellScheduler; the volley, area-pulse,
 * magnet and ore callbacks first check that the caster is still alive and in the same level. The
 * registry map is filled in a static block, and combo looks types up in it again to run each
 * listed part.
 */
package com.zalrenix.arkanum.spell;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalrenix.arkanum.Config;
import com.zalrenix.arkanum.ModLang;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The effect-type registry. Each {@code type} used in a spell JSON resolves to a {@link SpellEffect}.
 */
public final class SpellEffects {

    /**
     * Keyed by the type string from the spell JSON. Because this is a HashMap, registering a name
     * a second time replaces the earlier handler.
     */
    private static final Map<String, SpellEffect> EFFECTS = new HashMap<>();

    /** Tag stored on a summoned entity: the gameTime at which it should expire. */
    public static final String SUMMON_EXPIRE_TAG = "ArkanumSummonExpire";

    public static void register(String type, SpellEffect effect) { EFFECTS.put(type, effect); }

    /**
     * Returns null for an unknown type; combo relies on that null to skip parts it cannot run.
     */
    public static SpellEffect get(String type) { return EFFECTS.get(type); }
    /**
     * Returns the map's live key set, which is a view and not a snapshot, so later registrations
     * show up in it.
     */
    public static java.util.Set<String> types() { return EFFECTS.keySet(); }

    static {
        // Runs once at class load, so all built-in types are present before get is first called.
        // More types can still be added later through register.
        register("combo",           SpellEffects::combo);
        register("projectile",      SpellEffects::projectile);
        register("beam",            SpellEffects::beam);
        register("lightning",       SpellEffects::lightning);
        register("chain_lightning", SpellEffects::chainLightning);
        register("self_effect",     SpellEffects::selfEffect);
        register("target_effect",   SpellEffects::targetEffect);
        register("area",            SpellEffects::area);
        register("blink",           SpellEffects::blink);
        register("recall",          SpellEffects::recall);
        register("magnet",            SpellEffects::magnet);
        register("telekinesis",       SpellEffects::telekinesis);
        register("block_break",       SpellEffects::blockBreak);
        register("block_place",       SpellEffects::blockPlace);
        register("light",             SpellEffects::light);
        register("grow",              SpellEffects::grow);
        register("ore_detect",        SpellEffects::oreDetect);
        register("summon",            SpellEffects::summon);
        register("tornado",           SpellEffects::tornado);
    }

    private SpellEffects() {}

    // ---------------------------------------------------------------------------------------------
    // Projectile — the JSON's "particle", "size" and "style" together with the cast colour set
    // its look.
    // ---------------------------------------------------------------------------------------------
    private static boolean projectile(SpellContext ctx) {
        // Count is clamped to at least 1, so a zero or negative count still fires one projectile.
        // With from_sky the target point is fixed here for the first volley only; scheduled
        // volleys pick a fresh one when they fire.
        SpellParams p = ctx.params;
        int count = Math.max(1, p.getInt("count", 1));
        double spread = p.getDouble("spread", 8.0);
        float speed = (float) p.getDouble("speed", 1.6);
        boolean fromSky = p.getBool("from_sky", false);
        net.minecraft.world.phys.Vec3 skyTarget = fromSky ? ctx.targetPoint(ctx.range()) : null;

        // casting effect — rings at the sky target, or a dust burst + sigil at the launch point
        if (fromSky) {
            // The ring radius is half the spread, with a floor of 1.5, and the particle counts
            // scale with it. Spread 8 gives sr 4, so 40 points on the outer ring (capped at 60)
            // and 24 on the inner one (capped at 30).
            double sr = Math.max(1.5, spread * 0.5);
            ctx.particleRing(skyTarget, sr, ParticleHelper.dust(ctx.color, 1.4f), (int) Math.min(60, 10 * sr));
            ctx.particleRing(skyTarget, sr * 0.5, ParticleHelper.dust(ctx.color, 1.0f), (int) Math.min(30, 6 * sr));
        } else {
            Vec3 muzzle = ctx.eye().m_82549_(ctx.look().m_82490_(0.9)).m_82492_(0, 0.25, 0);
            ctx.level.m_8767_(ParticleHelper.dust(ctx.color, 1.1f), muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, 8, 0.12, 0.12, 0.12, 0.02);
            ctx.level.m_8767_(ParticleTypes.f_123809_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, 6, 0.2, 0.2, 0.2, 0.3);
            SpellFx.sigil(ctx.level, muzzle.m_82549_(ctx.look().m_82490_(0.3)), ctx.caster.m_146908_(), ctx.caster.m_146909_(), ctx.color, 1.1f, 10);
        }
        // The sky circle is sized from the spread with a floor of 3, so spread 8 gives 10.
        if (fromSky) SpellFx.spawn(ctx.level, SpellFx.CIRCLE, skyTarget, ctx.color, (float) Math.max(3, spread + 2), 40);

        // The style is resolved once and captured, so every volley in this cast, including
        // scheduled ones, uses the same style. It falls back to the element's default.
        String style = p.getString("style", SpellProjectile.defaultStyle(ctx.def.element()));
        fireVolley(ctx, count, spread, speed, fromSky, skyTarget, style);

        // extra volleys, fired at a fixed interval while the caster is alive and in this level
        int volleys = Math.max(1, p.getInt("volleys", 1));
        // Both volleys and volley_interval are clamped to at least 1, and the loop starting at v =
        // 1 schedules volleys − 1 extra shots. With volleys 3 and the default gap 6, one volley
        // fires now and the others follow after delays of 6 and 12.
        int gap = Math.max(1, p.getInt("volley_interval", 6));
        for (int v = 1; v < volleys; v++) {
            SpellScheduler.schedule(v * gap, () -> {
                // A scheduled volley is dropped when the caster has died or is no longer in the
                // level the context was built for, because ctx.level still refers to that original
                // level.
                if (!ctx.caster.m_6084_() || ctx.caster.m_9236_() != ctx.level) return;
                Vec3 muzzle = ctx.eye().m_82549_(ctx.look().m_82490_(0.9)).m_82492_(0, 0.25, 0);
                ctx.level.m_8767_(ParticleHelper.dust(ctx.color, 1.1f), muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, 6, 0.1, 0.1, 0.1, 0.02);
                SpellFx.sigil(ctx.level, muzzle.m_82549_(ctx.look().m_82490_(0.3)), ctx.caster.m_146908_(), ctx.caster.m_146909_(), ctx.color, 0.9f, 8);
                ctx.level.m_5594_(null, ctx.caster.m_20183_(), SoundEvents.f_11862_, SoundSource.PLAYERS, 0.5f, 1.6f);
                // The muzzle effects and sound are replayed for each scheduled volley. For sky
                // volleys the target point is picked again here, so later strikes land where the
                // caster is aiming at that moment.
                fireVolley(ctx, count, spread, speed, fromSky, fromSky ? ctx.targetPoint(ctx.range()) : null, style);
            });
        }
        return true;
    }

    /**
     * Spawns count projectiles and copies every hit parameter from ctx.params onto each one.
     * Damage is resolved through ctx.damage, as in the other damaging effects, and the other
     * numbers are taken as written. Projectiles in one volley therefore differ only in where they
     * start and how they are aimed.
     */
    private static void fireVolley(SpellContext ctx, int count, double spread, float speed,
                                   boolean fromSky, net.minecraft.world.phys.Vec3 skyTarget, String style) {
        SpellParams p = ctx.params;
        for (int i = 0; i < count; i++) {
            SpellProjectile proj = new SpellProjectile(ctx.level, ctx.caster);
            proj.damage = ctx.damage("damage", 4.0);
            proj.explosion = (float) p.getDouble("explosion", 0.0);
            proj.fireSeconds = p.getInt("fire", 0);
            proj.freezeTicks = p.getInt("freeze", 0);
            proj.pierce = p.getInt("pierce", 0);
            proj.lifesteal = (float) p.getDouble("lifesteal", 0.0);
            proj.knockback = (float) p.getDouble("knockback", 0.0);
            proj.splash = (float) p.getDouble("splash", 0.0);
            proj.gravity = (float) p.getDouble("gravity", 0.0);
            proj.homing = (float) p.getDouble("homing", 0.0);
            proj.maxAge = p.getInt("lifetime", 80);
            proj.effects = p.effects();
            proj.setVisuals(p.getString("particle", ""), ctx.color, (float) p.getDouble("size", 1.0));
            proj.setStyle(style);
            // magic binding applied by the projectile on hit
            proj.bind = p.getString("bind", "");
            proj.bindTicks = p.getInt("bind_ticks", 0);
            proj.bindDamage = (float) p.getDouble("bind_damage", 0.0);
            proj.split = p.getInt("split", 0);
            proj.arc = (float) p.getDouble("arc", 0.0);

            if (fromSky) {
                // Random scatter is used only when there are several projectiles, and it reaches
                // up to spread/2 either way on each axis. A single sky shot starts exactly over
                // the target.
                double ox = count > 1 ? (ctx.level.f_46441_.m_188500_() - 0.5) * spread : 0;
                double oz = count > 1 ? (ctx.level.f_46441_.m_188500_() - 0.5) * spread : 0;
                // Each further projectile starts 2 higher than the previous one, so with the
                // default height of 18 they start at 18, 20, 22 and so on, which staggers their
                // arrival. The call that follows is given the direction (0, -1, 0) and the speed.
                proj.m_6034_(skyTarget.f_82479_ + ox, skyTarget.f_82480_ + p.getDouble("height", 18.0) + i * 2,
                        skyTarget.f_82481_ + oz);
                proj.m_6686_(0, -1, 0, speed, 0);
            } else {
                // Ground shots fan out in yaw around the caster's facing. Count 3 with spread 8
                // gives offsets of −8, 0 and +8; a single shot gets no offset.
                float yawOffset = count > 1 ? (float) ((i - (count - 1) / 2.0) * spread) : 0f;
                proj.m_37251_(ctx.caster, ctx.caster.m_146909_(), ctx.caster.m_146908_() + yawOffset, 0.0f, speed, 0.5f);
            }
            ctx.level.m_7967_(proj);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Beam — instant hit along the gaze; "pierce" makes one cast hit every enemy along the whole line.
    // ---------------------------------------------------------------------------------------------
    private static boolean beam(SpellContext ctx) {
        // First works out where the line ends: at the block hit, or at full range when the pick
        // misses. It then collects targets, applies damage and follow-up effects to each, and
        // finally draws the tracer to end. In the single-target path, end is moved to the target's
        // centre.
        SpellParams p = ctx.params;
        double range = ctx.range();
        net.minecraft.world.phys.Vec3 eye = ctx.eye();
        net.minecraft.world.phys.BlockHitResult block = ctx.pickBlock(range);
        net.minecraft.world.phys.Vec3 end = block.m_6662_() == net.minecraft.world.phys.HitResult.Type.MISS
                ? eye.m_82549_(ctx.look().m_82490_(range)) : block.m_82450_();

        java.util.List<LivingEntity> targets = new java.util.ArrayList<>();
        if (p.getBool("pierce", false)) {
            // Pierce first gathers enemies from a box that spans the whole line and is grown by 1.
            // It then keeps only those whose own box, grown by 0.3, is crossed by the eye-to-end
            // segment. Sorting by distance makes hits land from the nearest enemy to the farthest.
            net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(eye, end).m_82400_(1.0);
            for (LivingEntity le : ctx.level.m_6443_(LivingEntity.class, box, ctx::isEnemy)) {
                if (le.m_20191_().m_82400_(0.3).m_82371_(eye, end).isPresent()) targets.add(le);
            }
            targets.sort(java.util.Comparator.comparingDouble(e -> e.m_20238_(eye)));
        } else {
            // Without pierce only the aimed-at entity counts. A non-enemy there gives no target at
            // all, rather than letting the beam pass through to something behind it.
            LivingEntity t = ctx.targetLiving(range);
            if (t != null && !ctx.isEnemy(t)) t = null;
            if (t != null) { targets.add(t); end = t.m_20191_().m_82399_(); }
        }

        float dmg = ctx.damage("damage", 5.0);
        double lifesteal = p.getDouble("lifesteal", 0.0);
        double manaSteal = p.getDouble("mana_steal", 0.0);
        for (LivingEntity t : targets) {
            // The combined value is read before the hit so that dealt can be measured as the
            // actual drop, which may differ from dmg. Lifesteal and mana steal are both based on
            // dealt, not on dmg.
            float before = t.m_21223_() + t.m_6103_();
            // A spell with no damage counts as a hit, so effects, fire, freeze and bindings still
            // land. When there is damage and the hurt call returns false, the target is skipped
            // entirely.
            boolean hurt = dmg <= 0 || t.m_6469_(ctx.caster.m_269291_().m_269104_(ctx.caster, ctx.caster), dmg);
            if (!hurt) continue;                  // failed hit reads as no target — no binding on thin air
            float dealt = Math.max(0, before - t.m_21223_() - t.m_6103_());
            ctx.applyEffects(t);
            int fire = p.getInt("fire", 0);
            if (fire > 0) t.m_20254_(fire);
            int freeze = p.getInt("freeze", 0);
            // Freeze takes the larger of the current value and the second value plus freeze, so it
            // never lowers what is already there.
            if (freeze > 0) t.m_146917_(Math.max(t.m_146888_(), t.m_146891_() + freeze));
            bindTarget(ctx, t);
            // Lifesteal heals a fraction of the damage actually dealt; dealt 6 with lifesteal 0.25
            // heals the caster by 1.5.
            if (lifesteal > 0 && dealt > 0) ctx.caster.m_5634_((float) (dealt * lifesteal));
            // Mana steal only applies when the context wand holds a WandItem, and it adds dealt ×
            // mana_steal to that wand.
            if (manaSteal > 0 && dealt > 0 && ctx.wand.m_41720_() instanceof com.zalrenix.arkanum.item.WandItem) {
                com.zalrenix.arkanum.item.WandItem.addMana(ctx.wand, (float) (dealt * manaSteal), ctx.caster);
            }
        }

        // casting visuals + the tracer beam
        Vec3 start = eye.m_82549_(ctx.look().m_82490_(0.8)).m_82492_(0, 0.2, 0);
        // The tracer thickness grows with damage up to a damage of 10. Damage 5 gives 0.21, and
        // damage 10 or more gives 0.26.
        SpellFx.beam(ctx.level, start, end, ctx.color, 0.16f + 0.01f * Math.min(10, dmg), 12, false);
        SpellFx.sigil(ctx.level, start, ctx.caster.m_146908_(), ctx.caster.m_146909_(), ctx.color, 1.0f, 12);
        ctx.particleLine(start, end, ctx.particle(), 0.6);             // the dotted trail
        ctx.particleHelix(start, end, ParticleHelper.dust(ctx.color, 0.9f), 0.35); // a spiralling sheath
        ctx.burst(end, ParticleHelper.dust(ctx.color, 1.4f), 14, 0.25);
        SpellFx.spawn(ctx.level, SpellFx.RING, end, ctx.color, 1.3f, 10);
        return true;
    }

    // ---------------------------------------------------------------------------------------------
    // Lightning — real bolts at the target point plus extra damage to enemies around it.
    // ---------------------------------------------------------------------------------------------
    private static boolean lightning(SpellContext ctx) {
        // Spawns count bolts around a single target point and then deals the damage value
        // separately to enemies near that point. This extra damage does not depend on where the
        // bolts themselves strike.
        SpellParams p = ctx.params;
        int count = Math.max(1, p.getInt("count", 1));
        net.minecraft.world.phys.Vec3 point = ctx.targetPoint(ctx.range());
        for (int i = 0; i < count; i++) {
            LightningBolt bolt = EntityType.f_20465_.m_20615_(ctx.level);
            // If a bolt cannot be created the effect reports failure, but any bolts added in
            // earlier iterations stay in the world.
            if (bolt == null) return false;
            // The first bolt lands exactly on the point, and each later one is scattered up to 3
            // either way on both horizontal axes.
            double ox = i == 0 ? 0 : (ctx.level.f_46441_.m_188500_() - 0.5) * 6;
            double oz = i == 0 ? 0 : (ctx.level.f_46441_.m_188500_() - 0.5) * 6;
            bolt.m_6027_(point.f_82479_ + ox, point.f_82480_, point.f_82481_ + oz);
            bolt.m_20879_(ctx.caster);
            bolt.m_20874_(true);
            ctx.level.m_7967_(bolt);
        }
        float extra = ctx.damage("damage", 5.0);
        SpellFx.spawn(ctx.level, SpellFx.RING, point, ctx.color, 3.5f, 14);
        SpellFx.spawn(ctx.level, SpellFx.CIRCLE, point, ctx.color, 3.0f, 24);
        // optionally set the struck patch alight (terrain damage — config-gated like other spells)
        if (Config.SPELLS_BREAK_BLOCKS.get()) {
            // Fire is placed only when the config flag is on and both checks on the block at the
            // point pass.
            net.minecraft.core.BlockPos fp = net.minecraft.core.BlockPos.m_274446_(point);
            if (ctx.level.m_8055_(fp).m_60795_()
                    && net.minecraft.world.level.block.BaseFireBlock.m_49255_(ctx.level, fp, net.minecraft.core.Direction.UP)) {
                ctx.level.m_46597_(fp, net.minecraft.world.level.block.BaseFireBlock.m_49245_(ctx.level, fp));
            }
        }
        // The bonus hits every enemy in a box reaching 2.5 out from the point, which is a cube
        // rather than a sphere. It is skipped when damage resolves to 0 or less.
        if (extra > 0) {
            for (LivingEntity le : ctx.level.m_6443_(LivingEntity.class,
                    new net.minecraft.world.phys.AABB(point, point).m_82400_(2.5), ctx::isEnemy)) {
                le.m_6469_(ctx.caster.m_269291_().m_269104_(ctx.caster, ctx.caster), extra);
            }
        }
        return true;
    }

    // ---------------------------------------------------------------------------------------------
    // Chain lightning — zaps from the target to the nearest enemies not yet struck, with the damage
    // decaying on every jump.
    // ---------------------------------------------------------------------------------------------
    private static boolean chainLightning(SpellContext ctx) {
        // Fails with a message unless the aimed-at entity is an enemy, because a chain cannot
        // start on an ally or on empty air.
        SpellParams p = ctx.params;
        LivingEntity current = ctx.targetLiving(ctx.range());
        if (current == null || !ctx.isEnemy(current)) {
            ctx.caster.m_5661_(ModLang.tr("msg.spell.no_chain_target"), true);
            return false;
        }
        // jumps counts extra hops, so there are up to jumps + 1 strikes. With the defaults (damage
        // 6, decay 0.8) the four strikes deal 6, 4.8, 3.84 and about 3.07. A decay above 1 makes
        // each jump hit harder.
        int jumps = p.getInt("jumps", 3);
        double radius = p.getDouble("jump_radius", 6.0);
        double decay = p.getDouble("decay", 0.8);
        float dmg = ctx.damage("damage", 6.0);

        // Struck entities are remembered so the chain never returns to one of them, which stops it
        // bouncing between two enemies until the jumps run out.
        Set<LivingEntity> hit = new HashSet<>();
        Vec3 from = ctx.eye().m_82492_(0, 0.3, 0);
        for (int i = 0; i <= jumps && current != null; i++) {
            hit.add(current);
            Vec3 to = current.m_20191_().m_82399_();
            ctx.particleLine(from, to, ParticleTypes.f_175830_, 0.6);     // arcing zap
            SpellFx.beam(ctx.level, from, to, ctx.color, 0.14f, 9, true); // short-lived "ray" glow
            current.m_6469_(ctx.caster.m_269291_().m_269104_(ctx.caster, ctx.caster), dmg);
            ctx.applyEffects(current);
            dmg *= (float) decay;
            // Each zap is drawn from the point where the previous one ended.
            from = to;
            // jump to the nearest enemy not yet struck, within jump range
            final LivingEntity last = current;
            // The next target is the closest enemy, not yet hit, inside the last target's box
            // grown by jump_radius. When none is found, current becomes null and the loop stops
            // early.
            current = ctx.level.m_6443_(LivingEntity.class, last.m_20191_().m_82400_(radius),
                            e -> ctx.isEnemy(e) && !hit.contains(e)).stream()
                    .min(java.util.Comparator.comparingDouble(e -> e.m_20280_(last))).orElse(null);
        }
        // One sound is played at the caster for the whole chain, not one per jump.
        ctx.level.m_5594_(null, ctx.caster.m_20183_(), SoundEvents.f_12089_, SoundSource.PLAYERS, 0.8f, 1.6f);
        return true;
    }

    // ---------------------------------------------------------------------------------------------
    // Self effect — heal / fire / freeze / extinguish / cleanse + the spell's status effects on the
    // caster.
    // ---------------------------------------------------------------------------------------------
    private static boolean selfEffect(SpellContext ctx) {
        // Uses the same heal, status, fire, freeze, extinguish and cleanse logic as target_effect.
        // Because the target is the caster, nothing is filtered out. Always reports success.
        TargetEffects.apply(ctx, ctx.caster);
        ctx.particleRing(ctx.caster.m_20182_(), 1.0, ctx.particle(), 16);
        SpellFx.spawn(ctx.level, SpellFx.CIRCLE, ctx.caster.m_20182_(), ctx.color, 2.6f, 30);
        ctx.particleHelix(ctx.caster.m_20182_(), ctx.caster.m_20182_().m_82520_(0, 2.2, 0), ctx.particle(), 0.7);
        return true;
    }

    /**
     * Falls back to the caster only when self_fallback is set; otherwise a missing target aborts
     * with a message. Damage and the connecting line and beam visuals apply only to a target other
     * than the caster.
     */
    private static boolean targetEffect(SpellContext ctx) {
        LivingEntity t = ctx.targetLiving(ctx.range());
        if (t == null && ctx.params.getBool("self_fallback", false)) t = ctx.caster;
        if (t == null) {
            ctx.caster.m_5661_(ModLang.tr("msg.spell.no_target"), true);
            return false;
        }
        TargetEffects.apply(ctx, t);
        bindTarget(ctx, t);
        // The circle grows with the target's width and never goes below 1.6.
        SpellFx.spawn(ctx.level, SpellFx.CIRCLE, t.m_20182_(), ctx.color, Math.max(1.6f, t.m_20205_() * 2.0f + 0.8f), 26);
        float dmg = ctx.damage("damage", 0.0);
        if (dmg > 0 && t != ctx.caster) t.m_6469_(ctx.caster.m_269291_().m_269104_(ctx.caster, ctx.caster), dmg);
        ctx.burst(t.m_20191_().m_82399_(), ctx.particle(), 20, 0.4);
        if (t != ctx.caster) {
            ctx.particleLine(ctx.eye().m_82492_(0, 0.3, 0), t.m_20191_().m_82399_(),
                    ParticleHelper.dust(ctx.color, 0.8f), 0.8);
            SpellFx.beam(ctx.level, ctx.eye().m_82549_(ctx.look().m_82490_(0.8)).m_82492_(0, 0.3, 0),
                    t.m_20191_().m_82399_(), ctx.color, 0.08f, 8, false);
        }
        return true;
    }

    /** Effect application shared with self/target effects.
     *  Aimed at another player who isn't allied with the caster, harmful status effects, fire and
     *  freeze are skipped; heal, helpful effects, extinguish and cleanse still apply.
     *  The caster and non-player targets get everything. */
    private static final class TargetEffects {
        /**
         * Heal is scaled by power and applies to any target: heal 4 at power 1.5 restores 6.
         * shielded is true only for a player other than the caster who fails the caster's check.
         * For such a player, harmful effects are dropped, and the early return below means fire
         * and freeze are never reached.
         */
        static void apply(SpellContext ctx, LivingEntity target) {
            SpellParams p = ctx.params;
            double heal = p.getDouble("heal", 0.0);
            if (heal > 0) target.m_5634_((float) (heal * ctx.power));
            boolean shielded = target != ctx.caster && target instanceof net.minecraft.world.entity.player.Player pl
                    && !ctx.caster.m_7099_(pl);
            for (net.minecraft.world.effect.MobEffectInstance inst : p.effects()) {
                if (shielded && inst.m_19544_().m_19483_() == net.minecraft.world.effect.MobEffectCategory.HARMFUL) continue;
                target.m_147207_(new net.minecraft.world.effect.MobEffectInstance(inst), ctx.caster);
            }
            // Extinguish and cleanse are repeated here because the early return skips the shared
            // tail that handles them for everyone else.
            if (shielded) {
                if (p.getBool("extinguish", false)) target.m_20095_();
                if (p.getBool("cleanse", false)) target.m_21219_();
                return;
            }
            int fire = p.getInt("fire", 0);
            if (fire > 0) target.m_20254_(fire);
            int freeze = p.getInt("freeze", 0);
            if (freeze > 0) target.m_146917_(Math.max(target.m_146888_(), target.m_146891_() + freeze));
            if (p.getBool("extinguish", false)) target.m_20095_();
            if (p.getBool("cleanse", false)) target.m_21219_();
        }
    }

    /** Magic binding on a hit enemy (see {@link SpellBind}); returns whether it was applied. */
    private static boolean bindTarget(SpellContext ctx, LivingEntity t) {
        // A binding needs a non-empty kind, positive bind_ticks, and an enemy other than the
        // caster. Bind damage is multiplied by power. areaPulse uses the returned flag to skip
        // knockback on bound targets.
        String kind = ctx.params.getString("bind", "");
        int ticks = ctx.params.getInt("bind_ticks", 0);
        if (kind.isEmpty() || ticks <= 0 || t == ctx.caster || !ctx.isEnemy(t)) return false;
        SpellBind.bind(ctx.level, t, ctx.caster, kind, ticks,
                (float) (ctx.params.getDouble("bind_damage", 0.0) * ctx.power));
        return true;
    }

    // ---------------------------------------------------------------------------------------------
    // Area — radius or cone around the caster or the target point; optional repeated pulses and an
    // optional explosion whose block damage is config-gated.
    // ---------------------------------------------------------------------------------------------
    private static boolean area(SpellContext ctx) {
        SpellParams p = ctx.params;
        // The centre is fixed once, at the caster or at the target point. Later pulses reuse it
        // even if the caster has moved.
        Vec3 center = "target".equals(p.getString("center", "self"))
                ? ctx.targetPoint(ctx.range()) : ctx.caster.m_20182_();
        // pulses and interval are both clamped to at least 1. The explosion, ground circle and
        // spikes happen once per cast; only areaPulse repeats.
        int pulses = Math.max(1, p.getInt("pulses", 1));
        int interval = Math.max(1, p.getInt("interval", 10));
        double explosion = p.getDouble("explosion", 0.0);
        if (explosion > 0) {
            // blocks are only broken when the config allows it
            boolean breakBlocks = Config.SPELLS_BREAK_BLOCKS.get();
            // The explosion damages blocks only when the config flag is on; otherwise it is given
            // the mode for no block interaction.
            ctx.level.m_255391_(ctx.caster, center.f_82479_, center.f_82480_, center.f_82481_, (float) explosion,
                    false, breakBlocks ? Level.ExplosionInteraction.TNT : Level.ExplosionInteraction.NONE);
        }
        if (p.getDouble("cone", 0.0) <= 0) {
            double s = p.getDouble("radius", 4.0);
            // The circle is shown only for a full radius, not for cones. Its size is twice the
            // radius, capped at 16, and its lifetime spans all pulses. For example, radius 4 with
            // 3 pulses at interval 10 gives size 8 and lifetime 40, capped at 200.
            SpellFx.spawn(ctx.level, SpellFx.CIRCLE, center, ctx.color, (float) Math.min(16, s * 2),
                    Math.min(200, 20 + (pulses - 1) * interval));
        }
        // spike visuals plus block debris particles around the center
        int spikes = p.getInt("spikes", 0);
        if (spikes > 0) {
            SpellFx.spawn(ctx.level, SpellFx.SPIKES, center, ctx.color, spikes, 26);
            ctx.level.m_8767_(new net.minecraft.core.particles.BlockParticleOption(
                    net.minecraft.core.particles.ParticleTypes.f_123794_,
                    net.minecraft.world.level.block.Blocks.f_152537_.m_49966_()),
                    center.f_82479_, center.f_82480_ + 0.2, center.f_82481_, 30, 1.0, 0.2, 1.0, 0.2);
        }
        areaPulse(ctx, center);
        // The first pulse runs now. Pulse i is scheduled at i × interval and is skipped if the
        // caster has died or left the level.
        for (int i = 1; i < pulses; i++) {
            SpellScheduler.schedule(i * interval, () -> { if (ctx.caster.m_6084_() && ctx.caster.m_9236_() == ctx.level) areaPulse(ctx, center); });
        }
        return true;
    }

    /**
     * Every parameter and ctx.damage are read again on each pulse, and targets are looked up
     * fresh. Enemies that walk into the area later are therefore hit by later pulses.
     */
    private static void areaPulse(SpellContext ctx, Vec3 center) {
        SpellParams p = ctx.params;
        double radius = p.getDouble("radius", 4.0);
        double cone = p.getDouble("cone", 0.0);
        double knockback = p.getDouble("knockback", 0.0);
        double lift = p.getDouble("lift", 0.0);
        float dmg = ctx.damage("damage", 0.0);
        int fire = p.getInt("fire", 0);
        int freeze = p.getInt("freeze", 0);
        Vec3 look = ctx.look();
        // The box is a cube of half-width radius; the squared-distance check below trims it down
        // to a sphere.
        AABB box = new AABB(center, center).m_82400_(radius);
        for (LivingEntity le : ctx.level.m_6443_(LivingEntity.class, box, ctx::isEnemy)) {
            if (le.m_20238_(center) > radius * radius) continue;
            // The cone is measured from the caster, not from the centre: it is the angle between
            // the look and the direction to the target. cone is the full width, so cone 90 admits
            // targets within 45 degrees. The dot product is clamped to [-1, 1] so acos stays
            // defined.
            if (cone > 0) {
                Vec3 to = le.m_20182_().m_82546_(ctx.caster.m_20182_()).m_82541_();
                double angle = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, look.m_82526_(to)))));
                if (angle > cone / 2.0) continue;
            }
            if (dmg > 0) le.m_6469_(ctx.caster.m_269291_().m_269104_(ctx.caster, ctx.caster), dmg);
            ctx.applyEffects(le);
            if (fire > 0) le.m_20254_(fire);
            if (freeze > 0) le.m_146917_(Math.max(le.m_146888_(), le.m_146891_() + freeze));
            // Bound targets keep their place, so the knockback below is not applied to them.
            if (bindTarget(ctx, le)) continue;   // keep their place: no knockback
            if (knockback != 0 || lift != 0) {
                Vec3 dir = le.m_20182_().m_82546_(center);
                // A target standing exactly at the centre has no direction to be pushed along, so
                // the look vector is used instead. lift is added as a fixed vertical amount and is
                // not scaled by the direction.
                dir = dir.m_82556_() < 1.0E-4 ? look : dir.m_82541_();
                le.m_5997_(dir.f_82479_ * knockback, lift, dir.f_82481_ * knockback);
                le.f_19864_ = true;
            }
        }
        // visuals
        ParticleOptions particle = ctx.particle();
        if (cone > 0) {
            // Cone visuals place 30 particles at a random yaw within the cone around the caster's
            // facing, at a random distance between 1 and 1 + radius.
            for (int i = 0; i < 30; i++) {
                double yaw = Math.toRadians(ctx.caster.m_146908_() + (ctx.level.f_46441_.m_188500_() - 0.5) * cone);
                double d = 1 + ctx.level.f_46441_.m_188500_() * radius;
                ctx.level.m_8767_(particle, center.f_82479_ - Math.sin(yaw) * d, center.f_82480_ + 1,
                        center.f_82481_ + Math.cos(yaw) * d, 1, 0.1, 0.2, 0.1, 0.02);
            }
        } else {
            // a ring effect, particle rings, then an expanding wave front
            SpellFx.spawn(ctx.level, SpellFx.RING, center, ctx.color, (float) radius, 14);
            ctx.particleRing(center, radius, particle, (int) Math.min(80, 12 * radius));
            ctx.particleRing(center, radius * 0.5, particle, (int) Math.min(40, 6 * radius));
            ParticleOptions wave = ParticleHelper.dust(ctx.color, 1.5f);
            // Three wave rings follow after delays of 2, 4 and 6, at one, two and three thirds of
            // the radius. Radius 6 gives rings of 2, 4 and 6 with 28, 48 and 68 particles (capped
            // at 70).
            for (int k = 1; k <= 3; k++) {
                final double rr = radius * k / 3.0;
                SpellScheduler.schedule(k * 2, () -> ctx.particleRing(center, rr, wave, (int) Math.min(70, 10 * rr + 8)));
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Blink — teleport to where the gaze lands, trying up to two blocks higher for a free spot.
    // ---------------------------------------------------------------------------------------------
    private static boolean blink(SpellContext ctx) {
        double range = ctx.range();
        net.minecraft.world.phys.BlockHitResult hit = ctx.pickBlock(range);
        // A miss sets the destination to full range along the look. A block hit uses the position
        // derived from the hit block and the face that was struck.
        Vec3 dest = hit.m_6662_() == net.minecraft.world.phys.HitResult.Type.MISS
                ? ctx.eye().m_82549_(ctx.look().m_82490_(range))
                : net.minecraft.world.phys.Vec3.m_82539_(hit.m_82425_().m_121945_(hit.m_82434_()));
        // clearance check for the caster's box at the destination, then one and two blocks up
        ServerLevel level = ctx.level;
        net.minecraft.world.phys.Vec3 start = ctx.caster.m_20182_();
        // Up to three heights are tried: the destination, then 1 and 2 above it. The check shifts
        // the caster's current box by the offset to each candidate, so the caster's full size is
        // tested there. The first clear height wins; if none is clear, a message is shown and
        // false is returned.
        for (int up = 0; up < 3; up++) {
            net.minecraft.world.phys.Vec3 d = dest.m_82520_(0, up, 0);
            if (level.m_45756_(ctx.caster, ctx.caster.m_20191_().m_82383_(d.m_82546_(start)))) {
                // departure
                level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123789_, start.f_82479_, start.f_82480_ + 1, start.f_82481_, 40, 0.3, 0.6, 0.3, 0.1);
                SpellFx.spawn(level, SpellFx.CIRCLE, start, ctx.color, 1.8f, 16);
                ctx.caster.m_6021_(d.f_82479_, d.f_82480_, d.f_82481_);
                ctx.caster.m_183634_();
                // arrival
                SpellFx.spawn(level, SpellFx.CIRCLE, d, ctx.color, 1.8f, 20);
                level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123760_, d.f_82479_, d.f_82480_ + 1, d.f_82481_, 40, 0.3, 0.6, 0.3, 0.5);
                level.m_5594_(null, net.minecraft.core.BlockPos.m_274446_(d), net.minecraft.sounds.SoundEvents.f_11852_,
                        net.minecraft.sounds.SoundSource.PLAYERS, 1, 1.2f);
                return true;
            }
        }
        ctx.caster.m_5661_(ModLang.tr("msg.spell.no_room"), true);
        return false;
    }

    // ---------------------------------------------------------------------------------------------
    // Recall — to the caster's respawn point, or the overworld spawn if there is none. Without
    // "cross_dimension" it fails when the destination lies in another dimension.
    // ---------------------------------------------------------------------------------------------
    private static boolean recall(SpellContext ctx) {
        // Looks up the caster's stored respawn level and position. If either is missing, or the
        // position lookup comes back empty, the destination becomes the spawn of the server's
        // fallback level.
        boolean cross = ctx.params.getBool("cross_dimension", false);
        net.minecraft.server.MinecraftServer server = ctx.level.m_7654_();
        ServerLevel target = server.m_129880_(ctx.caster.m_8963_());
        BlockPos respawn = ctx.caster.m_8961_();
        java.util.Optional<Vec3> pos = java.util.Optional.empty();
        if (target != null && respawn != null)
            pos = net.minecraft.world.entity.player.Player.m_36130_(target, respawn, ctx.caster.m_8962_(),
                    ctx.caster.m_8964_(), true);
        if (pos.isEmpty()) {
            target = server.m_129783_();
            pos = java.util.Optional.of(net.minecraft.world.phys.Vec3.m_82539_(target.m_220360_()));
        }
        // The dimension check runs after the fallback, so without cross_dimension even the
        // fallback spawn is refused when it lies in a different level.
        if (!cross && target != ctx.level) {
            ctx.caster.m_5661_(ModLang.tr("msg.spell.anchor_other_dim"), true);
            return false;
        }
        net.minecraft.world.phys.Vec3 d = pos.get();
        // Departure particles go to the current level before the move, and arrival particles go to
        // the target level after it.
        ctx.level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123789_, ctx.caster.m_20185_(), ctx.caster.m_20186_() + 1, ctx.caster.m_20189_(), 80, 0.4, 0.8, 0.4, 0.1);
        ctx.caster.m_8999_(target, d.f_82479_, d.f_82480_, d.f_82481_, ctx.caster.m_146908_(), ctx.caster.m_146909_());
        ctx.caster.m_183634_();
        target.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123760_, d.f_82479_, d.f_82480_ + 1, d.f_82481_, 80, 0.4, 0.8, 0.4, 0.5);
        target.m_5594_(null, net.minecraft.core.BlockPos.m_274446_(d), net.minecraft.sounds.SoundEvents.f_12287_,
                net.minecraft.sounds.SoundSource.PLAYERS, 0.4f, 1.5f);
        return true;
    }

    // ---------------------------------------------------------------------------------------------
    // Magnet — drags item entities and XP orbs toward the caster, over one or several pulses.
    // ---------------------------------------------------------------------------------------------
    private static boolean magnet(SpellContext ctx) {
        // Unlike area, the alive-and-same-level check sits inside magnetPulse, so the immediate
        // pulse is checked as well. pulses and interval are clamped to at least 1.
        int pulses = Math.max(1, ctx.params.getInt("pulses", 1));
        int interval = Math.max(1, ctx.params.getInt("interval", 10));
        magnetPulse(ctx);
        for (int i = 1; i < pulses; i++) {
            SpellScheduler.schedule(i * interval, () -> magnetPulse(ctx));
        }
        return true;
    }

    private static void magnetPulse(SpellContext ctx) {
        if (!ctx.caster.m_6084_() || ctx.caster.m_9236_() != ctx.level) return;
        double r = ctx.params.getDouble("radius", 8.0);
        // The search area is the caster's box grown by radius, which makes it a cube. Each item
        // and orb found is given the same point c, 0.5 above the caster's position, instead of
        // being moved step by step.
        AABB box = ctx.caster.m_20191_().m_82400_(r);
        Vec3 c = ctx.caster.m_20182_().m_82520_(0, 0.5, 0);
        for (ItemEntity item : ctx.level.m_45976_(ItemEntity.class, box)) {
            ctx.level.m_8767_(ParticleHelper.dust(ctx.color, 0.7f), item.m_20185_(), item.m_20186_() + 0.2, item.m_20189_(), 3, 0.1, 0.1, 0.1, 0);
            item.m_6034_(c.f_82479_, c.f_82480_, c.f_82481_);
            item.m_32061_();
        }
        for (ExperienceOrb orb : ctx.level.m_45976_(ExperienceOrb.class, box)) {
            orb.m_6034_(c.f_82479_, c.f_82480_, c.f_82481_);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Telekinesis — yank (or fling) whatever the crosshair is on. Players other than the caster
    // can only be moved when allied with the caster.
    // ---------------------------------------------------------------------------------------------
    private static boolean telekinesis(SpellContext ctx) {
        // A missing target and an unallied other player both produce the same no_object message.
        net.minecraft.world.phys.EntityHitResult hit = ctx.pickEntity(ctx.range());
        if (hit == null) { ctx.caster.m_5661_(ModLang.tr("msg.spell.no_object"), true); return false; }
        Entity t = hit.m_82443_();
        if (t instanceof net.minecraft.world.entity.player.Player pl && pl != ctx.caster && !ctx.caster.m_7099_(pl)) {
            ctx.caster.m_5661_(ModLang.tr("msg.spell.no_object"), true);
            return false;
        }
        // Strength scales with the square root of power, so strength 1.2 at power 4 gives 2.4. In
        // pull mode the direction points from the target toward the caster; any other mode uses
        // the caster's look, which flings the target away. lift is added on top of the scaled
        // direction.
        double strength = ctx.params.getDouble("strength", 1.2) * Math.sqrt(ctx.power);
        boolean pull = "pull".equals(ctx.params.getString("mode", "pull"));
        Vec3 dir = pull ? ctx.caster.m_20182_().m_82546_(t.m_20182_()).m_82541_() : ctx.look();
        t.m_20256_(dir.m_82490_(strength).m_82520_(0, ctx.params.getDouble("lift", 0.3), 0));
        t.f_19864_ = true;
        float dmg = ctx.damage("damage", 0.0);
        if (dmg > 0 && t instanceof LivingEntity le) le.m_6469_(ctx.caster.m_269291_().m_269104_(ctx.caster, ctx.caster), dmg);
        ctx.particleLine(ctx.eye().m_82492_(0, 0.3, 0), t.m_20191_().m_82399_(), ctx.particle(), 0.4);
        return true;
    }

    // ---------------------------------------------------------------------------------------------
    // Block break — shatter the targeted block (and an optional surrounding cube). Break permission
    // is asked per position; unbreakable blocks and those harder than "max_hardness" are refused.
    // ---------------------------------------------------------------------------------------------
    private static boolean blockBreak(SpellContext ctx) {
        // Radius 0 breaks only the hit block, while radius 1 scans a 3×3×3 cube of 27 positions.
        // Unbreakable blocks (hardness below 0) and blocks harder than max_hardness are skipped.
        // Each position must pass the caster check, then the permission check, then a break event
        // that is not cancelled. The effect succeeds only if at least one block broke.
        net.minecraft.world.phys.BlockHitResult hit = ctx.pickBlock(ctx.range());
        if (hit.m_6662_() == net.minecraft.world.phys.HitResult.Type.MISS) return false;
        int r = Math.max(0, ctx.params.getInt("radius", 0));
        double maxHardness = ctx.params.getDouble("max_hardness", 3.0);
        int broken = 0;
        net.minecraft.core.BlockPos c = hit.m_82425_();
        for (net.minecraft.core.BlockPos pos : net.minecraft.core.BlockPos.m_121940_(
                c.m_7918_(-r, -r, -r), c.m_7918_(r, r, r))) {
            net.minecraft.world.level.block.state.BlockState state = ctx.level.m_8055_(pos);
            if (state.m_60795_()) continue;
            float hardness = state.m_60800_(ctx.level, pos);
            if (hardness < 0 || hardness > maxHardness) continue;
            net.minecraft.core.BlockPos immutable = pos.m_7949_();
            // Forge's post returns true when a listener cancels the event, which is why its result
            // is negated; checks to the right run only when the earlier ones pass.
            if (ctx.caster.m_36326_() && ctx.level.m_7966_(ctx.caster, immutable)
                    && !net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                    new net.minecraftforge.event.level.BlockEvent.BreakEvent(ctx.level, immutable, state, ctx.caster))) {
                ctx.level.m_46953_(immutable, true, ctx.caster);
                broken++;
            }
        }
        return broken > 0;
    }

    // ---------------------------------------------------------------------------------------------
    // Block place — the offhand stack's block is placed on the targeted face, used as if by hand.
    // ---------------------------------------------------------------------------------------------
    private static boolean blockPlace(SpellContext ctx) {
        // Requires a block item in the off hand before anything else, then a block hit. Placement
        // is delegated to that stack's own use-on logic with an off-hand context, and the returned
        // interaction result decides success.
        net.minecraft.world.item.ItemStack off = ctx.caster.m_21206_();
        if (!(off.m_41720_() instanceof net.minecraft.world.item.BlockItem)) {
            ctx.caster.m_5661_(ModLang.tr("msg.spell.need_block"), true);
            return false;
        }
        net.minecraft.world.phys.BlockHitResult hit = ctx.pickBlock(ctx.range());
        if (hit.m_6662_() == net.minecraft.world.phys.HitResult.Type.MISS) return false;
        if (ctx.caster.m_36326_() && ctx.level.m_7966_(ctx.caster, hit.m_82425_())) {
            net.minecraft.world.InteractionResult result = off.m_41661_(
                    new net.minecraft.world.item.context.UseOnContext(ctx.caster, net.minecraft.world.InteractionHand.OFF_HAND, hit));
            return result.m_19077_();
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------------
    // Light — conjure a magic light block where the gaze lands (a replaceable block).
    // ---------------------------------------------------------------------------------------------
    private static boolean light(SpellContext ctx) {
        net.minecraft.world.phys.BlockHitResult hit = ctx.pickBlock(ctx.range());
        net.minecraft.core.BlockPos pos = hit.m_6662_() == net.minecraft.world.phys.HitResult.Type.MISS
                ? net.minecraft.core.BlockPos.m_274446_(ctx.eye().m_82549_(ctx.look().m_82490_(ctx.range())))
                : hit.m_82425_().m_121945_(hit.m_82434_());
        // The chosen spot must pass the state check and the caster and permission checks before
        // anything changes.
        if (!ctx.level.m_8055_(pos).m_247087_()) return false;
        if (!ctx.caster.m_36326_() || !ctx.level.m_7966_(ctx.caster, pos)) return false;
        // The snapshot is taken before the block is set, so a cancelled place event can put back
        // what was there. onBlockPlace returns true when the event is cancelled.
        net.minecraftforge.common.util.BlockSnapshot snap = net.minecraftforge.common.util.BlockSnapshot.create(
                ctx.level.m_46472_(), ctx.level, pos);
        ctx.level.m_46597_(pos, com.zalrenix.arkanum.registry.ModBlocks.MAGIC_LIGHT.get().m_49966_());
        if (net.minecraftforge.event.ForgeEventFactory.onBlockPlace(ctx.caster, snap, net.minecraft.core.Direction.UP)) {
            snap.restore(true, false);
            return false;
        }
        ctx.burst(net.minecraft.world.phys.Vec3.m_82512_(pos), net.minecraft.core.particles.ParticleTypes.f_123810_, 10, 0.2);
        return true;
    }

    // ---------------------------------------------------------------------------------------------
    // Grow — bone-meal the blocks around the caster, "strength" times each.
    // ---------------------------------------------------------------------------------------------
    private static boolean grow(SpellContext ctx) {
        // Scans r blocks out horizontally (minimum 1) and 2 blocks up and down; r 2 gives 5×5×5 =
        // 125 positions. Each position gets strength bone-meal attempts, each with a fresh stack.
        // A position counts as grown, and shows particles, when any attempt succeeds. The effect
        // returns true whether or not anything grew.
        int r = Math.max(1, ctx.params.getInt("radius", 2));
        int strength = Math.max(1, ctx.params.getInt("strength", 1));
        net.minecraft.core.BlockPos c = ctx.caster.m_20183_();
        int grown = 0;
        for (net.minecraft.core.BlockPos pos : net.minecraft.core.BlockPos.m_121940_(
                c.m_7918_(-r, -2, -r), c.m_7918_(r, 2, r))) {
            net.minecraft.core.BlockPos immutable = pos.m_7949_();
            boolean any = false;
            for (int i = 0; i < strength; i++) {
                if (net.minecraft.world.item.BoneMealItem.applyBonemeal(
                        new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42499_),
                        ctx.level, immutable, ctx.caster)) any = true;
            }
            if (any) {
                ctx.level.m_46796_(1505, immutable, 0); // bone-meal particles
                grown++;
            }
        }
        SpellFx.spawn(ctx.level, SpellFx.CIRCLE, ctx.caster.m_20182_(), ctx.color, r * 2.0f + 1, 30);
        SpellFx.spawn(ctx.level, SpellFx.RING, ctx.caster.m_20182_(), ctx.color, r + 0.5f, 14);
        return true;
    }

    // ---------------------------------------------------------------------------------------------
    // Ore detect — highlight the ore blocks around the caster for a few seconds (server-sent
    // particles only visible to the caster).
    // ---------------------------------------------------------------------------------------------
    private static boolean oreDetect(SpellContext ctx) {
        // Radius is clamped to at least 2. The default 8 scans a 17×17×17 cube of 4913 positions
        // and stops early once 300 ores are listed. The message reports that count, including the
        // cap.
        int r = Math.max(2, ctx.params.getInt("radius", 8));
        net.minecraft.core.BlockPos c = ctx.caster.m_20183_();
        java.util.List<net.minecraft.core.BlockPos> ores = new java.util.ArrayList<>();
        for (net.minecraft.core.BlockPos pos : net.minecraft.core.BlockPos.m_121940_(
                c.m_7918_(-r, -r, -r), c.m_7918_(r, r, r))) {
            if (!ctx.level.m_8055_(pos).m_204336_(net.minecraftforge.common.Tags.Blocks.ORES)) continue;
            // Positions are stored in their immutable form because the scheduled callbacks read
            // the list after this loop has finished.
            ores.add(pos.m_7949_());
            if (ores.size() >= 300) break; // bound the worst case
        }
        ctx.caster.m_5661_(ModLang.tr("msg.spell.ores_found", ores.size()), true);
        // pulse the highlights a handful of times so they're seen clearly
        for (int pulse = 0; pulse < 6; pulse++) {
            // Six highlight pulses run at delays 1, 21, 41, 61, 81 and 101. The particles are sent
            // only to the caster, and each pulse is skipped if the caster has died or left the
            // level.
            SpellScheduler.schedule(1 + pulse * 20, () -> {
                if (!ctx.caster.m_6084_() || ctx.caster.m_9236_() != ctx.level) return;
                for (net.minecraft.core.BlockPos pos : ores) {
                    ctx.level.m_8624_(ctx.caster, net.minecraft.core.particles.ParticleTypes.f_175827_, true,
                            pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 2, 0.25, 0.25, 0.25, 0.0);
                }
            });
        }
        return true;
    }

    // ---------------------------------------------------------------------------------------------
    // Tornado — spawned on the ground below the target point, drifting along the gaze.
    // ---------------------------------------------------------------------------------------------
    private static boolean tornado(SpellContext ctx) {
        SpellParams p = ctx.params;
        Vec3 at = ctx.targetPoint(ctx.range());
        net.minecraft.core.BlockPos bp = net.minecraft.core.BlockPos.m_274446_(at);
        // Steps down from the target point at most 12 times, while above the level's lower bound
        // and while the block beneath passes the check, so an aimed point in the air becomes a
        // spot lower down. ground keeps the aimed x and z but takes the whole-number height of the
        // final position.
        int i = 0;
        while (i < 12 && bp.m_123342_() > ctx.level.m_141937_()
                && ctx.level.m_8055_(bp.m_7495_()).m_60795_()) { bp = bp.m_7495_(); i++; }
        Vec3 ground = new Vec3(at.f_82479_, bp.m_123342_(), at.f_82481_);
        Vec3 look = ctx.look();
        Vec3 drift = new Vec3(look.f_82479_, 0, look.f_82481_);
        // Drift keeps only the horizontal part of the look. Looking nearly straight up or down
        // leaves almost nothing, so drift is zero in that case; otherwise it is normalised and
        // scaled by drift (default 0.04).
        drift = drift.m_82556_() > 1.0E-4 ? drift.m_82541_().m_82490_(p.getDouble("drift", 0.04)) : Vec3.f_82478_;
        int fire = p.getInt("fire", 0);
        // A positive fire value swaps the cast colour for a fixed one, used for both the tornado
        // and its circle.
        int color = fire > 0 ? 0xFF8A30 : ctx.color;
        SpellTornado.spawn(ctx.level, ground, ctx.caster, color,
                (float) p.getDouble("radius", 4.5),
                (float) p.getDouble("lift", 5.0),
                p.getInt("duration", 160),
                ctx.damage("damage", 1.0),
                fire,
                p.getDouble("pull", 1.0),
                drift,
                p.effects());
        SpellFx.spawn(ctx.level, SpellFx.CIRCLE, ground, color, (float) p.getDouble("radius", 4.5) * 2, 30);
        return true;
    }

    // ---------------------------------------------------------------------------------------------
    // Summon — spawn tamed, expiring companions.
    // ---------------------------------------------------------------------------------------------
    private static boolean summon(SpellContext ctx) {
        // An unparsable or unregistered id fails before anything spawns.
        ResourceLocation typeId = ResourceLocation.m_135820_(ctx.params.getString("entity", "minecraft:wolf"));
        if (typeId == null || !ForgeRegistries.ENTITY_TYPES.containsKey(typeId)) return false;
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(typeId);
        if (type == null) return false;
        int count = Math.max(1, ctx.params.getInt("count", 1));
        // duration is given in seconds and multiplied by 20, so the default 60 becomes 1200. That
        // amount is added to the current game time and stored under SUMMON_EXPIRE_TAG as the
        // expiry.
        int duration = ctx.params.getInt("duration", 60) * 20; // seconds → ticks
        for (int i = 0; i < count; i++) {
            Entity e = type.m_20615_(ctx.level);
            if (e == null) return false;
            // Summons are spaced evenly on a circle of radius 1.5 around the caster; count 4
            // places them at 0, 90, 180 and 270 degrees.
            double a = 2 * Math.PI * i / count;
            e.m_7678_(ctx.caster.m_20185_() + Math.cos(a) * 1.5, ctx.caster.m_20186_(),
                    ctx.caster.m_20189_() + Math.sin(a) * 1.5, ctx.caster.m_146908_(), 0);
            // Tamable summons are tamed to the caster, and iron golems have their flag set. If
            // creation fails partway through, earlier summons remain and the effect reports false.
            if (e instanceof net.minecraft.world.entity.TamableAnimal tam) tam.m_21828_(ctx.caster);
            if (e instanceof net.minecraft.world.entity.animal.IronGolem golem) golem.m_28887_(true);
            e.getPersistentData().m_128356_(SUMMON_EXPIRE_TAG, ctx.level.m_46467_() + duration);
            ctx.level.m_7967_(e);
            ctx.level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123745_, e.m_20185_(), e.m_20186_() + 0.5, e.m_20189_(), 20, 0.3, 0.5, 0.3, 0.02);
            SpellFx.spawn(ctx.level, SpellFx.CIRCLE, e.m_20182_(), ctx.color, 1.8f, 30);
        }
        return true;
    }

    // ---------------------------------------------------------------------------------------------
    // Combo — an ordered list of sub-effects, each JSON-defined itself ("parts": [ {...}, ... ]).
    // ---------------------------------------------------------------------------------------------
    private static boolean combo(SpellContext ctx) {
        // Reads the raw parts array from the effect JSON. Each object part runs the registered
        // handler for its type with a new context. That context shares caster, spellLevel, power,
        // rangeMult and wand, but swaps the effect for the part.
        if (!ctx.def.effect().has("parts")) return false;
        boolean any = false;
        for (JsonElement el : ctx.def.effect().getAsJsonArray("parts")) {
            if (!el.isJsonObject()) continue;
            JsonObject part = el.getAsJsonObject();
            String type = part.has("type") ? part.get("type").getAsString() : "";
            SpellEffect sub = get(type);
            // Parts that are not objects, have an unknown type or are themselves combo are
            // skipped.
            if (sub == null || type.equals("combo")) continue; // no nested combos
            SpellContext partCtx = new SpellContext(ctx.caster, ctx.def.withEffect(part),
                    ctx.spellLevel, ctx.power, ctx.rangeMult, ctx.wand);
            // The |= operator does not short-circuit, so every part runs even after an earlier one
            // succeeded. The combo reports true if any part did.
            any |= sub.apply(partCtx);
        }
        return any;
    }

    /** The effect-type strategy interface. */
    @FunctionalInterface
    public interface SpellEffect {
        /**
         * Returns whether the effect took place; several handlers send the caster a message
         * explaining why before returning false.
         */
        boolean apply(SpellContext ctx);
    }
}
