/*
 * Runs the server-side spell actions of a player who holds a WandItem focus: choosing the active
 * spell, inscribing and erasing spells and glyphs at a spell temple, combining and upgrading
 * spells at a ritual temple, and casting. Each public action reads the player's ArcanePlayerData
 * and DefinitionStore.SERVER. It then checks the held item, temple proximity, research and costs
 * in a fixed order, and returns early, usually with an action-bar message, at the first failed
 * check. Only after every check passes does it change the wand stack and the player data, spawn
 * particles and sounds, and in most cases call PlayerDataEvents.sync. Longer visual sequences and
 * the echo glyph are deferred through SpellScheduler. The cost formulas live in small public
 * helpers, so the checks and the deductions use the same numbers.
 */
package com.zalrenix.arkanum.spell;

import com.zalrenix.arkanum.Config;
import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.data.DefinitionStore;
import com.zalrenix.arkanum.data.SpellDefinition;
import com.zalrenix.arkanum.essentia.EssentiaHelper;
import com.zalrenix.arkanum.item.MagicCharmItem;
import com.zalrenix.arkanum.item.WandItem;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.player.PlayerDataEvents;
import com.zalrenix.arkanum.registry.ModBlocks;
import com.zalrenix.arkanum.research.ResearchManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Verwahrt die Laufzeit-Logik von Zaubern: wirken (Fokusse),
 * Wandverzeichnis am Zaubertempel (Zauber einschreiben/tilgen, Glyphen)
 * sowie Kombination und Stufenaufstieg im Ritualtempel.
 */
public final class SpellManager {

    /**
     * Only static members exist, so the class is never instantiated.
     */
    private SpellManager() {}

    /* ===================================================== Datenbeschaffung */

    public static List<String> knownSpellsOrdered(DefinitionStore store, ArcanePlayerData data) {
        // The result follows the iteration order of store.spells, filtered by knowsSpell, and is
        // empty when the player knows none of the defined spells.
        List<String> out = new ArrayList<>();
        for (String id : store.spells.keySet()) if (data.knowsSpell(id)) out.add(id);
        return out;
    }

    /** Der vom Spieler geführte Fokus (nur Haupthand). */
    public static ItemStack heldWand(Player p) {
        // Only the main-hand stack counts, so a wand in the off hand is ignored. When no wand is
        // held, the constant ItemStack.f_41583_ is returned, which select tests with m_41619_.
        ItemStack main = p.m_21205_();
        return main.m_41720_() instanceof WandItem ? main : ItemStack.f_41583_;
    }

    /* ================================================= Tempel-Ausschriften */

    /** Makiert den aktiven Zauber des gehaltenen Fokus. */
    public static void select(ServerPlayer sp, String id) {
        // The checks run in this order: wand held, then spell inscribed. Each failure sends a grey
        // message and leaves the wand and player data untouched.
        ItemStack wand = heldWand(sp);
        if (wand.m_41619_()) {
            sp.m_5661_(ModLang.tr("msg.spell.hold_wand").m_130940_(ChatFormatting.GRAY), true); return;
        }
        // Only spells already inscribed in this wand can become active; knowing a spell is not
        // enough.
        if (!WandItem.getSpells(wand).contains(id)) {
            sp.m_5661_(ModLang.tr("msg.spell.not_in_wand",
                    ModLang.spell(id)).m_130940_(ChatFormatting.GRAY), true); return;
        }
        // The selection is written to the wand before player data is looked up. If the data is
        // absent, the wand still changes, but no message or sync happens.
        WandItem.setSelectedSpell(wand, id);
        ArcanePlayerData.get(sp).ifPresent(d -> {
            d.setSelectedSpell(id);
            // The level shown is at least 1, so a spell whose stored level is 0 appears as
            // roman(1).
            sp.m_5661_(ModLang.tr("msg.spell.selected",
                    ModLang.spell(id), SpellDefinition.roman(Math.max(1, d.getSpellLevel(id))))
                    .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
            PlayerDataEvents.sync(sp);
        });
    }

    /** Blättert im Fokusverzeichnis. */
    public static void cycle(ServerPlayer sp, boolean forward) {
        // This returns silently with no wand held, unlike select, which reports it.
        ItemStack wand = heldWand(sp);
        if (wand.m_41619_()) return;
        List<String> spells = WandItem.getSpells(wand);
        if (spells.isEmpty()) {
            sp.m_5661_(ModLang.tr("msg.spell.wand_empty").m_130940_(ChatFormatting.GRAY), true); return;
        }
        // Example with spells [a, b, c]: b selected and backward gives floorMod(0, 3) = 0, so a.
        // From a backward gives floorMod(-1, 3) = 2, so c. A selection missing from the list gives
        // index -1 and resets to the first spell in either direction.
        int idx = spells.indexOf(WandItem.getSelectedSpell(wand));
        idx = idx < 0 ? 0 : Math.floorMod(idx + (forward ? 1 : -1), spells.size());
        // Delegating to select reuses its validation, its message and the player-data sync.
        select(sp, spells.get(idx));
    }

    /** Mana-Kosten für das Einschreiben in den Fokus. */
    public static int inscribeCost(SpellDefinition def) {
        // Combos cost 2.5 times their mana, plain spells 2 times. Example: mana 20 gives 50 for a
        // combo and 40 otherwise, rounded to the nearest int.
        return Math.round(def.mana() * (def.isCombo() ? 2.5f : 2.0f));
    }

    /** Erkenntnis-Kosten für das Erlernen eines Kombinationszaubers. */
    public static int comboKnowledgeCost(SpellDefinition combo) {
        // Example: a tier 2 combo costs 6 + 10 = 16 knowledge.
        return 6 + combo.tier() * 5;
    }

    /** Gesinnungs-Kosten für das Erlernen eines Kombinationszaubers. */
    public static int comboAspectCost(SpellDefinition combo) {
        // Example: a tier 2 combo costs 4 + 4 = 8 aspect points for each ingredient element.
        return 4 + combo.tier() * 2;
    }

    /** Liefert die Position, wenn sich der Spieler am Tempel befindet. */
    private static BlockPos nearTemple(ServerPlayer sp, BlockPos pos) {
        // This yields null unless pos is non-null, passes the level's m_46749_ check and holds a
        // SPELL_TEMPLE block. The client-supplied position is checked against the real world.
        if (pos == null || !sp.m_9236_().m_46749_(pos)
                || !sp.m_9236_().m_8055_(pos).m_60713_(ModBlocks.SPELL_TEMPLE.get())) return null;
        // The player's distance value to the block centre must not exceed 64; otherwise the temple
        // counts as too far.
        return sp.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64 ? pos : null;
    }

    /** Liefert die Position, wenn sich der Spieler am Ritualtempel befindet. */
    private static BlockPos nearRitualTemple(ServerPlayer sp, BlockPos pos) {
        // This matches nearTemple except that it requires a RITUAL_TEMPLE block.
        if (pos == null || !sp.m_9236_().m_46749_(pos)
                || !sp.m_9236_().m_8055_(pos).m_60713_(ModBlocks.RITUAL_TEMPLE.get())) return null;
        return sp.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64 ? pos : null;
    }

    /** Aufbauanimation: Energie wandert von den Säulen in den Tempel und lässt ihn darüber glühen. */
    public static void ritualFx(ServerLevel sl, BlockPos temple, String element) {
        // The pillar scan covers 9 x 4 x 9 = 324 positions around the temple, the same box
        // countPillars uses. Pillars are captured once here, so blocks changed during the
        // animation are not seen.
        int col = ParticleHelper.elementColor(element, false);
        List<BlockPos> pillars = new ArrayList<>();
        for (BlockPos p : BlockPos.m_121940_(temple.m_7918_(-4, -1, -4), temple.m_7918_(4, 2, 4))) {
            if (sl.m_8055_(p).m_60713_(ModBlocks.TEMPLE_PILLAR.get())) pillars.add(p.m_7949_());
        }
        double cx = temple.m_123341_() + 0.5, cy = temple.m_123342_() + 1.4, cz = temple.m_123343_() + 0.5;
        // The opening sound plays at once; everything else is scheduled.
        sl.m_5594_(null, temple, SoundEvents.f_11739_, SoundSource.BLOCKS, 1.0f, 1.2f);
        // There are eight waves, at ticks 1, 4, ..., 22. The loop value is copied into the final w
        // so that each lambda keeps its own wave number.
        for (int wave = 0; wave < 8; wave++) {
            final int w = wave;
            com.zalrenix.arkanum.spell.SpellScheduler.schedule(1 + wave * 3, () -> {
                for (BlockPos p : pillars) {
                    // t runs from 0 at wave 0 to 1 at wave 7. Each particle therefore moves
                    // linearly from just above its pillar to the glow point (cx, cy, cz) above the
                    // temple.
                    double t = w / 7.0;
                    double x = p.m_123341_() + 0.5 + (cx - (p.m_123341_() + 0.5)) * t;
                    double y = p.m_123342_() + 1.2 + (cy - (p.m_123342_() + 1.2)) * t;
                    double z = p.m_123343_() + 0.5 + (cz - (p.m_123343_() + 0.5)) * t;
                    sl.m_8767_(ParticleHelper.dust(col, 1.1f), x, y, z, 2, 0.05, 0.05, 0.05, 0.0);
                }
                for (int i = 0; i < 6; i++) {
                    // Six particles sit 60 degrees apart, and the ring turns 0.8 rad per wave. The
                    // radius shrinks from 1.2 to 1.2 - 0.84 = 0.36 at wave 7 while the ring rises
                    // 0.08 per wave.
                    double a = w * 0.8 + i * Math.PI / 3;
                    double r = 1.2 - w * 0.12;
                    sl.m_8767_(ParticleTypes.f_123810_, cx + Math.cos(a) * r, cy - 0.3 + w * 0.08,
                            cz + Math.sin(a) * r, 1, 0, 0, 0, 0);
                }
            });
        }
        // The finale at tick 26 comes after the last wave at tick 22. It is a column of 20 dust
        // puffs from cy up to cy + 4.75, a burst and a second sound.
        com.zalrenix.arkanum.spell.SpellScheduler.schedule(26, () -> {
            for (int i = 0; i < 20; i++) {
                sl.m_8767_(ParticleHelper.dust(col, 1.4f), cx, cy + i * 0.25, cz,
                        2, 0.08, 0.05, 0.08, 0.0);
            }
            sl.m_8767_(ParticleTypes.f_123767_, cx, cy + 0.5, cz, 40, 0.4, 0.6, 0.4, 0.3);
            sl.m_5594_(null, temple, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.0f, 1.5f);
        });
    }

    /** Schreibt einen bekannten Zauber in den gehaltenen Fokus ein. */

    public static void inscribe(ServerPlayer sp, String id, BlockPos templePos) {
        // These three failures return without any message: no player data, an unknown spell id, or
        // no WandItem in the main hand. The pattern variable w gives access to the wand's stats.
        ArcanePlayerData d = ArcanePlayerData.get(sp).orElse(null);
        SpellDefinition def = DefinitionStore.SERVER.spells.get(id);
        ItemStack wand = sp.m_21205_();
        if (d == null || def == null || !(wand.m_41720_() instanceof WandItem w)) return;

        // Proximity is checked before spell knowledge, so a player away from the temple always
        // sees the "far" message.
        BlockPos temple = nearTemple(sp, templePos);
        if (temple == null) {
            sp.m_5661_(ModLang.tr("msg.temple.far").m_130940_(ChatFormatting.RED), true); return;
        }
        // An unknown spell or one already inscribed ends the action silently and without cost.
        if (!d.knowsSpell(id)) return;
        List<String> spells = WandItem.getSpells(wand);
        if (spells.contains(id)) return;
        // The slot limit comes from the wand stack, so different wands allow different counts.
        if (spells.size() >= WandItem.spellSlots(wand)) {
            sp.m_5661_(ModLang.tr("msg.temple.full",
                    WandItem.spellSlots(wand)).m_130940_(ChatFormatting.RED), true); return;
        }
        // A spell's wandTier is a minimum; a weaker wand is refused before any mana is checked.
        if (w.stats().tier() < def.wandTier()) {
            sp.m_5661_(ModLang.tr("msg.spell.wand_too_weak",
                    ModLang.spell(id), def.wandTier()).m_130940_(ChatFormatting.RED), true); return;
        }
        int cost = inscribeCost(def);
        // The capability flag that addGlyph names creative skips both this check and the deduction
        // below. No mana is touched in that case.
        if (!sp.m_150110_().f_35937_ && WandItem.getMana(wand) < cost) {
            sp.m_5661_(ModLang.tr("msg.temple.no_mana", cost).m_130940_(ChatFormatting.BLUE), true);
            return;
        }
        if (!sp.m_150110_().f_35937_) WandItem.setMana(wand, WandItem.getMana(wand) - cost);
        // The changed list is written back through setSpells, which is how every list change in
        // this class is stored on the wand.
        spells.add(id);
        WandItem.setSpells(wand, spells);
        // When no spell is selected (an empty id), the first one inscribed becomes the active
        // spell automatically.
        if (WandItem.getSelectedSpell(wand).isEmpty()) WandItem.setSelectedSpell(wand, id);

        ServerLevel sl = sp.m_284548_();
        sl.m_8767_(ParticleTypes.f_123809_, temple.m_123341_() + 0.5, temple.m_123342_() + 1.4, temple.m_123343_() + 0.5,
                60, 0.4, 0.5, 0.4, 0.8);
        sl.m_8767_(ParticleHelper.dust(ParticleHelper.elementColor(def.element(), false), 1.2f),
                sp.m_20185_(), sp.m_20186_() + 1.2, sp.m_20189_(), 25, 0.4, 0.5, 0.4, 0);
        sl.m_5594_(null, temple, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.0f, 1.1f);
        sp.m_5661_(ModLang.tr("msg.temple.inscribed",
                ModLang.spell(id)).m_130940_(ChatFormatting.LIGHT_PURPLE), true);
    }

    /** Tilgt einen Zauber aus dem Verzeichnis des gehaltenen Fokus. */
    public static void erase(ServerPlayer sp, String id, BlockPos templePos) {
        // Erasing needs neither player data nor research and costs nothing. It only requires a
        // held wand and the temple nearby.
        ItemStack wand = sp.m_21205_();
        if (!(wand.m_41720_() instanceof WandItem)) return;
        if (nearTemple(sp, templePos) == null) {
            sp.m_5661_(ModLang.tr("msg.temple.far").m_130940_(ChatFormatting.RED), true); return;
        }
        List<String> spells = WandItem.getSpells(wand);
        // List.remove(Object) returns false for an id that isn't inscribed, which ends the action
        // silently.
        if (!spells.remove(id)) return;
        WandItem.setSpells(wand, spells);
        // A spell inscribed again later therefore starts with no glyphs.
        WandItem.setGlyphs(wand, id, List.of());   // Glyphen verglühen mit dem Zauber
        sp.m_9236_().m_5594_(null, sp.m_20183_(), SoundEvents.f_11713_, SoundSource.PLAYERS, 1.0f, 0.7f);
        sp.m_5661_(ModLang.tr("msg.temple.erased",
                ModLang.spell(id)).m_130940_(ChatFormatting.GRAY), true);
    }

    /* ==================================================== Zauberglyphen */

    /** Glyphenplätze eines Zaubers (Verbund 2, einfach 1, +1 ab Fokusstufe 4). */
    public static int glyphSlots(SpellDefinition def, ItemStack wand) {
        // Example: a combo on a tier 4 wand gets 2 + 1 = 3 slots, and a plain spell on a tier 3
        // wand gets 1. A stack that is not a wand gets only the base count.
        int n = def.isCombo() ? 2 : 1;
        if (wand.m_41720_() instanceof WandItem w && w.stats().tier() >= 4) n++;
        return n;
    }

    /** Erkenntnis-Kosten für eine Glyphe (steigt mit Zauberstufe). */
    public static int glyphKnowledgeCost(SpellDefinition def) { return 4 + def.tier() * 3; }

    /** Gesinnungs-Kosten der Glyphe (steigt mit Zauberstufe). */
    public static int glyphAspectCost(SpellDefinition def) { return 5 + def.tier() * 2; }

    /** Die Mana-Probe, die beim Einritzen jeder Glyphe nötig ist. */
    public static final int GLYPH_MANA = 30;

    /** Graviert eine Glyphe in einen Zauber des gehaltenen Fokus ein (am Tempel). */
    public static void addGlyph(ServerPlayer sp, String spell, String glyphId, BlockPos templePos) {
        // An unknown glyph id makes SpellGlyph.byId yield null, which ends the action silently
        // like the other missing inputs.
        ArcanePlayerData d = ArcanePlayerData.get(sp).orElse(null);
        SpellDefinition def = DefinitionStore.SERVER.spells.get(spell);
        SpellGlyph glyph = SpellGlyph.byId(glyphId);
        ItemStack wand = sp.m_21205_();
        if (d == null || def == null || glyph == null || !(wand.m_41720_() instanceof WandItem)) return;

        BlockPos temple = nearTemple(sp, templePos);
        if (temple == null) {
            sp.m_5661_(ModLang.tr("msg.temple.far").m_130940_(ChatFormatting.RED), true); return;
        }
        // Glyph carving is gated by the research id "zauberpraegung". This is checked after
        // proximity and before any cost.
        if (!d.hasResearch("zauberpraegung")) {
            sp.m_5661_(ModLang.tr("msg.glyph.need_research").m_130940_(ChatFormatting.RED), true); return;
        }
        if (!WandItem.getSpells(wand).contains(spell)) return;
        // The glyphs are copied into a new ArrayList so that add works whatever kind of list
        // getGlyphs returns.
        List<SpellGlyph> glyphs = new ArrayList<>(WandItem.getGlyphs(wand, spell));
        // Each glyph may appear only once per spell; a duplicate is rejected silently.
        if (glyphs.contains(glyph)) return;
        if (glyphs.size() >= glyphSlots(def, wand)) {
            sp.m_5661_(ModLang.tr("msg.glyph.full",
                    glyphSlots(def, wand)).m_130940_(ChatFormatting.RED), true); return;
        }
        int k = glyphKnowledgeCost(def), a = glyphAspectCost(def);
        // The aspect cost applies only when the spell's element is a defined aspect. Otherwise it
        // is skipped in both the check and the deduction, though the message still names it.
        boolean hasAspect = DefinitionStore.SERVER.aspects.containsKey(def.element());
        boolean creative = sp.m_150110_().f_35937_;
        // All three resources are checked before any is taken, so a failure leaves knowledge,
        // aspects and mana unchanged.
        if (!creative && (d.getKnowledge() < k
                || (hasAspect && d.getAspectPoints(def.element()) < a)
                || WandItem.getMana(wand) < GLYPH_MANA)) {
            sp.m_5661_(ModLang.tr("msg.glyph.cost", k, a,
                    ModLang.aspect(def.element()), GLYPH_MANA).m_130940_(ChatFormatting.RED), true);
            return;
        }
        if (!creative) {
            d.addKnowledge(-k);
            if (hasAspect) d.addAspectPoints(def.element(), -a);
            WandItem.setMana(wand, WandItem.getMana(wand) - GLYPH_MANA);
        }
        glyphs.add(glyph);
        WandItem.setGlyphs(wand, spell, glyphs);
        // The "glyph:<id>" flag is set before checkAutoResearch runs, so research that depends on
        // it can unlock in the same call.
        d.addFlag("glyph:" + glyph.id);

        ServerLevel sl = sp.m_284548_();
        sl.m_8767_(ParticleHelper.dust(glyph.color, 1.3f), temple.m_123341_() + 0.5,
                temple.m_123342_() + 1.4, temple.m_123343_() + 0.5, 40, 0.4, 0.5, 0.4, 0.0);
        sl.m_8767_(ParticleTypes.f_123809_, sp.m_20185_(), sp.m_20186_() + 1.2, sp.m_20189_(), 40, 0.4, 0.5, 0.4, 0.8);
        sl.m_5594_(null, temple, SoundEvents.f_276532_, SoundSource.BLOCKS, 1.2f, 1.2f);
        sp.m_5661_(ModLang.tr("msg.glyph.added",
                ModLang.tr("glyph." + glyph.id), ModLang.spell(spell))
                .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        ResearchManager.checkAutoResearch(sp, d);
        // The sync comes last, so the client receives the deductions, the flag and any research
        // unlocked.
        PlayerDataEvents.sync(sp);
    }

    /** Löscht alle Glyphen eines Zaubers (am Tempel). */
    public static void clearGlyphs(ServerPlayer sp, String spell, BlockPos templePos) {
        ItemStack wand = sp.m_21205_();
        // Unlike erase and inscribe, this fails silently when the player is away from the temple.
        // There is no cost and no research check.
        if (!(wand.m_41720_() instanceof WandItem) || nearTemple(sp, templePos) == null) return;
        // With nothing to clear, no sound or message is produced.
        if (WandItem.getGlyphs(wand, spell).isEmpty()) return;
        WandItem.setGlyphs(wand, spell, List.of());
        sp.m_9236_().m_5594_(null, sp.m_20183_(), SoundEvents.f_11998_, SoundSource.PLAYERS, 0.6f, 1.4f);
        sp.m_5661_(ModLang.tr("msg.glyph.cleared",
                ModLang.spell(spell)).m_130940_(ChatFormatting.GRAY), true);
    }

    /* ===================================================== Kombinationszauber */

    /** Findet den zu zweien passenden Kombinationszauber (Reihenfolge egal). */
    public static SpellDefinition findCombo(DefinitionStore store, String a, String b) {
        // This is a linear scan over all definitions, and the first match in map iteration order
        // wins. Each combo definition's combo() list is read at indexes 0 and 1. Example: a combo
        // listing [feuer, wasser] is found for ("wasser", "feuer"). The result is null when
        // nothing matches.
        for (SpellDefinition def : store.spells.values()) {
            if (!def.isCombo()) continue;
            List<String> c = def.combo();
            if ((c.get(0).equals(a) && c.get(1).equals(b))
                    || (c.get(0).equals(b) && c.get(1).equals(a))) return def;
        }
        return null;
    }

    /** Zählt die Tempelsäulen um den Ritualtempel. */
    public static int countPillars(Level level, BlockPos temple) {
        // Every pillar block inside the 324-position box counts, whatever its arrangement.
        // COMBO_PILLARS sets the required minimum.
        int n = 0;
        for (BlockPos p : BlockPos.m_121940_(temple.m_7918_(-4, -1, -4), temple.m_7918_(4, 2, 4)))
            if (level.m_8055_(p).m_60713_(ModBlocks.TEMPLE_PILLAR.get())) n++;
        return n;
    }

    /**
     * Versucht, zwei bekannte Zauber am Ritualtempel zu einem Kombinationszauber
     * zu verbinden. Gibt es eine passende Kombination, wird sie erlernt; das
     * kostet Erkenntnis und die Gesinnungen beider Ausgangselemente und erhöht
     * die Instabilität. Ein Fehlversuch erhöht nur die Instabilität.
     */
    public static void combineSpells(ServerPlayer sp, String a, String b, BlockPos templePos) {
        // The checks run in this order: player data, ritual temple, "zauberkombination" research,
        // pillar count, and knowledge of both spells. Only the last one fails silently.
        ArcanePlayerData d = ArcanePlayerData.get(sp).orElse(null);
        if (d == null) return;
        DefinitionStore store = DefinitionStore.SERVER;
        BlockPos temple = nearRitualTemple(sp, templePos);
        if (temple == null) {
            sp.m_5661_(ModLang.tr("msg.ritual_temple.far").m_130940_(ChatFormatting.RED), true); return;
        }
        if (!d.hasResearch("zauberkombination")) {
            sp.m_5661_(ModLang.tr("msg.temple.need_research").m_130940_(ChatFormatting.RED), true); return;
        }
        if (countPillars(sp.m_9236_(), temple) < COMBO_PILLARS) {
            sp.m_5661_(ModLang.tr("msg.temple.need_pillars", COMBO_PILLARS).m_130940_(ChatFormatting.RED), true);
            return;
        }
        if (!d.knowsSpell(a) || !d.knowsSpell(b)) return;

        SpellDefinition combo = findCombo(store, a, b);
        ServerLevel sl = sp.m_284548_();
        // A pair with no recipe costs nothing but adds 4 instability. That value must reach the
        // client, hence the sync before returning.
        if (combo == null) {   // Gegenprobe
            d.addInstability(4.0f);
            sl.m_8767_(ParticleTypes.f_123762_, temple.m_123341_() + 0.5, temple.m_123342_() + 1.3, temple.m_123343_() + 0.5,
                    30, 0.3, 0.3, 0.3, 0.02);
            sl.m_5594_(null, temple, SoundEvents.f_11937_, SoundSource.BLOCKS, 1.0f, 0.8f);
            sp.m_5661_(ModLang.tr("msg.temple.no_combo").m_130940_(ChatFormatting.GRAY), true);
            PlayerDataEvents.sync(sp);
            return;
        }
        // A combo that is already learned is reported without cost and without instability.
        if (d.knowsSpell(combo.id())) {
            sp.m_5661_(ModLang.tr("msg.temple.combo_known",
                    ModLang.spell(combo.id())).m_130940_(ChatFormatting.GRAY), true); return;
        }
        int kCost = comboKnowledgeCost(combo), aCost = comboAspectCost(combo);
        SpellDefinition da = store.spells.get(a), db = store.spells.get(b);
        // When an ingredient's definition is missing, its element falls back to "magie", which is
        // then checked against the aspect store like any other element.
        String ea = da != null ? da.element() : "magie", eb = db != null ? db.element() : "magie";
        // When both ingredients share an element, both deductions hit the same pool, so twice the
        // cost is required. Example: with aCost 8 and both elements "feuer", 16 points are needed
        // and 8 are taken twice. With different elements, each needs only 8.
        boolean aspectsOk = (!store.aspects.containsKey(ea) || d.getAspectPoints(ea) >= aCost)
                && (!store.aspects.containsKey(eb) || d.getAspectPoints(eb)
                        >= (ea.equals(eb) ? aCost * 2 : aCost));
        // The creative-style flag waives the costs only. The instability gain and the learning
        // below still happen.
        if (!sp.m_150110_().f_35937_ && (d.getKnowledge() < kCost || !aspectsOk)) {
            sp.m_5661_(ModLang.tr("msg.temple.combo_cost",
                    kCost, aCost).m_130940_(ChatFormatting.RED), true);
            return;
        }
        if (!sp.m_150110_().f_35937_) {
            d.addKnowledge(-kCost);
            if (store.aspects.containsKey(ea)) d.addAspectPoints(ea, -aCost);
            if (store.aspects.containsKey(eb)) d.addAspectPoints(eb, -aCost);
        }
        // Learning a combo means giving it spell level 1.
        d.setSpellLevel(combo.id(), 1);
        // Example: a tier 3 combo adds 3 x 1.5 = 4.5 instability.
        d.addInstability(combo.tier() * 1.5f);
        d.addFlag("combo:" + combo.id());

        ritualFx(sl, temple, combo.element());
        sp.m_5661_(ModLang.tr("msg.temple.combo_learned",
                ModLang.spell(combo.id())).m_130940_(ChatFormatting.GOLD), false);
        // Research is checked after the "combo:" flag is set, and the sync follows so the client
        // sees the new spell and the costs.
        ResearchManager.checkAutoResearch(sp, d);
        PlayerDataEvents.sync(sp);
    }

    /* ===================================================== Zauberschritte */

    /** Stufengrenze: eine Stufe über dem Magierrang, höchstens die Maximalstufe des Zaubers. */
    public static int maxLevelFor(ArcanePlayerData d, SpellDefinition def) {
        // The cap is the player tier + 1, at least 1 and at most def.maxLevel(). Example: tier 0
        // allows level 1, and tier 2 allows level 3 if maxLevel is 3 or more.
        return Math.min(def.maxLevel(), Math.max(1, d.getTier() + 1));
    }

    /** Erkenntnis-Schritt-Kosten bei Erreichen der nächsten Stufe. */
    public static int upgradeKnowledgeCost(SpellDefinition def, int currentLevel) {
        // The cost scales with the level being left. Example: an upgradeCost of 5 at level 2 costs
        // 10 knowledge to reach level 3.
        return def.upgradeCost() * currentLevel;
    }

    /** Gesinnungs-Schritt-Kosten bei Erreichen der nächsten Stufe. */
    public static int upgradeAspectCost(int currentLevel) {
        // Example: going from level 2 to 3 costs 8 points of the spell's element.
        return 4 * currentLevel;
    }

    /** Hebt einen bekannten Zauber am Ritualtempel um eine Stufe an. */

    public static void upgrade(ServerPlayer sp, String id, BlockPos templePos) {
        // An unknown spell or one the player doesn't know ends the action silently.
        ArcanePlayerData d = ArcanePlayerData.get(sp).orElse(null);
        SpellDefinition def = DefinitionStore.SERVER.spells.get(id);
        if (d == null || def == null || !d.knowsSpell(id)) return;

        // Here pillars are checked before research, the reverse of the order in combineSpells, so
        // a player may see a different first failure message at the same temple.
        BlockPos temple = nearRitualTemple(sp, templePos);
        if (temple == null) {
            sp.m_5661_(ModLang.tr("msg.ritual_temple.far").m_130940_(ChatFormatting.RED), true); return;
        }
        if (countPillars(sp.m_9236_(), temple) < COMBO_PILLARS) {
            sp.m_5661_(ModLang.tr("msg.temple.need_pillars", COMBO_PILLARS).m_130940_(ChatFormatting.RED), true);
            return;
        }
        if (!d.hasResearch("zauberverbesserung")) {
            sp.m_5661_(ModLang.tr("msg.spell.need_enhance_research").m_130940_(ChatFormatting.RED), true);
            return;
        }
        // The level is used unclamped here, unlike in cast. A stored 0 therefore gives zero costs
        // and an upgrade to level 1.
        int lvl = d.getSpellLevel(id);
        if (lvl >= maxLevelFor(d, def)) {
            sp.m_5661_(ModLang.tr("msg.spell.tier_limit").m_130940_(ChatFormatting.RED), true);
            return;
        }
        int kCost = upgradeKnowledgeCost(def, lvl);
        int aCost = upgradeAspectCost(lvl);
        boolean hasAspect = DefinitionStore.SERVER.aspects.containsKey(def.element());
        // This path has no creative-style exemption, so both costs always apply. The message names
        // the aspect only when one is charged.
        if (d.getKnowledge() < kCost || (hasAspect && d.getAspectPoints(def.element()) < aCost)) {
            sp.m_5661_((hasAspect
                    ? ModLang.tr("msg.spell.upgrade_cost_aspect", kCost, aCost, ModLang.aspect(def.element()))
                    : ModLang.tr("msg.spell.upgrade_cost", kCost))
                    .m_130940_(ChatFormatting.RED), true); return;
        }
        d.addKnowledge(-kCost);
        if (hasAspect) d.addAspectPoints(def.element(), -aCost);
        // The new level is stored before the feedback, so the message and ritualFx reflect the
        // upgraded spell.
        d.setSpellLevel(id, lvl + 1);
        sp.m_5661_(ModLang.tr("msg.spell.upgraded",
                ModLang.spell(id), SpellDefinition.roman(lvl + 1))
                .m_130940_(ChatFormatting.LIGHT_PURPLE), false);
        sp.m_9236_().m_5594_(null, sp.m_20183_(), SoundEvents.f_12275_,
                SoundSource.PLAYERS, 0.7f, 1.4f);
        ritualFx(sp.m_284548_(), temple, def.element());
        PlayerDataEvents.sync(sp);
    }

    /* ====================================================== Zaubern */

    /** Grundfaktor für den Instabilitätszuwachs beim Zaubern. */
    public static final float INSTABILITY_BOOST = 1.4f;
    /** Säulen, die um den Ritualtempel stehen müssen. */
    public static final int COMBO_PILLARS = 4;

    /**
     * Wirkt den gewählten Zauber des gehaltenen Fokus: prüft Bekanntheit,
     * Fokusstufe, Abklingzeit und Mana, wendet seine Glyphen an und wirkt
     * ihn; bei hoher Instabilität kann er fehlschlagen. Liefert
     * {@code true}, wenn der Zauber gewirkt wurde.
     */

    public static boolean cast(ServerPlayer sp, ItemStack wandStack, WandItem wand) {
        // Every rejection returns false with no mana spent and no cooldown set. The checks run in
        // this order: data, inscribed spells, definition, knowledge, wand tier, cooldown, mana,
        // effect type, misfire.
        ArcanePlayerData d = ArcanePlayerData.get(sp).orElse(null);
        if (d == null) return false;

        List<String> wandSpells = WandItem.getSpells(wandStack);
        if (wandSpells.isEmpty()) {
            sp.m_5661_(ModLang.tr("msg.spell.wand_empty").m_130940_(ChatFormatting.GRAY), true);
            return false;
        }
        String id = WandItem.getSelectedSpell(wandStack);
        // A selection that is no longer inscribed falls back to the first spell in the wand and is
        // saved, so later casts use it directly.
        if (!wandSpells.contains(id)) { id = wandSpells.get(0); WandItem.setSelectedSpell(wandStack, id); }
        SpellDefinition def = DefinitionStore.SERVER.spells.get(id);
        if (def == null) { sp.m_5661_(ModLang.tr("msg.spell.none_selected"), true); return false; }

        if (!d.knowsSpell(id)) {
            sp.m_5661_(ModLang.tr("msg.spell.not_known", ModLang.spell(id))
                    .m_130940_(ChatFormatting.GRAY), true);
            return false;
        }
        if (wand.stats().tier() < def.wandTier()) {
            sp.m_5661_(ModLang.tr("msg.spell.wand_too_weak", ModLang.spell(id), def.wandTier())
                    .m_130940_(ChatFormatting.RED), true);
            return false;
        }
        // Cooldowns are stored as absolute world tick values per spell id and compared with the
        // current tick. newFlagSync records whether the practice reward below needs a research
        // check and a sync.
        long now = sp.m_9236_().m_46467_();
        boolean newFlagSync = false;
        long cdEnd = d.getCooldownEnd(id);
        if (cdEnd > now) {
            sp.m_5661_(ModLang.tr("msg.spell.cooldown", ModLang.spell(id),
                    ModLang.f1((cdEnd - now) / 20.0f)).m_130940_(ChatFormatting.GRAY), true);
            return false;
        }
        // A stored level below 1 is treated as level 1 for costs and effects.
        int level = Math.max(1, d.getSpellLevel(id));

        // Zauberglyphen: jede Verstärkung multiplikativ auf ihre Achse
        List<SpellGlyph> glyphs = WandItem.getGlyphs(wandStack, id);
        float gPower = 1f, gRange = 1f, gMana = 1f, gCd = 1f, gInst = 1f;
        boolean echo = false;
        // The factors multiply, so two glyphs with power 1.2 and 1.5 give 1.8. echo is true if any
        // glyph has it.
        for (SpellGlyph gl : glyphs) {
            gPower *= gl.power; gRange *= gl.range; gMana *= gl.mana;
            gCd *= gl.cooldown; gInst *= gl.instability; echo |= gl.echo;
        }

        // Example: manaCost(level) 10, glyph factor 0.8, wand factor 1.0 and config 1.0 give a
        // cost of 8. With a config scale of 0 the cost is 0, and the minimum below is skipped.
        float cost = def.manaCost(level) * gMana
                * wand.costMultiplier(wandStack, sp, def.element())
                * Config.SPELL_COST_MULT.get().floatValue();
        // Bei positiver Kostenskala kostet ein Zauber mindestens 1 Mana
        if (Config.SPELL_COST_MULT.get() > 0) cost = Math.max(1f, cost);
        // Mana is only checked here. The charge comes after the effect succeeds, or at half rate
        // on a misfire.
        if (WandItem.getMana(wandStack) < cost) {
            sp.m_5661_(ModLang.tr("msg.spell.no_mana", (int) Math.ceil(cost))
                    .m_130940_(ChatFormatting.BLUE), true);
            sp.m_9236_().m_5594_(null, sp.m_20183_(), SoundEvents.f_11937_,
                    SoundSource.PLAYERS, 0.4f, 1.8f);
            return false;
        }

        // The effect is looked up by the "type" string of the definition's effect JSON. A missing
        // key looks up the empty string, and an unknown type is reported with the spell id.
        SpellEffects.SpellEffect effect = SpellEffects.get(def.effect().has("type")
                ? def.effect().get("type").getAsString() : "");
        if (effect == null) {
            sp.m_5661_(ModLang.tr("msg.spell.unknown_type", id), true);
            return false;
        }

        // Glyph factors are applied on top of the wand's own power and range for this element.
        float power = wand.power(wandStack, sp, def.element()) * gPower;
        float rangeMult = wand.rangeMultiplier(wandStack) * gRange;

        // Arkane Rückkopplung: ab hoher Instabilität kann das Weben verpuffen.
        // Maßgeblich ist die Instabilität VOR diesem Zauber; ein Fehlwurf
        // kostet Mana, eine kurze Abklingzeit und erhöht die Instabilität.
        if (Config.INSTABILITY_ENABLED.get() && !sp.m_7500_()
                && d.getInstability() >= 50.0f) {
            // The chance grows linearly from the threshold. Example: instability 50 gives 5/220,
            // about 0.023, and 100 gives 55/220 = 0.25. At 265 and above the chance is at least 1.
            // The player's random float is compared with it.
            float chance = (d.getInstability() - 45.0f) / 220.0f;
            if (sp.m_217043_().m_188501_() < chance) {
                // A misfire takes half the cost, never below 0, and sets a 20-tick cooldown. The
                // full spell cooldown is not applied.
                WandItem.setMana(wandStack, Math.max(0.0f, WandItem.getMana(wandStack) - cost * 0.5f));
                d.setCooldownEnd(id, now + 20);
                d.addInstability(2.0f);
                sp.m_6469_(sp.m_269291_().m_269425_(), 2.0f);   // verhallter Arkan-Rückschlag
                sp.m_284548_().m_8767_(ParticleTypes.f_123762_, sp.m_20185_(), sp.m_20188_() - 0.3,
                        sp.m_20189_(), 20, 0.3, 0.3, 0.3, 0.02);
                sp.m_284548_().m_8767_(ParticleTypes.f_123771_, sp.m_20185_(), sp.m_20188_() - 0.3, sp.m_20189_(),
                        12, 0.4, 0.4, 0.4, 0.05);
                sp.m_9236_().m_5594_(null, sp.m_20183_(), SoundEvents.f_11937_,
                        SoundSource.PLAYERS, 0.8f, 0.7f);
                sp.m_5661_(ModLang.tr("msg.instability.misfire",
                        ModLang.spell(id)).m_130940_(ChatFormatting.DARK_PURPLE), true);
                // The misfire changes instability and cooldown, so it syncs before returning
                // false.
                PlayerDataEvents.sync(sp);
                return false;
            }
        }

        SpellContext ctx = new SpellContext(sp, def, level, power, rangeMult, wandStack);
        // If the effect reports failure, no mana, cooldown, instability or echo applies.
        if (!effect.apply(ctx)) return false;

        // Echo-Glyphe: die Hauptwirkung schwingt dem Zaubernden verzögert mit halber Kraft nach
        if (echo) {
            // The echo re-applies the same effect after ECHO_DELAY at ECHO_POWER, reusing the
            // captured level, range and wand stack. It charges no mana and no cooldown of its own,
            // and it is dropped when either player check fails at that time.
            com.zalrenix.arkanum.spell.SpellScheduler.schedule(SpellGlyph.ECHO_DELAY, () -> {
                if (!sp.m_6084_() || sp.m_9232_()) return;
                // power already includes the glyph factor, so the echo is ECHO_POWER times the
                // full glyph-boosted strength.
                effect.apply(new SpellContext(sp, def, level, power * SpellGlyph.ECHO_POWER, rangeMult, wandStack));
                sp.m_9236_().m_5594_(null, sp.m_20183_(), SoundEvents.f_276532_,
                        SoundSource.PLAYERS, 0.8f, 1.6f);
            });
        }

        // Mana is charged only after the effect has succeeded, clamped at 0.
        WandItem.setMana(wandStack, Math.max(0.0f, WandItem.getMana(wandStack) - cost));
        // Example: a cooldown of 100 ticks, config 1.0, the time amulet (0.7) and a glyph factor
        // of 0.8 give round(56) = 56 ticks.
        double cdMult = Config.SPELL_COOLDOWN_MULT.get()
                * (EssentiaHelper.hasCharm(sp,
                MagicCharmItem.Kind.TIME_AMULET) ? 0.7 : 1.0);
        d.setCooldownEnd(id, now + Math.round(def.cooldown() * cdMult * gCd));

        if (Config.INSTABILITY_ENABLED.get()) {
            // Example: def.instability() 2 with every other factor 1 adds 1.4 x 2 = 2.8. With the
            // stability anchor it adds 0.75 x 2.8 = 2.1.
            float anchor = EssentiaHelper.hasCharm(sp,
                    MagicCharmItem.Kind.STABILITY_ANCHOR) ? 0.75f : 1.0f;
            d.addInstability(anchor * INSTABILITY_BOOST * def.instability() * gInst
                    * wand.instabilityMultiplier(wandStack, sp)
                    * Config.INSTABILITY_GAIN_MULT.get().floatValue());
        }

        d.incrementSpellsCast();
        // Every 20th cast in the player's total grants 1 knowledge. newFlagSync then forces the
        // research check and the sync below.
        if (d.getSpellsCast() % 20 == 0) {
            d.addKnowledge(1);
            sp.m_5661_(ModLang.tr("msg.spell.practice")
                    .m_130940_(ChatFormatting.DARK_AQUA), false);
            newFlagSync = true;
        }
        // addFlag comes first in the || so it always runs, even when newFlagSync is already true.
        // Research is checked only when addFlag reports true or the practice reward was granted.
        boolean newFlag = d.addFlag("cast:" + id) || newFlagSync;
        if (newFlag) ResearchManager.checkAutoResearch(sp, d);

        // The sound comes from the definition's resource id, and an id missing from the registry
        // simply plays nothing.
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS
                .getValue(ResourceLocation.m_135820_(def.sound()));
        if (sound != null) {
            sp.m_9236_().m_5594_(null, sp.m_20183_(), sound, SoundSource.PLAYERS, 0.9f, def.pitch());
        }
        // A sync happens only for new flags or knowledge, or when the player data reports that
        // instability needs one. A change in mana or cooldown alone does not trigger a sync here.
        if (newFlag || d.instabilityNeedsSync()) PlayerDataEvents.sync(sp);
        return true;
    }
}
