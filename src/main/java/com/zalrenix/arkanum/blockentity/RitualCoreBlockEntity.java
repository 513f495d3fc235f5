/*
 * Runs a ritual from a single core block. A wand click makes tryStart check the offering in the
 * inherited pedestal slot, the lit candles and stability crystals around the core, the side
 * pedestals, the jar essentia and the wand mana; it then consumes the inputs and opens a session.
 * The session state (ritual id, tick count, starter, essentia still owed) lives in fields that
 * serverTick advances every tick. Each tick it may draw essentia from the nearest matching jar,
 * and every 40 ticks it re-checks the circle. A session ends either in completion, which applies
 * the ritual and clears the offering, or in fail, which adds instability to the starter. The
 * session fields are saved only while a ritual id is set.
 */
package com.zalrenix.arkanum.blockentity;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.item.WandItem;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.player.PlayerDataEvents;
import com.zalrenix.arkanum.registry.ModBlockEntities;
import com.zalrenix.arkanum.registry.ModBlocks;
import com.zalrenix.arkanum.ritual.RitualCosts;
import com.zalrenix.arkanum.ritual.RitualType;
import com.zalrenix.arkanum.spell.ParticleHelper;
import com.zalrenix.arkanum.world.ArkanumDimension;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractCandleBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Kern eines Rituals. Rechtsklick mit dem Stab prüft Opfergabe, Kerzen- und
 * Kristallkreis, Podeste, Essenzen und Mana und startet die Sitzung. Eine
 * aktive Sitzung läuft serverseitig über Ticks ab (Partikel/Ton, alle zwei
 * Sekunden re-validiert); bei Vollendung wird die Wirkung ausgelöst, bei
 * Abbruch bekommt der Starter etwas Labilität obendrauf.
 */
public class RitualCoreBlockEntity extends PedestalBlockEntity {

    /** Suchradius um den Kern (horizontal). */
    public static final int RADIUS = 4;

    /**
     * Ritual id of the running session. Null means idle, and the other session fields only mean
     * something while this is set.
     */
    private String active;           // Ritual-ID oder null
    /**
     * Ticks elapsed since the start. It is compared against the ritual's duration and also serves
     * as the clock for every periodic effect in serverTick.
     */
    private int ticks;
    /**
     * The starter is held as a UUID so it survives saving. The player is looked up again in the
     * level when the session completes or fails.
     */
    private UUID starter;
    /**
     * Essentia still owed per aspect, filled from the ritual cost at start. The insertion order
     * decides which aspect is drained next, so aspects are consumed one after another, never in
     * parallel.
     */
    private final Map<String, Integer> essentiaLeft = new java.util.LinkedHashMap<>();
    /**
     * Counts drain attempts that found no usable jar, one attempt every second tick. Past 100 the
     * session fails, which is roughly 200 ticks without essentia.
     */
    private int starved;             // Ticks ohne verbrauchbare Essenz
    /**
     * Last jar used. While that jar still holds the needed aspect, findJar returns it without
     * rescanning. It is not written to NBT.
     */
    private BlockPos lastJar;        // Cache für den Phiolen-Scan

    public RitualCoreBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RITUAL_CORE.get(), pos, state);
    }

    public boolean isActive() {
        return active != null;
    }

    public RitualType activeType() {
        return active == null ? null : RitualType.byId(active);
    }

    /**
     * Fraction of the duration elapsed, capped at 1 because a session can run past its duration
     * while it waits for essentia. For example, 150 ticks of a 300-tick ritual gives 0.5.
     */
    public float progress() {
        RitualType t = activeType();
        return t == null ? 0f : Math.min(1f, ticks / (float) t.duration);
    }

    /** Brennende Kerzen im Radius, eine Position je Kerze. */
    public static List<BlockPos> litCandles(Level level, BlockPos core) {
        // Scans a 9x3x9 box: RADIUS each way horizontally, one block below and one above. A block
        // counts when it has the candle tag and its lit property is true.
        List<BlockPos> out = new ArrayList<>();
        for (BlockPos p : BlockPos.m_121940_(core.m_7918_(-RADIUS, -1, -RADIUS),
                core.m_7918_(RADIUS, 1, RADIUS))) {
            BlockState s = level.m_8055_(p);
            if (s.m_204336_(BlockTags.f_144265_) && s.m_61138_(AbstractCandleBlock.f_151895_)
                    && s.m_61143_(AbstractCandleBlock.f_151895_)) {
                // A block without a candle-count property counts as one candle, so three lit
                // candles in one block add three entries.
                int n = s.m_61138_(CandleBlock.f_152790_) ? s.m_61143_(CandleBlock.f_152790_) : 1;
                // The position is copied because the box iterator hands out a reused mutable
                // position.
                for (int i = 0; i < n; i++) out.add(p.m_7949_());
            }
        }
        return out;
    }

    public static int crystals(Level level, BlockPos core) {
        int n = 0;
        // Uses the same square as litCandles but reaches two blocks up instead of one, so crystals
        // may stand one block higher than candles.
        for (BlockPos p : BlockPos.m_121940_(core.m_7918_(-RADIUS, -1, -RADIUS),
                core.m_7918_(RADIUS, 2, RADIUS))) {
            if (level.m_8055_(p).m_60713_(ModBlocks.STABILITY_CRYSTAL.get())) n++;
        }
        return n;
    }

    // --- Start ------------------------------------------------------------

    public void tryStart(ServerPlayer sp, ItemStack wand) {
        // A click during a running session only reports progress as a rounded percentage and never
        // restarts the ritual.
        if (active != null) {
            sp.m_5661_(ModLang.tr("msg.ritual.running",
                    Math.round(progress() * 100)), true);
            return;
        }
        // The offering is the item on the core's own pedestal slot. An empty slot and an
        // unrecognised item get different messages.
        RitualType t = RitualType.byOffering(item);
        if (t == null) {
            sp.m_5661_(ModLang.tr(item.m_41619_()
                    ? "msg.ritual.no_offering" : "msg.ritual.unknown")
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        ArcanePlayerData d = ArcanePlayerData.get(sp).orElse(null);
        // Without player data the click is ignored without any message.
        if (d == null) return;
        if (!t.known(d)) {
            sp.m_5661_(ModLang.tr("msg.ritual.research")
                    .m_130940_(ChatFormatting.RED), true);
            return;
        }
        if (t.isArkanumOnly() && !ArkanumDimension.isArkanum(f_58857_)) {
            sp.m_5661_(ModLang.tr("msg.ritual.arkanum_only")
                    .m_130940_(ChatFormatting.RED), true);
            return;
        }
        if (t.isOverworldOnly() && !RitualType.weatherPossible(f_58857_)) {
            sp.m_5661_(ModLang.tr("msg.ritual.no_sky")
                    .m_130940_(ChatFormatting.RED), true);
            return;
        }
        // Erkenntnis nur einmal pro Spieltag
        long day = f_58857_.m_46468_() / 24000L;
        CompoundTag keep = sp.getPersistentData()
                .m_128469_(Player.PERSISTED_NBT_TAG);
        if (t == RitualType.ERKENNTNIS && keep.m_128441_("ArkanumInsightDay")
                && keep.m_128454_("ArkanumInsightDay") == day) {
            sp.m_5661_(ModLang.tr("msg.ritual.once_per_day")
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        // These counts are taken once here. serverTick repeats the same comparison every 40 ticks
        // and again at completion, so removing candles or crystals later aborts the session.
        int candles = litCandles(f_58857_, f_58858_).size();
        int crystals = crystals(f_58857_, f_58858_);
        if (candles < t.candles || crystals < t.crystals) {
            sp.m_5661_(ModLang.tr("msg.ritual.circle",
                    candles, t.candles, crystals, t.crystals)
                    .m_130940_(ChatFormatting.RED), true);
            return;
        }
        // A null cost means no pedestal or essentia requirements. In that case pedestals stays
        // empty and only the circle and mana are checked.
        RitualCosts.Cost cost = RitualCosts.of(t);
        List<BlockPos> pedestals = new ArrayList<>();
        if (cost != null) {
            List<String> missing = new ArrayList<>();
            // matchPedestals fills missing with the keys of items it could not find. Any entry
            // aborts the start and lists the item names, separated by commas, in chat.
            pedestals = RitualCosts.matchPedestals(f_58857_, f_58858_, t, missing);
            if (!missing.isEmpty()) {
                MutableComponent names = Component.m_237119_();
                for (int i = 0; i < missing.size(); i++) {
                    if (i > 0) names.m_130946_(", ");
                    names.m_7220_(new ItemStack(RitualCosts.item(missing.get(i))).m_41786_());
                }
                sp.m_5661_(ModLang.tr("msg.ritual.pedestals", names)
                        .m_130940_(ChatFormatting.RED), false);
                return;
            }
            for (Map.Entry<String, Integer> e : cost.essentia().entrySet()) {
                // Essentia is only checked for availability here. Nothing is removed until
                // serverTick drains it, so jars emptied in the meantime lead to starvation later.
                int have = RitualCosts.essentiaAvailable(f_58857_, f_58858_, e.getKey());
                if (have < e.getValue()) {
                    sp.m_5661_(ModLang.tr("msg.ritual.essentia",
                            ModLang.aspect(e.getKey()), have, e.getValue())
                            .m_130940_(ChatFormatting.RED), false);
                    return;
                }
            }
        }
        // Players with the ability flag tested here skip both this mana check and the deduction
        // further down.
        if (!sp.m_150110_().f_35937_ && WandItem.getMana(wand) < t.mana) {
            sp.m_5661_(ModLang.tr("msg.wand.no_mana", t.mana)
                    .m_130940_(ChatFormatting.BLUE), true);
            return;
        }
        // alles bereit: die Podest-Items werden verbraucht und mit einem
        // Partikelstrahl in den Kern gezogen, bevor die Sitzung beginnt
        if (cost != null && f_58857_ instanceof ServerLevel sl) {
            Vec3 core = Vec3.m_82512_(f_58858_).m_82520_(0, 0.9, 0);
            int color = ParticleHelper.elementColor(elementFor(t), false);
            for (BlockPos p : pedestals) {
                if (!(f_58857_.m_7702_(p) instanceof PedestalBlockEntity ped)) continue;
                ItemStack gone = ped.getItem();
                ped.setItem(ItemStack.f_41583_);
                Vec3 from = Vec3.m_82512_(p).m_82520_(0, 0.8, 0);
                sl.m_8767_(new ItemParticleOption(ParticleTypes.f_123752_, gone),
                        from.f_82479_, from.f_82480_, from.f_82481_, 12, 0.15, 0.15, 0.15, 0.05);
                beamTo(sl, from, core, color);
            }
        }
        // Session state is reset before the new session, so leftovers from an earlier finished or
        // failed session cannot carry over.
        essentiaLeft.clear();
        starved = 0;
        if (cost != null) essentiaLeft.putAll(cost.essentia());
        if (!sp.m_150110_().f_35937_) {
            WandItem.setMana(wand, WandItem.getMana(wand) - t.mana);
        }
        if (t == RitualType.ERKENNTNIS) {
            keep.m_128356_("ArkanumInsightDay", day);
            sp.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, keep);
        }
        // The session exists only from here on, after all inputs are consumed. sync then publishes
        // the new state.
        active = t.id;
        ticks = 0;
        starter = sp.m_20148_();
        f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11868_,
                SoundSource.BLOCKS, 1f, 0.8f);
        sp.m_5661_(ModLang.tr("msg.ritual.start",
                ModLang.tr("ritual." + t.id)).m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        sync();
    }

    // --- Laufsitzung ------------------------------------------------------

    public static void serverTick(Level level, BlockPos pos, BlockState state, RitualCoreBlockEntity be) {
        // A null type means the core is idle, and the tick does nothing.
        RitualType t = be.activeType();
        if (t == null) return;
        ServerLevel sl = (ServerLevel) level;
        be.ticks++;
        Vec3 c = Vec3.m_82512_(pos).m_82520_(0, 0.9, 0);

        // Partikelbögen aus den Kerzen in den Kern + Kreis um den Kern
        if (be.ticks % 5 == 0) {
            List<BlockPos> candles = litCandles(level, pos);
            int color = ParticleHelper.elementColor(elementFor(t), false);
            for (int i = 0; i < Math.min(8, candles.size()); i++) {
                BlockPos cp = candles.get((be.ticks / 5 + i) % candles.size());
                Vec3 from = Vec3.m_82512_(cp).m_82520_(0, 0.4, 0);
                Vec3 diff = c.m_82546_(from);
                // k takes the values 0, 0.25, 0.5 or 0.75, because this runs only on multiples of
                // 5. For example, k = 0.5 puts the particle halfway to the core and lifts it by
                // sin(0.5π)·0.6 = 0.6 blocks, the top of the arc.
                double k = (be.ticks % 20) / 20.0;
                Vec3 p = from.m_82549_(diff.m_82490_(k));
                sl.m_8767_(ParticleHelper.dust(color, 0.8f), p.f_82479_,
                        p.f_82480_ + Math.sin(k * Math.PI) * 0.6, p.f_82481_, 1, 0.02, 0.02, 0.02, 0);
            }
            // kreisende Partikel rund um den Kern
            double angle = be.ticks * 0.15;
            sl.m_8767_(ParticleTypes.f_123809_, c.f_82479_ + Math.cos(angle) * 1.2,
                    c.f_82480_ + 0.3, c.f_82481_ + Math.sin(angle) * 1.2, 3, 0.05, 0.05, 0.05, 0.3);
        }
        // Klang alle zwei Sekunden
        if (be.ticks % 40 == 0) {
            level.m_5594_(null, pos, SoundEvents.f_11737_,
                    SoundSource.BLOCKS, 0.6f, 1.2f + be.progress() * 0.6f);
            // alle zwei Sekunden re-validieren: Kerze/Kristall/Opfergabe entfernt → abbrechen
            if (litCandles(level, pos).size() < t.candles || crystals(level, pos) < t.crystals
                    || be.item.m_41619_()) {
                be.fail(sl);
                return;
            }
        }
        // Essenzfluss: alle 2 Ticks eine Einheit aus der nächsten Phiole
        if (!be.essentiaLeft.isEmpty() && be.ticks % 2 == 0) {
            String aspect = be.essentiaLeft.keySet().iterator().next();
            BlockPos jar = be.findJar(aspect);
            if (jar != null && level.m_7702_(jar) instanceof EssentiaJarBlockEntity ej) {
                ej.essentia().remove(aspect, 1);
                ej.onEssentiaChanged();
                int left = be.essentiaLeft.get(aspect) - 1;
                if (left <= 0) be.essentiaLeft.remove(aspect);
                else be.essentiaLeft.put(aspect, left);
                be.starved = 0;
                if (be.ticks % 4 == 0) {
                    beamTo(sl, Vec3.m_82512_(jar).m_82520_(0, 0.5, 0), c,
                            ParticleHelper.elementColor(aspect, false));
                }
                if (be.ticks % 16 == 0) {
                    level.m_5594_(null, jar, SoundEvents.f_11772_,
                            SoundSource.BLOCKS, 0.4f, 1.6f);
                }
            } else if (++be.starved > 100) { // zu lange ohne Essenz → Abbruch
                be.fail(sl);
                return;
            }
        }
        // Once per second the entity is flagged so the advancing tick count gets saved.
        if (be.ticks % 20 == 0) be.m_6596_();
        // The order of these checks matters. A missing offering fails first. Unpaid essentia then
        // holds the session past its duration while ticks keep counting and progress stays at 1.
        // Only after that is completion attempted.
        if (be.ticks >= t.duration && be.item.m_41619_()) { be.fail(sl); return; } // Opfer verschwunden
        if (be.ticks >= t.duration && !be.essentiaLeft.isEmpty()) return; // warten bis alles da ist
        if (be.ticks >= t.duration) {
            // Vollendung: Kreis muss noch stehen
            if (litCandles(level, pos).size() < t.candles || crystals(level, pos) < t.crystals) {
                be.fail(sl);
                return;
            }
            // If the starter is not found in this level, the ritual is still applied with a null
            // player. The instability, the flag and the message are then skipped.
            ServerPlayer starter = be.starter == null ? null
                    : (ServerPlayer) level.m_46003_(be.starter);
            t.apply(sl, new RitualType.Context(pos, starter));
            // The offering is consumed only on completion; fail leaves it on the core.
            be.item = ItemStack.f_41583_;
            be.active = null;
            be.ticks = 0;
            sl.m_8767_(ParticleTypes.f_123810_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_,
                    80, 0.5, 1.0, 0.5, 0.2);
            sl.m_8767_(ParticleTypes.f_123747_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, 1, 0, 0, 0, 0);
            level.m_5594_(null, pos, SoundEvents.f_11739_,
                    SoundSource.BLOCKS, 1.2f, 1f);
            if (starter != null) {
                ArcanePlayerData.get(starter).ifPresent(d -> {
                    d.addInstability(t.instability);
                    d.addFlag("ritual:" + t.id);
                });
                PlayerDataEvents.sync(starter);
                starter.m_5661_(ModLang.tr("msg.ritual.done",
                        ModLang.tr("ritual." + t.id)).m_130940_(ChatFormatting.GOLD), false);
            }
            be.sync();
        }
    }

    /** Sucht den nächsten Phiolen-Block mit der benötigten Essenz. */
    private BlockPos findJar(String aspect) {
        if (lastJar != null && f_58857_.m_7702_(lastJar) instanceof EssentiaJarBlockEntity j
                && j.essentia().get(aspect) > 0) return lastJar;
        lastJar = scanJar(aspect);
        return lastJar;
    }

    /**
     * Picks the jar with the smallest squared distance in a 17x7x17 box (R = 8 horizontally, 3
     * vertically). On a tie the jar found first is kept.
     */
    private BlockPos scanJar(String aspect) {
        BlockPos best = null;
        double bd = Double.MAX_VALUE;
        int R = 8;
        for (BlockPos p : BlockPos.m_121940_(f_58858_.m_7918_(-R, -3, -R),
                f_58858_.m_7918_(R, 3, R))) {
            if (!(f_58857_.m_7702_(p) instanceof EssentiaJarBlockEntity jar)) continue;
            if (jar.essentia().get(aspect) <= 0) continue;
            double d = p.m_123331_(f_58858_);
            if (d < bd) { bd = d; best = p.m_7949_(); }
        }
        return best;
    }

    /**
     * Draws 15 dust points from start to end, arched by a sine curve so the middle point sits 0.8
     * blocks above the straight line.
     */
    private static void beamTo(ServerLevel sl, Vec3 from, Vec3 to, int color) {
        Vec3 diff = to.m_82546_(from);
        for (int i = 0; i <= 14; i++) {
            Vec3 p = from.m_82549_(diff.m_82490_(i / 14.0)).m_82520_(0, Math.sin(Math.PI * i / 14.0) * 0.8, 0);
            sl.m_8767_(ParticleHelper.dust(color, 1f), p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.02, 0.02, 0.02, 0);
        }
    }

    /**
     * Clears the session state but not the offering, so the ritual can be started again. The
     * starter, if found, gets 8 instability and a chat message.
     */
    private void fail(ServerLevel sl) {
        Vec3 c = Vec3.m_82512_(f_58858_).m_82520_(0, 1, 0);
        sl.m_8767_(ParticleTypes.f_123755_, c.f_82479_, c.f_82480_, c.f_82481_, 30, 0.6, 0.4, 0.6, 0.02);
        sl.m_5594_(null, f_58858_, SoundEvents.f_11937_,
                SoundSource.BLOCKS, 1f, 0.6f);
        if (starter != null && sl.m_46003_(starter) instanceof ServerPlayer sp) {
            ArcanePlayerData.get(sp).ifPresent(d -> d.addInstability(8));
            PlayerDataEvents.sync(sp);
            sp.m_5661_(ModLang.tr("msg.ritual.failed")
                    .m_130940_(ChatFormatting.RED), false);
        }
        active = null;
        ticks = 0;
        essentiaLeft.clear();
        sync();
    }

    /**
     * Chooses the element name that sets the particle colour for each ritual. The switch
     * expression has no default, so a new RitualType constant will not compile until it is added
     * here.
     */
    private static String elementFor(RitualType t) {
        return switch (t) {
            case SONNE -> "feuer";
            case GEWITTER -> "energie";
            case ZEITWENDE -> "zeit";
            case ERKENNTNIS -> "wissen";
            case KNOTENRUF -> "magie";
            case HEILKREIS -> "leben";
            case REGEN -> "wasser";
            case WACHSTUM -> "pflanze";
            case ERNTE, FRUCHTBARKEIT -> "leben";
            case REINIGUNG -> "ordnung";
            case WAECHTER -> "metall";
            case GOLEMRUF -> "erde";
            case BANNKREIS -> "licht";
            case MANAFLUT -> "magie";
            case ERZSICHT -> "erde";
            case STERNENFALL -> "astral";
            case WAECHTERRUF_LICH, WAECHTERRUF_KOLOSS -> "void";
            case METEOR_1, METEOR_2, METEOR_3 -> "feuer";
            case BESCHUETZER -> "schutz";
            case BESEN_1, BESEN_2, BESEN_3, BESEN_4, BESEN_5 -> "luft";
        };
    }

    public void notifyAbort(Player p) {
        if (isActive()) p.m_5661_(Component.m_237113_(""), true);
    }

    // --- NBT ------------------------------------------------------------

    @Override
    protected void m_183515_(CompoundTag tag) {
        // Session fields are written only while a ritual is active, so an idle core saves just the
        // pedestal contents.
        super.m_183515_(tag);
        if (active != null) {
            tag.m_128359_("Ritual", active);
            tag.m_128405_("Ticks", ticks);
            if (starter != null) tag.m_128362_("Starter", starter);
            CompoundTag ess = new CompoundTag();
            essentiaLeft.forEach(ess::m_128405_);
            tag.m_128365_("EssentiaLeft", ess);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Reading always overwrites every session field. Absent keys give idle, zero ticks, no
        // starter and an empty essentia map.
        active = tag.m_128441_("Ritual") ? tag.m_128461_("Ritual") : null;
        ticks = tag.m_128451_("Ticks");
        starter = tag.m_128403_("Starter") ? tag.m_128342_("Starter") : null;
        essentiaLeft.clear();
        CompoundTag ess = tag.m_128469_("EssentiaLeft");
        for (String k : ess.m_128431_()) essentiaLeft.put(k, ess.m_128451_(k));
    }
}
