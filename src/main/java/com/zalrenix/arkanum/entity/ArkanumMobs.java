/*
 * Static helpers that Arkanum mobs call for ranged attacks, repositioning and kill bookkeeping.
 * bolt builds a SpellProjectile from the shooter, fills in damage, lifetime, an optional effect
 * and visuals, aims it at the target and adds it to the shooter's level. blinkNear makes up to 12
 * position attempts around the target and stops at the first one that succeeds. bossDefeated,
 * mobKilled and announce reach only ServerPlayer instances, setting flags through PlayerDataEvents
 * or sending chat messages to players inside the boss's box grown by 64 or 48.
 */
package com.zalrenix.arkanum.entity;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.player.PlayerDataEvents;
import com.zalrenix.arkanum.spell.SpellProjectile;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * أدوات مشتركة لهجمات وقدرات مخلوقات Arkanum.
 */
public final class ArkanumMobs {

    private ArkanumMobs() {}

    /** يطلق قذيفة سحرية نحو الهدف بمظهر محدّد ويضيفها إلى العالم. */
    public static SpellProjectile bolt(Mob shooter, LivingEntity target, float damage,
                                       String particle, int color, float size, float speed,
                                       float spreadDeg, MobEffectInstance effect) {
        SpellProjectile p = new SpellProjectile(shooter.m_9236_(), shooter);
        p.m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.2, shooter.m_20189_());
        p.damage = damage;
        // The lifetime is fixed at 80 for every bolt; callers control damage, visuals, speed and
        // spread but not age.
        p.maxAge = 80;
        // A null effect gives a plain damage bolt; a non-null one is appended to the projectile's
        // effect list.
        if (effect != null) p.effects.add(effect);
        p.setVisuals(particle, color, size);
        // The aim vector runs from the projectile's spawn point toward the target, so the target
        // must already be placed when this is called.
        Vec3 dir = target.m_146892_().m_82546_(p.m_20182_());
        // Zero spread skips the rotation; otherwise degrees become radians, e.g. 15 becomes about
        // 0.262, and the vector is turned by that angle.
        if (spreadDeg != 0) {
            dir = dir.m_82524_((float) Math.toRadians(spreadDeg));
        }
        // The final 1.5F is the same for every bolt and is separate from the caller's spreadDeg.
        p.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, speed, 1.5F);
        shooter.m_9236_().m_7967_(p);
        return p;
    }

    /** اختفاء تكتيكي خلف الهدف (أو حوله عشوائيًا إن فشل). */
    public static boolean blinkNear(Mob mob, LivingEntity target, double dist) {
        // Attempt 0 uses the offset behind the target; attempts 1 to 11 use random offsets
        // instead.
        for (int i = 0; i < 12; i++) {
            // خلف الهدف تقريبًا
            Vec3 back = target.m_20154_().m_82542_(1, 0, 1).m_82541_().m_82490_(-dist);
            // Random tries use (r - 0.5) * dist * 3; with r = 0.9 and dist = 4 that is +4.8 on
            // this axis.
            double x = target.m_20185_() + (i == 0 ? back.f_82479_ : (mob.m_217043_().m_188500_() - 0.5) * dist * 3);
            double z = target.m_20189_() + (i == 0 ? back.f_82481_ : (mob.m_217043_().m_188500_() - 0.5) * dist * 3);
            // The integer draw minus 1 shifts the height, so a draw of 0 tries one block below the
            // target.
            double y = target.m_20186_() + mob.m_217043_().m_188503_(3) - 1;
            // The old position is captured before the move so the particles mark where the mob
            // left.
            Vec3 old = mob.m_20182_();
            if (mob.m_20984_(x, y, z, true)) {
                // Outside a ServerLevel no particles or sound are produced, but a successful move
                // still returns true.
                if (mob.m_9236_() instanceof ServerLevel sl) {
                    sl.m_8767_(ParticleTypes.f_123789_, old.f_82479_, old.f_82480_ + 1, old.f_82481_, 30, 0.3, 0.8, 0.3, 0.1);
                    sl.m_5594_(null, mob.m_20183_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 1f, 0.6f);
                }
                return true;
            }
        }
        // When all 12 tries are rejected, the caller gets false.
        return false;
    }

    /**
     * عند هزيمة زعيم: وسم لكل لاعب قريب، وإعلان الهزيمة.
     * flag: killed:<bossid>
     */
    public static void bossDefeated(Mob boss, String id) {
        if (!(boss.m_9236_() instanceof ServerLevel level)) {
            // الوسم يتم على الخادم فقط
            return;
        }
        for (ServerPlayer p : level.m_45976_(ServerPlayer.class,
                boss.m_20191_().m_82400_(64))) {
            // The key joins "killed:" with the boss id, e.g. id "lich" becomes "killed:lich", and
            // every player in range receives it.
            PlayerDataEvents.flag(p, "killed:" + id);
            p.m_5661_(ModLang.tr("msg.boss.defeated", boss.m_5446_())
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
        }
    }

    /** وسم عام: قتل لاعب لأي مخلوق من Arkanum. */
    public static void mobKilled(LivingEntity mob, DamageSource source) {
        // Only a ServerPlayer source sets the flag, so deaths caused by other mobs or sources
        // without a player set nothing; every mob type shares one key.
        if (source.m_7639_() instanceof ServerPlayer sp) {
            PlayerDataEvents.flag(sp, "killed:arkanum_mob");
        }
    }

    /** يُعلن عبارة دراماتيكية للاعبين القريبين. */
    public static void announce(Mob boss, Component msg) {
        // Non-server levels send nothing, and this box is grown by 48 rather than the 64 used when
        // a boss is defeated.
        if (boss.m_9236_() instanceof ServerLevel level) {
            for (ServerPlayer p : level.m_45976_(ServerPlayer.class,
                    boss.m_20191_().m_82400_(48))) {
                p.m_5661_(msg, false);
            }
        }
    }
}
