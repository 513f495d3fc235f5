/*
 * Decides how a research entry appears to a player and whether it can be finished, then applies
 * completion on the server. status ranks an entry from finished research and tier, requirements
 * builds a labelled checklist of parents, tier, scans, flags, items, aspect costs and knowledge,
 * and allMet folds that list into one boolean. tryResearch checks both, pays the costs, consumes
 * items and calls complete for rewards, then checkAutoResearch chains any "auto" entries that
 * became possible before the sync call. All player state lives in ArcanePlayerData and all
 * definitions in DefinitionStore, and the class keeps no mutable state of its own.
 */
package com.zalrenix.arkanum.research;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.aspect.Aspect;
import com.zalrenix.arkanum.data.DefinitionStore;
import com.zalrenix.arkanum.data.ResearchEntry;
import com.zalrenix.arkanum.data.SpellDefinition;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.player.PlayerDataEvents;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** Forschung: Status, Anforderungen, Abschluss (Server), Auto-Forschung. */
public final class ResearchManager {
    private ResearchManager() {}

    public enum Status { COMPLETE, AVAILABLE, GLIMPSED, HIDDEN }

    /**
     * Pairs a display label with whether the player currently meets that condition; the language
     * of the label never changes met.
     */
    public record Requirement(Component label, boolean met) {}

    /**
     * AVAILABLE is tested before hidden, so a hidden entry still shows once it is reachable.
     * Otherwise a non-hidden entry is GLIMPSED when it has no parents, at least one finished
     * parent, or a parent that is itself AVAILABLE (found by recursing into status). Example:
     * parents [a, b] with only a done gives parentsDone 1 of 2, which is not AVAILABLE, so the
     * entry is GLIMPSED.
     */
    public static Status status(DefinitionStore store, ArcanePlayerData data, ResearchEntry e) {
        if (data.hasResearch(e.id())) return Status.COMPLETE;
        int parentsDone = 0;
        for (String p : e.parents()) if (data.hasResearch(p)) parentsDone++;
        // Only parents and requiredTier decide AVAILABLE; costs, scans, flags and items are
        // checked in requirements, so callers that act must also call allMet.
        if (parentsDone == e.parents().size() && data.getTier() >= e.requiredTier()) return Status.AVAILABLE;
        if (e.hidden()) return Status.HIDDEN;
        // Sichtbar, sobald mindestens ein Parent erreichbar (oder erforscht) ist.
        if (parentsDone > 0 || e.parents().isEmpty()) return Status.GLIMPSED;
        // Parents missing from store.research are skipped, so an unknown parent never makes the
        // entry GLIMPSED through this loop.
        for (String p : e.parents()) {
            ResearchEntry pe = store.research.get(p);
            if (pe != null && status(store, data, pe) == Status.AVAILABLE) return Status.GLIMPSED;
        }
        return Status.HIDDEN;
    }

    public static List<Requirement> requirements(DefinitionStore store, ArcanePlayerData data,
                                                 Player player, ResearchEntry e) {
        // Uses German labels (en false); the met flags are identical either way, which is why
        // tryResearch can rely on this overload.
        return requirements(store, data, player, e, false);
    }
    private static String L(boolean en, String de, String eng) { return en ? eng : de; }

    public static List<Requirement> requirements(DefinitionStore store, ArcanePlayerData data,
                                                 Player player, ResearchEntry e, boolean en) {
        List<Requirement> out = new ArrayList<>();
        for (String p : e.parents()) {
            ResearchEntry pe = store.research.get(p);
            // A parent absent from the store is labelled with its raw id and counts as met only if
            // the player holds research with that id.
            out.add(new Requirement(Component.m_237113_(L(en, "Forschung: ", "Research: ") + (pe != null ? pe.title(en) : p)), data.hasResearch(p)));
        }
        // The name index is capped at 5, the last index of TIER_NAMES_EN, while met still compares
        // against the uncapped requiredTier; with requiredTier 7 the label shows tier 5's name but
        // met needs tier 7 or more.
        if (e.requiredTier() > 0)
            out.add(new Requirement(Component.m_237113_(L(en, "Magie-Stufe: ", "Magic tier: ") + tierName(Math.min(5, e.requiredTier()), en)),
                    data.getTier() >= e.requiredTier()));
        // Compares the number of all scanned objects, not just those listed in scans; 3 scanned
        // against scanCount 5 shows "3 / 5" and is unmet.
        if (e.scanCount() > 0)
            out.add(new Requirement(Component.m_237113_(L(en, "Analysierte Objekte: ", "Analysed objects: ") + data.scanned().size() + " / " + e.scanCount()),
                    data.scanned().size() >= e.scanCount()));
        for (String s : e.scans())
            out.add(new Requirement(Component.m_237113_(L(en, "Analysiere: ", "Analyse: ")).m_7220_(ScanKeys.displayName(s, en)), data.hasScanned(s)));
        for (String f : e.flags())
            out.add(new Requirement(Component.m_237113_(flagLabel(f, en)), data.hasFlag(f)));
        for (ResearchEntry.ItemRequirement ir : e.items()) {
            ResourceLocation itemId = ResourceLocation.m_135820_(ir.item());
            // Item ids that fail to parse or aren't registered add no requirement at all, so they
            // never block allMet; tryResearch skips the same ids when consuming.
            if (itemId == null || !ForgeRegistries.ITEMS.containsKey(itemId)) continue;
            Item item = ForgeRegistries.ITEMS.getValue(itemId);
            if (item == null) continue;
            // count sums over both stack lists, so matching stacks spread across them add up.
            int have = count(player, item);
            Component label = Component.m_237113_((ir.consume() ? L(en, "Opfere: ", "Sacrifice: ") : L(en, "Besitze: ", "Own: ")) + ir.count() + "x ")
                    .m_7220_(item.m_41466_());
            out.add(new Requirement(label, have >= ir.count()));
        }
        // Each aspect cost needs the aspect to be known as well as enough points; an unknown
        // aspect is shown as "???" and stays unmet even with enough points.
        for (Map.Entry<String, Integer> c : e.aspectCost().entrySet()) {
            Aspect a = store.aspects.get(c.getKey());
            String name = a != null ? a.name(en) : c.getKey();
            boolean known = data.knowsAspect(c.getKey());
            out.add(new Requirement(Component.m_237113_(L(en, "Aspekt ", "Aspect ") + (known ? name : "???") + ": "
                    + data.getAspectPoints(c.getKey()) + " / " + c.getValue()),
                    known && data.getAspectPoints(c.getKey()) >= c.getValue()));
        }
        if (e.knowledgeCost() > 0)
            out.add(new Requirement(Component.m_237113_(L(en, "Arkane Erkenntnis: ", "Arcane Insight: ") + data.getKnowledge() + " / " + e.knowledgeCost()),
                    data.getKnowledge() >= e.knowledgeCost()));
        return out;
    }

    /**
     * Six names, indices 0 to 5, read directly by tier in tierName, so the tier passed there must
     * stay in that range.
     */
    public static final String[] TIER_NAMES_EN = {"Unknowing", "Apprentice", "Adept", "Thaumaturge", "Archmage", "Arcane Master"};
    public static String tierName(int tier, boolean en) { return en ? TIER_NAMES_EN[tier] : ArcanePlayerData.TIER_NAMES[tier]; }

    public static String flagLabel(String flag) { return flagLabel(flag, false); }
    /**
     * The flag is split at its first colon into type and value; a flag without a colon becomes the
     * type with an empty value, and an unknown type returns the flag unchanged. Example
     * "dim:minecraft:the_nether": type "dim", value "minecraft:the_nether", and the part after the
     * value's own colon becomes "Enter dimension: The Nether".
     */
    public static String flagLabel(String flag, boolean en) {
        int i = flag.indexOf(':');
        String type = i < 0 ? flag : flag.substring(0, i);
        String val = i < 0 ? "" : flag.substring(i + 1);
        return switch (type) {
            case "kill" -> L(en, "Besiege: ", "Defeat: ") + nameOfEntity(val);
            // A "killed" value without a namespace gets "arkanum:" prefixed, so "killed:wisp"
            // looks up "arkanum:wisp"; the value "arkanum_mob" gets its own generic text instead.
            case "killed" -> "arkanum_mob".equals(val) ? L(en, "Besiege ein Wesen des Arkanum", "Defeat a creature of the Arcanum")
                    : L(en, "Besiege: ", "Defeat: ") + nameOfEntity(val.contains(":") ? val : "arkanum:" + val);
            case "visited" -> L(en, "Betrete: ", "Enter: ") + ("arkanum".equals(val) ? L(en, "das Arkanum", "the Arcanum") : ScanKeys.pretty(val));
            case "dim" -> L(en, "Betrete Dimension: ", "Enter dimension: ") + ScanKeys.pretty(val.substring(val.indexOf(':') + 1));
            case "mined" -> L(en, "Baue ab: ", "Mine: ") + ScanKeys.pretty(val);
            case "lore" -> L(en, "Finde Verlorene Seite #", "Find Lost Page #") + val;
            case "grimoire" -> L(en, "Öffne das Arkane Grimoire", "Open the Arcane Grimoire");
            case "void_heart" -> L(en, "Nutze das Herz des Void", "Use the Heart of the Void");
            case "erste_beruehrung" -> L(en, "Baue ein arkanes Erz ab", "Mine an arcane ore");
            case "cast" -> L(en, "Wirke den Zauber: ", "Cast the spell: ") + val;
            case "combine" -> L(en, "Kombiniere zwei Aspekte erfolgreich", "Successfully combine two aspects");
            default -> flag;
        };
    }
    /**
     * Falls back to the raw id when it does not parse or no entity type is registered under it.
     */
    private static String nameOfEntity(String id) {
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        if (rl != null && ForgeRegistries.ENTITY_TYPES.containsKey(rl))
            return ForgeRegistries.ENTITY_TYPES.getValue(rl).m_20676_().getString();
        return id;
    }

    /**
     * An empty list counts as all met.
     */
    public static boolean allMet(List<Requirement> reqs) {
        for (Requirement r : reqs) if (!r.met()) return false;
        return true;
    }

    /**
     * Adds up m_41613_ of every stack in f_35974_ and f_35976_ of player.m_150109_() for which
     * m_150930_(item) holds.
     */
    private static int count(Player player, Item item) {
        int c = 0;
        for (ItemStack s : player.m_150109_().f_35974_) if (s.m_150930_(item)) c += s.m_41613_();
        for (ItemStack s : player.m_150109_().f_35976_) if (s.m_150930_(item)) c += s.m_41613_();
        return c;
    }

    /* ---------------- Serverseitige Aktionen ---------------- */

    /** Spieler versucht eine Forschung abzuschließen. */
    public static void tryResearch(ServerPlayer sp, String id) {
        DefinitionStore store = DefinitionStore.SERVER;
        ResearchEntry e = store.research.get(id);
        ArcanePlayerData data = ArcanePlayerData.get(sp).orElse(null);
        // An unknown id, a player without data or research already finished returns quietly,
        // without any message.
        if (e == null || data == null || data.hasResearch(id)) return;
        // Both checks are required: status covers parents and tier, while allMet covers costs,
        // scans, flags and items.
        if (status(store, data, e) != Status.AVAILABLE || !allMet(requirements(store, data, sp, e))) {
            sp.m_5661_(ModLang.tr("msg.research.missing").m_130940_(ChatFormatting.RED), true);
            return;
        }
        // Costs are paid only after every check has passed, so a failed attempt changes nothing.
        e.aspectCost().forEach((a, v) -> data.addAspectPoints(a, -v));
        data.addKnowledge(-e.knowledgeCost());
        // Items opfern
        for (ResearchEntry.ItemRequirement ir : e.items()) {
            if (!ir.consume()) continue;
            ResourceLocation itemId = ResourceLocation.m_135820_(ir.item());
            if (itemId == null || !ForgeRegistries.ITEMS.containsKey(itemId)) continue;
            Item item = ForgeRegistries.ITEMS.getValue(itemId);
            if (item == null) continue;
            // Removes up to count matching items, f_35974_ first and then f_35976_, shrinking each
            // stack by the amount taken; with count 5 and stacks of 3 and 4 it takes 3, then 2.
            // The inner break stops as soon as left reaches 0.
            int left = ir.count();
            for (List<ItemStack> inv : List.of(sp.m_150109_().f_35974_, sp.m_150109_().f_35976_)) {
                for (ItemStack s : inv) { if (left <= 0) break;
                    if (s.m_150930_(item)) { int take = Math.min(left, s.m_41613_()); s.m_41774_(take); left -= take; } }
            }
        }
        // Rewards are applied before checkAutoResearch so a newly granted tier, knowledge or
        // aspect can unlock auto entries, and the sync call comes last so it follows every change.
        complete(sp, data, e, false);
        checkAutoResearch(sp, data);
        PlayerDataEvents.sync(sp);
    }

    /** Forschung als abgeschlossen markieren + Belohnungen. */
    public static void complete(ServerPlayer sp, ArcanePlayerData data, ResearchEntry e, boolean silent) {
        // Costs are not paid here, so callers deduct them beforehand. The substring offsets 6, 7
        // and 10 below are the lengths of "spell:", "aspect:" and "knowledge:".
        data.addResearch(e.id());
        for (String unlock : e.unlocks()) {
            // When not silent, a spell with a known non-combo definition only gets a note and
            // stays unlearned. Any other spell not yet known, including on silent completion or
            // when the definition is missing, is learned at level 1 and becomes the selected spell
            // if none is selected.
            if (unlock.startsWith("spell:")) {
                String spell = unlock.substring(6);
                SpellDefinition sdef = DefinitionStore.SERVER.spells.get(spell);
                // Nicht-Kombi-Zauber werden hier nur angekündigt, nicht erlernt.
                if (!silent && sdef != null && !sdef.isCombo() && !data.knowsSpell(spell)) {
                    sp.m_5661_(ModLang.tr("msg.research.spell_note", ModLang.spell(spell))
                            .m_130940_(ChatFormatting.LIGHT_PURPLE), false);
                } else if (!data.knowsSpell(spell)) {
                    data.setSpellLevel(spell, 1);
                    if (data.getSelectedSpell().isEmpty()) data.setSelectedSpell(spell);
                    SpellDefinition def = DefinitionStore.SERVER.spells.get(spell);
                    if (!silent && def != null)
                        sp.m_5661_(ModLang.tr("msg.research.spell_learned", ModLang.spell(spell))
                                .m_130940_(ChatFormatting.LIGHT_PURPLE), false);
                }
            } else if (unlock.startsWith("aspect:")) {
                data.discoverAspect(unlock.substring(7));
            } else if (unlock.startsWith("knowledge:")) {
                // A value that is not an integer, such as "knowledge:abc", is ignored, while a
                // negative number is added as given.
                try { data.addKnowledge(Integer.parseInt(unlock.substring(10))); }
                catch (NumberFormatException ignored) {}
            }
        }
        // grantsTier only ever raises the tier; an entry granting a lower tier leaves it
        // unchanged.
        if (e.grantsTier() > data.getTier()) {
            data.setTier(e.grantsTier());
            if (!silent) {
                sp.m_5661_(ModLang.tr("msg.research.tier_up", ModLang.tier(data.getTier()))
                        .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
                sp.m_9236_().m_5594_(null, sp.m_20183_(), SoundEvents.f_12496_,
                        SoundSource.PLAYERS, 0.8f, 1f);
            }
        }
        // With silent set, no message or sound is produced, but all data changes above still
        // happen.
        if (!silent) {
            sp.m_5661_(ModLang.tr("msg.research.done", ModLang.research(e.id()).m_130940_(ChatFormatting.LIGHT_PURPLE))
                    .m_130940_(ChatFormatting.DARK_PURPLE), false);
            sp.m_9236_().m_5594_(null, sp.m_20183_(), SoundEvents.f_11887_,
                    SoundSource.PLAYERS, 1f, 1f);
        }
    }

    /** Schaltet "auto"-Forschungen frei, deren Voraussetzungen erfüllt sind (iterativ). */
    public static void checkAutoResearch(ServerPlayer sp, ArcanePlayerData data) {
        // Repeats full passes over all entries while a pass completed something, because finishing
        // one entry can make another available as its parent or through a new tier; guard caps
        // this at 20 passes. Example: if auto entry B depends on auto entry A but is visited
        // first, B completes in the second pass.
        boolean changed = true;
        int guard = 0;
        while (changed && guard++ < 20) {
            changed = false;
            for (ResearchEntry e : DefinitionStore.SERVER.research.values()) {
                if (!e.auto() || data.hasResearch(e.id())) continue;
                if (status(DefinitionStore.SERVER, data, e) == Status.AVAILABLE
                        && allMet(requirements(DefinitionStore.SERVER, data, sp, e))) {
                    // As in tryResearch, aspect points and knowledge are deducted before complete
                    // is called.
                    e.aspectCost().forEach((a, v) -> data.addAspectPoints(a, -v));
                    data.addKnowledge(-e.knowledgeCost());
                    complete(sp, data, e, false);
                    changed = true;
                }
            }
        }
    }
}
