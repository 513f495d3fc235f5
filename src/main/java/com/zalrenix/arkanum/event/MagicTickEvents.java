/*
 * Applies the server-side magic rules for players and summons. Once per second each server
 * player's full armor set is read and fed to both the flight handling and the instability decay;
 * the remaining instability then drives a series of independent random effects, and the player
 * data is synced when it changed or reached zero. Event handlers for death, explosions and damage
 * add the phoenix feather, owner protection from spell projectile blasts and the armor sets' magic
 * resistance and void dodge. A living tick handler removes summons whose stored expiry time has
 * passed.
 */
package com.zalrenix.arkanum.event;

import com.zalrenix.arkanum.Config;
import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.entity.VoidStalker;
import com.zalrenix.arkanum.essentia.EssentiaHelper;
import com.zalrenix.arkanum.item.MagicArmorItem;
import com.zalrenix.arkanum.item.MagicCharmItem;
import com.zalrenix.arkanum.item.WandItem;
import com.zalrenix.arkanum.material.MagicArmorSet;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.player.PlayerDataEvents;
import com.zalrenix.arkanum.registry.ModBlocks;
import com.zalrenix.arkanum.registry.ModEntities;
import com.zalrenix.arkanum.registry.ModItems;
import com.zalrenix.arkanum.spell.SpellEffects;
import com.zalrenix.arkanum.spell.SpellProjectile;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Endermite;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-seitige Magie-Regeln: Abklingen und Effekte der Instabilitaet,
 * Flug durch Ruestungssets, Phoenixfeder, Schutz vor eigenen Zaubergeschossen,
 * Schadensminderung der Ruestungssets und Ablauf von Beschwoerungen.
 */
@Mod.EventBusSubscriber(modid = "arkanum")
public class MagicTickEvents {

    /**
     * Kennzeichnet den Spieler, dessen Flug VON UNS ermoeglicht wurde
     * (nie bei Kreativ/Zuschauer) – genau dann darf der Flug wieder abgeschaltet werden.
     */
    private static final String FLIGHT_TAG = "ArkanumArchmageFlight";

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase of a server player is handled, so each player runs through this once
        // per tick and client copies never change flight or instability.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer sp)) {
            return;
        }
        // Nur einmal pro Sekunde auswerten.
        if (sp.f_19797_ % 20 != 0) {
            return;
        }

        // The set is looked up once and shared: handleFlight always runs, even at zero
        // instability, while decayMult is only used inside the callback below.
        MagicArmorSet set = MagicArmorItem.fullSet(sp);
        handleFlight(sp, set);

        // Players without arcane data are skipped; at zero instability the callback returns early,
        // so neither decay, effects nor sync run.
        ArcanePlayerData.get(sp).ifPresent(data -> {
            if (data.getInstability() <= 0f) {
                return;
            }
            // Abklingen, beschleunigt durch Ruestungsset, Stabilitaets-Kristall und Anker-Charm.
            float decay = Config.INSTABILITY_DECAY_PER_SECOND.get().floatValue();
            // The multipliers stack by product, e.g. a base of 1.0 per second, a set with
            // decayMult 2, a nearby crystal (4) and the anchor charm (3) remove 1.0 × 2 × 4 × 3 =
            // 24 instability in this second.
            if (set != null) {
                decay *= set.decayMult;
            }
            if (nearStabilityCrystal(sp)) {
                decay *= 4f;                         // Stabilitaets-Kristall: 4x schnellere Abklingung
            }
            if (EssentiaHelper.hasCharm(sp, MagicCharmItem.Kind.STABILITY_ANCHOR)) {
                decay *= 3f;                         // Stabilitaets-Anker: 3x schnellere Abklingung
            }
            // Decay is applied before the effects are rolled, so the effects see the already
            // reduced value.
            data.addInstability(-decay);

            // Reale Auswirkungen ab hoher Instabilitaet.
            if (Config.INSTABILITY_ENABLED.get() && !sp.m_7500_() && !sp.m_5833_()) {
                instabilityEvents(sp, data.getInstability());
            }

            // The zero check makes sure the second in which instability drops to zero is still
            // sent to the client, since later seconds return early at the top of the callback.
            if (data.instabilityNeedsSync() || data.getInstability() <= 0f) {
                PlayerDataEvents.sync(sp);
            }
        });
    }

    /**
     * Ob ein Stabilitaets-Kristall in der Naehe steht (6 Bloecke horizontal,
     * 3 Bloecke vertikal).
     */
    private static boolean nearStabilityCrystal(ServerPlayer sp) {
        // Scans a 13 × 7 × 13 box around the player's block (1183 positions) every second and
        // stops at the first crystal found.
        BlockPos c = sp.m_20183_();
        int r = 6;
        for (BlockPos pos : BlockPos.m_121940_(c.m_7918_(-r, -3, -r), c.m_7918_(r, 3, r))) {
            if (sp.m_9236_().m_8055_(pos).m_60713_(ModBlocks.STABILITY_CRYSTAL.get())) {
                return true;
            }
        }
        return false;
    }

    // =========================================================================
    // Instabilitaets-Effekte
    // =========================================================================

    /** Würfelt je nach Instabilitaetswert reale, serverseitig sichtbare Effekte. */
    private static void instabilityEvents(ServerPlayer sp, float inst) {
        // Each effect below has its own threshold and its own roll, checked in sequence, so
        // several can fire in the same second; at instability 95 all eight rolls are made.
        ServerLevel level = sp.m_284548_();
        RandomSource rnd = sp.m_217043_();

        // Partikel um den Spieler ab Instabilitaet 20.
        if (inst >= 20f && rnd.m_188501_() < 0.35f) {
            // The particle count grows with instability, e.g. 60 / 5 = 12 particles.
            level.m_8767_(ParticleTypes.f_123771_, sp.m_20185_(), sp.m_20186_() + 1.0, sp.m_20189_(),
                    (int) (inst / 5f), 0.6, 0.8, 0.6, 0.02);
        }

        // Zauberleck: der gehaltene Zauberstab verliert Mana.
        if (inst >= 30f && rnd.m_188501_() < 0.05f) {
            // The main hand is preferred; the off hand is only checked when the main hand holds no
            // wand.
            ItemStack wand = sp.m_21205_();
            if (!(wand.m_41720_() instanceof WandItem)) wand = sp.m_21206_();
            if (wand.m_41720_() instanceof WandItem && WandItem.getMana(wand) > 1f) {
                float mana = WandItem.getMana(wand);
                // The multiplier lies between 0.75 and 0.85, so a wand holding 100 mana keeps 75
                // to 85.
                WandItem.setMana(wand, mana * (0.85f - rnd.m_188501_() * 0.10f)); // 15–25 % Verlust
                level.m_8767_(ParticleTypes.f_123786_, sp.m_20185_(), sp.m_20186_() + 1.1, sp.m_20189_(),
                        10, 0.3, 0.3, 0.3, 0.0);
                sp.m_5661_(ModLang.tr("msg.instability.leak")
                        .m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.ITALIC), true);
            }
        }

        // Unkontrollierte Teleportation in der Naehe.
        if (inst >= 50f && rnd.m_188501_() < 0.025f) {
            // Up to 10 random targets within ±6 blocks horizontally and -2 to +2 blocks vertically
            // are tried; the loop ends after the first successful teleport.
            for (int i = 0; i < 10; i++) {
                double x = sp.m_20185_() + (rnd.m_188500_() - 0.5) * 12.0;
                double z = sp.m_20189_() + (rnd.m_188500_() - 0.5) * 12.0;
                double y = sp.m_20186_() + (rnd.m_188503_(5) - 2);
                // The start position is captured before the teleport so the particles mark the
                // departure point, while the sound is played at the new position.
                Vec3 from = sp.m_20182_();
                if (sp.m_20984_(x, y, z, true)) {
                    level.m_8767_(ParticleTypes.f_123789_, from.f_82479_, from.f_82480_ + 1.0, from.f_82481_, 30, 0.3, 0.6, 0.3, 0.1);
                    level.m_5594_(null, sp.m_20183_(), SoundEvents.f_11852_,
                            SoundSource.PLAYERS, 0.8f, 1.3f);
                    sp.m_5661_(ModLang.tr("msg.instability.warp")
                            .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.ITALIC), true);
                    break;
                }
            }
        }

        // Ein Void-Stalker erscheint in der Naehe und greift den Spieler an.
        if (inst >= 85f && rnd.m_188501_() < 0.012f
                && Config.INSTABILITY_SPAWNS_MOBS.get()) {
            VoidStalker stalker = ModEntities.VOID_STALKER.get().m_20615_(level);
            if (stalker != null) {
                BlockPos bp = BlockPos.m_274446_(sp.m_20182_()
                        .m_82520_((rnd.m_188500_() - 0.5) * 10.0, 0, (rnd.m_188500_() - 0.5) * 10.0));
                // The random spot within ±5 blocks is moved to the surface; if that surface lies
                // more than 6 blocks above or below the player, the player's own position is used
                // instead.
                bp = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bp);
                if (Math.abs(bp.m_123342_() - sp.m_20186_()) > 6) bp = sp.m_20183_(); // keine grossen Hoehenspruenge
                stalker.m_7678_(bp.m_123341_() + 0.5, bp.m_123342_(), bp.m_123343_() + 0.5, rnd.m_188501_() * 360f, 0f);
                stalker.m_6710_(sp);
                level.m_7967_(stalker);
                level.m_8767_(ParticleTypes.f_123789_, bp.m_123341_() + 0.5, bp.m_123342_() + 1, bp.m_123343_() + 0.5,
                        80, 0.4, 1.0, 0.4, 0.15);
                sp.m_5661_(ModLang.tr("msg.instability.void")
                        .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD), true);
            }
        }

        // Zufaelliger Schwaecheeffekt fuer 6–10 Sekunden.
        if (inst >= 40f && rnd.m_188501_() < 0.06f) {
            // Four outcomes with equal chance; durations are 6, 10, 8 and 10 seconds.
            MobEffectInstance debuff = switch (rnd.m_188503_(4)) {
                case 0 -> new MobEffectInstance(MobEffects.f_19604_, 20 * 6);
                case 1 -> new MobEffectInstance(MobEffects.f_19613_, 20 * 10);
                case 2 -> new MobEffectInstance(MobEffects.f_19597_, 20 * 8);
                default -> new MobEffectInstance(MobEffects.f_19612_, 20 * 10);
            };
            sp.m_7292_(debuff);
            sp.m_5661_(ModLang.tr("msg.instability.drain")
                    .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC), true);
        }

        // Kleiner Riss: ein Vex oder eine Endermite bricht aus dem Nichts hervor.
        if (inst >= 60f && rnd.m_188501_() < 0.03f
                && Config.INSTABILITY_SPAWNS_MOBS.get()) {
            // The rift spot lies within ±4 blocks horizontally and one block above the player's
            // feet; a coin flip picks between the two mobs.
            Vec3 p = sp.m_20182_().m_82520_((rnd.m_188500_() - 0.5) * 8.0, 1.0, (rnd.m_188500_() - 0.5) * 8.0);
            level.m_8767_(ParticleTypes.f_123789_, p.f_82479_, p.f_82480_, p.f_82481_, 60, 0.3, 0.6, 0.3, 0.1);
            if (rnd.m_188499_()) {
                Vex vex = EntityType.f_20491_.m_20615_(level);
                // The vex is placed one block above the rift point and gets a value of 20 × 30
                // ticks before it targets the player.
                if (vex != null) { vex.m_6027_(p.f_82479_, p.f_82480_ + 1, p.f_82481_); vex.m_33987_(20 * 30); vex.m_6710_(sp); level.m_7967_(vex); }
            } else {
                Endermite mite = EntityType.f_20567_.m_20615_(level);
                if (mite != null) { mite.m_6027_(p.f_82479_, p.f_82480_, p.f_82481_); mite.m_6710_(sp); level.m_7967_(mite); }
            }
            sp.m_5661_(ModLang.tr("msg.instability.rift")
                    .m_130940_(ChatFormatting.DARK_RED), true);
        }

        // Kleine Entladung ohne Blockschaden.
        if (inst >= 75f && rnd.m_188501_() < 0.02f
                && Config.INSTABILITY_EXPLOSIONS.get()) {
            // The blast centre lies within ±3 blocks horizontally and half a block up, with
            // strength 1.5 and no fire.
            Vec3 p = sp.m_20182_().m_82520_((rnd.m_188500_() - 0.5) * 6.0, 0.5, (rnd.m_188500_() - 0.5) * 6.0);
            level.m_255391_(null, p.f_82479_, p.f_82480_, p.f_82481_, 1.5f, false, Level.ExplosionInteraction.NONE); // keine Blockzerstoerung
            sp.m_5661_(ModLang.tr("msg.instability.discharge")
                    .m_130940_(ChatFormatting.RED), true);
        }

        // Blitzsturm: ein echter Blitz, die weiteren nur optisch.
        if (inst >= 90f && rnd.m_188501_() < 0.03f) {
            // Three bolts land within ±8 blocks; only the first (i = 0) is passed false, the
            // others true, which the comment above calls purely visual. A failed creation stops
            // the loop.
            for (int i = 0; i < 3; i++) {
                LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
                if (bolt == null) break;
                bolt.m_6027_(sp.m_20185_() + (rnd.m_188500_() - 0.5) * 16.0, sp.m_20186_(),
                        sp.m_20189_() + (rnd.m_188500_() - 0.5) * 16.0);
                bolt.m_20874_(i > 0);
                level.m_7967_(bolt);
            }
            level.m_5594_(null, sp.m_20183_(), SoundEvents.f_12554_,
                    SoundSource.PLAYERS, 0.6f, 0.5f);
            sp.m_5661_(ModLang.tr("msg.instability.storm")
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD), true);
        }
    }

    /**
     * Ruestungssets mit Flug erlauben das Fliegen. Beim Ablegen wird nur der
     * selbst gewaehrte Flug abgeschaltet; wer gerade flog, bekommt kurz
     * langsamen Fall. Nicht in Kreativ/Zuschauer.
     */
    private static void handleFlight(ServerPlayer sp, MagicArmorSet set) {
        // Creative and spectator players are left alone, so flight from their game mode is never
        // switched off here.
        if (sp.m_7500_() || sp.m_5833_()) {
            return;
        }
        // The tag records that this code granted flight, so only flight it granted is revoked.
        boolean should = set != null && set.flight;
        boolean has = sp.getPersistentData().m_128471_(FLIGHT_TAG);
        // Flight is granted again whenever the set allows it but either the tag is missing or the
        // ability flag was cleared elsewhere; that is re-checked every second.
        if (should && (!has || !sp.m_150110_().f_35936_)) {
            sp.m_150110_().f_35936_ = true;
            sp.getPersistentData().m_128379_(FLIGHT_TAG, true);
            sp.m_6885_();
        } else if (!should && has) {
            // The flying state is read before both flags are cleared, because the slow fall below
            // depends on it.
            boolean wasFlying = sp.m_150110_().f_35935_;
            sp.m_150110_().f_35936_ = false;
            sp.m_150110_().f_35935_ = false;
            sp.getPersistentData().m_128379_(FLIGHT_TAG, false);
            sp.m_6885_();
            if (wasFlying) {
                // Six seconds of slow falling, without ambient particles or icon, soften the drop
                // of a player who was in the air when the set was removed.
                sp.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 20 * 6, 0, false, false));
            }
        }
    }

    // =========================================================================
    // Kampf: Phönixfeder, Explosionen, Ruestungsschutz, Beschwoerungen
    // =========================================================================

    /**
     * Phönixfeder: verhindert einen toedlichen Treffer (10 min Abklingzeit),
     * ausser der Schaden umgeht die Unverwundbarkeit.
     */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // Creative players are ignored; other entities never reach the charm check.
        if (!(event.getEntity() instanceof ServerPlayer sp) || sp.m_7500_()) {
            return;
        }

        if (EssentiaHelper.hasCharm(sp, MagicCharmItem.Kind.PHOENIX_FEATHER)) {
            Item feather = ModItems.PHOENIX_FEATHER.get();
            // Both the cooldown on the feather item and damage that bypasses invulnerability block
            // the rescue; cancelling the death event keeps the player alive.
            if (!sp.m_36335_().m_41519_(feather)
                    && !event.getSource().m_269533_(DamageTypeTags.f_268738_)) {
                event.setCanceled(true);
                // Health is set to 8 and the granted effects last 200 ticks (10 s) and 600 ticks
                // (30 s).
                sp.m_21153_(8f);
                sp.m_21219_();
                sp.m_20095_();
                sp.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 1));
                sp.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 600, 0));
                sp.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 200, 1));
                // The cooldown is tied to the feather item, so every feather charm the player
                // carries shares it: 12000 ticks at 20 ticks per second is 600 seconds.
                sp.m_36335_().m_41524_(feather, 12000); // 10 min
                ServerLevel level = sp.m_284548_();
                level.m_8767_(ParticleTypes.f_123744_, sp.m_20185_(), sp.m_20186_() + 1, sp.m_20189_(), 80, 0.6, 1, 0.6, 0.08);
                level.m_8767_(ParticleTypes.f_123767_, sp.m_20185_(), sp.m_20186_() + 1, sp.m_20189_(), 60, 0.5, 0.8, 0.5, 0.4);
                level.m_5594_(null, sp.m_20183_(), SoundEvents.f_12513_, SoundSource.PLAYERS, 1f, 1.2f);
                sp.m_5661_(ModLang.tr("msg.charm.phoenix")
                        .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD), true);
            }
        }
    }

    /** Die Explosion eines Zaubergeschosses trifft nicht den eigenen Werfer. */
    @SubscribeEvent
    public static void onDetonate(ExplosionEvent.Detonate event) {
        // Only explosions caused by a spell projectile with a known owner are changed; removing
        // the owner from the affected list spares just that entity, everyone else is still hit.
        if (event.getExplosion().getExploder() instanceof SpellProjectile proj
                && proj.m_19749_() != null) {
            event.getAffectedEntities().remove(proj.m_19749_());
        }
    }

    /**
     * Ruestungssets: Magieresistenz; das Void-Set kann einem Angriff per
     * Teleport ausweichen.
     */
    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        // Runs only on the server and only for players wearing a full magic set; other sets than
        // the two below get no reduction.
        if (!(event.getEntity() instanceof Player p) || p.m_9236_().f_46443_) {
            return;
        }
        MagicArmorSet set = MagicArmorItem.fullSet(p);
        if (set == null) {
            return;
        }
        DamageSource src = event.getSource();
        // Two specific damage types or the tagged group of damage types count as magic for the
        // resistance below.
        boolean magic = src.m_276093_(DamageTypes.f_268515_) || src.m_276093_(DamageTypes.f_268530_)
                || src.m_269533_(DamageTypeTags.f_268731_);
        if (set == MagicArmorSet.VOID) {
            if (magic) {
                // Void cuts magic damage by 30 %, e.g. 10 becomes 7; this happens before the dodge
                // roll, which discards the damage anyway when it succeeds.
                event.setAmount(event.getAmount() * 0.7f);  // Void: moderatere Magieresistenz
            }
            // 20 % Chance, einem Angriff mit Verursacher per Teleport auszuweichen.
            if (!src.m_269533_(DamageTypeTags.f_268738_)
                    && src.m_7639_() != null && p.m_217043_().m_188501_() < 0.20f && p instanceof ServerPlayer sp) {
                // The dodge needs an attacking entity and damage that does not bypass
                // invulnerability; up to 16 targets within ±6 blocks horizontally and -2 to +1
                // blocks vertically are tried, and the first successful teleport cancels the hit.
                for (int i = 0; i < 16; i++) {
                    double x = p.m_20185_() + (p.m_217043_().m_188500_() - 0.5) * 12.0;
                    double z = p.m_20189_() + (p.m_217043_().m_188500_() - 0.5) * 12.0;
                    if (p.m_20984_(x, p.m_20186_() + p.m_217043_().m_188503_(4) - 2, z, true)) {
                        sp.m_284548_().m_5594_(null, p.m_20183_(),
                                SoundEvents.f_11852_,
                                SoundSource.PLAYERS, 1f, 1.0f);
                        event.setCanceled(true);
                        return;
                    }
                }
            }
        } else if (set == MagicArmorSet.ERZMAGIER) {
            if (magic) {
                // The archmage set halves magic damage, e.g. 10 becomes 5.
                event.setAmount(event.getAmount() * 0.5f);  // Erzmagier: hohe Magieresistenz
            }
        }
    }

    /** Beschwoerungen mit Ablaufmarke loesen sich nach Ablauf auf. */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity e = event.getEntity();
        // The check uses the entity's own tick counter, so it runs once per second per entity and
        // removal can lag up to 19 ticks behind the stored time.
        if (e.m_9236_().f_46443_ || e.f_19797_ % 20 != 0) {
            return;
        }
        // Only entities carrying the expiry tag are affected; they are removed once the level's
        // game time is strictly greater than the stored value, with a puff of particles at their
        // position.
        if (e.getPersistentData().m_128441_(SpellEffects.SUMMON_EXPIRE_TAG)
                && e.m_9236_().m_46467_() > e.getPersistentData().m_128454_(SpellEffects.SUMMON_EXPIRE_TAG)) {
            ((ServerLevel) e.m_9236_()).m_8767_(ParticleTypes.f_123746_,
                    e.m_20185_(), e.m_20186_() + 0.5, e.m_20189_(), 15, 0.3, 0.4, 0.3, 0.02);
            e.m_146870_();
        }
    }
}
