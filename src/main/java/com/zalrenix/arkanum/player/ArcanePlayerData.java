/*
 * Holds one player's arcane progress as a Forge capability that callers reach through get. This
 * covers research ids, scanned keys, discovered aspects, flags, aspect points, spell levels,
 * cooldown end times and a few scalar stats. The setters keep their own ranges: tier 0 to 5,
 * instability 0 to 100, and knowledge never below 0. The collection accessors return the live sets
 * and maps. save and load turn the whole state into one compound tag and back; copyFrom and reset
 * reuse that round trip, and the instability pair decides when a resync is worthwhile.
 */
package com.zalrenix.arkanum.player;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

/**
 * Per-Spieler-Forschungsdaten als Capability. Reines NBT <-> Map/Feld-Modell, dadurch
 * werden {@link #save()} / {@link #load(CompoundTag)} gespiegelt — das hält das
 * persistente Format symmetrisch zum Netzwerkpaket.
 */
public class ArcanePlayerData {

    /** Capability-Instanz. */
    public static final Capability<ArcanePlayerData> CAPABILITY =
            CapabilityManager.get(new CapabilityToken<>() {});

    /**
     * Indexed directly by tier, so its six entries must match the 0 to 5 clamp used in setTier and
     * load.
     */
    public static final String[] TIER_NAMES = {
            "Unwissender", "Lehrling", "Adept", "Thaumaturg", "Erzmagier", "Arkanmeister"
    };

    /**
     * Linked sets keep insertion order, so saved lists come out in the order entries were added;
     * the hash maps for aspect points and cooldowns have no fixed order.
     */
    private final Set<String> research = new LinkedHashSet<>();
    private final Set<String> scanned = new LinkedHashSet<>();
    private final Set<String> discoveredAspects = new LinkedHashSet<>();
    private final Map<String, Integer> aspectPoints = new HashMap<>();
    private final Map<String, Integer> spellLevels = new LinkedHashMap<>();
    private final Set<String> flags = new LinkedHashSet<>();
    private int knowledge;
    private int tier;
    private float instability;
    private String selectedSpell = "";
    private int spellsCast;
    /**
     * Holds the absolute game time at which each spell's cooldown ends; getCooldownEnd returns 0
     * for a spell with no entry.
     */
    private final Map<String, Long> cooldowns = new HashMap<>();
    /**
     * Not saved, so a new or freshly loaded instance compares against 0 until the first sync marks
     * it.
     */
    private float lastSyncedInstability;

    /**
     * Empty when the player has no attached or valid capability, so callers must handle absence.
     */
    public static Optional<ArcanePlayerData> get(Player player) {
        return player.getCapability(CAPABILITY).resolve();
    }

    // ------------------------------------------------------------------ Forschung
    public boolean hasResearch(String id) { return research.contains(id); }
    /**
     * Returns the live set; changes made through it alter this player's state directly.
     */
    public Set<String> research() { return research; }
    public void addResearch(String id) { research.add(id); }

    public boolean hasScanned(String key) { return scanned.contains(key); }
    public Set<String> scanned() { return scanned; }
    /**
     * True only when the key was new, so callers can react once per first scan.
     */
    public boolean addScan(String key) { return scanned.add(key); }

    public boolean knowsAspect(String id) { return discoveredAspects.contains(id); }
    public Set<String> discoveredAspects() { return discoveredAspects; }
    public boolean discoverAspect(String id) { return discoveredAspects.add(id); }

    public int getAspectPoints(String id) { return aspectPoints.getOrDefault(id, 0); }
    /**
     * A missing id starts from the amount, and there is no floor: 3 points plus 4 gives 7, then
     * plus -10 gives -3.
     */
    public void addAspectPoints(String id, int amount) { aspectPoints.merge(id, amount, Integer::sum); }
    public Map<String, Integer> aspectPoints() { return aspectPoints; }

    // ------------------------------------------------------------------ Status
    public int getKnowledge() { return knowledge; }
    /**
     * Floors at zero, so 3 plus -5 yields 0, not -2.
     */
    public void addKnowledge(int amount) { knowledge = Math.max(0, knowledge + amount); }

    public int getTier() { return tier; }

    /**
     * The clamp keeps getTierName inside TIER_NAMES; setTier(9) stores 5, whose name is
     * Arkanmeister.
     */
    public void setTier(int tier) { this.tier = Math.max(0, Math.min(5, tier)); }

    public String getTierName() { return TIER_NAMES[tier]; }

    // ------------------------------------------------------------------ Flags / Zauber
    public boolean hasFlag(String flag) { return flags.contains(flag); }
    public boolean addFlag(String flag) { return flags.add(flag); }
    public Set<String> flags() { return flags; }

    /**
     * A spell counts as known when it has an entry, so one set to level 0 is known, yet
     * getSpellLevel returns 0 for known and unknown ids alike.
     */
    public boolean knowsSpell(String id) { return spellLevels.containsKey(id); }
    public int getSpellLevel(String id) { return spellLevels.getOrDefault(id, 0); }
    public void setSpellLevel(String id, int level) { spellLevels.put(id, level); }
    public Map<String, Integer> spellLevels() { return spellLevels; }

    public String getSelectedSpell() { return selectedSpell; }
    public void setSelectedSpell(String id) { this.selectedSpell = id == null ? "" : id; }

    public int getSpellsCast() { return spellsCast; }
    public void incrementSpellsCast() { spellsCast++; }

    public long getCooldownEnd(String spell) { return cooldowns.getOrDefault(spell, 0L); }
    public void setCooldownEnd(String spell, long gameTime) { cooldowns.put(spell, gameTime); }

    public float getInstability() { return instability; }

    public void setInstability(float amount) {
        instability = Math.max(0F, Math.min(100.0F, amount));
    }

    /** Erhöht die Instabilität; das Flag "void_heart" halbiert den Zuwachs. */
    public void addInstability(float amount) {
        if (amount > 0 && flags.contains("void_heart")) {
            // Only gains are halved and losses pass at full size: +10 becomes +5 with the flag,
            // -10 stays -10, and setInstability then clamps the sum.
            amount *= 0.5F;
        }
        setInstability(instability + amount);
    }

    /** Sync-Drossel: nur senden, wenn sich die Instabilität merklich verändert hat. */
    public boolean instabilityNeedsSync() {
        // With 20.0 last synced, a current 20.4 gives false and 20.5 gives true; moves in either
        // direction count.
        return Math.abs(lastSyncedInstability - instability) >= 0.5F;
    }

    public void markInstabilitySynced() {
        lastSyncedInstability = instability;
    }

    // ----------------------------------------------------- (De-)Serialisierung
    public CompoundTag save() {
        // Sets become string lists, the two integer maps become nested compounds keyed by id, and
        // cooldowns a compound of longs; each key must match the one load reads.
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("research", writeSet(research));
        tag.m_128365_("scanned", writeSet(scanned));
        tag.m_128365_("aspects", writeSet(discoveredAspects));
        tag.m_128365_("flags", writeSet(flags));
        CompoundTag points = new CompoundTag();
        aspectPoints.forEach(points::m_128405_);
        tag.m_128365_("aspectPoints", points);
        CompoundTag spells = new CompoundTag();
        spellLevels.forEach(spells::m_128405_);
        tag.m_128365_("spells", spells);
        tag.m_128405_("knowledge", knowledge);
        tag.m_128405_("tier", tier);
        tag.m_128350_("instability", instability);
        tag.m_128359_("selected", selectedSpell);
        tag.m_128405_("spellsCast", spellsCast);
        CompoundTag cd = new CompoundTag();
        cooldowns.forEach(cd::m_128356_);
        tag.m_128365_("cooldowns", cd);
        return tag;
    }

    public void load(CompoundTag tag) {
        // Each collection is cleared before it is filled, so loading replaces the state instead of
        // merging; reset relies on missing keys leaving collections empty and numbers at zero.
        readSet(tag, "research", research);
        readSet(tag, "scanned", scanned);
        readSet(tag, "aspects", discoveredAspects);
        readSet(tag, "flags", flags);
        aspectPoints.clear();
        CompoundTag points = tag.m_128469_("aspectPoints");
        for (String k : points.m_128431_()) {
            aspectPoints.put(k, points.m_128451_(k));
        }
        spellLevels.clear();
        CompoundTag spells = tag.m_128469_("spells");
        for (String k : spells.m_128431_()) {
            spellLevels.put(k, spells.m_128451_(k));
        }
        knowledge = tag.m_128451_("knowledge");
        // Stored tiers are clamped like setTier, so a stored 7 loads as 5.
        tier = Math.max(0, Math.min(5, tag.m_128451_("tier")));
        instability = tag.m_128457_("instability");
        selectedSpell = tag.m_128461_("selected");
        spellsCast = tag.m_128451_("spellsCast");
        cooldowns.clear();
        CompoundTag cd = tag.m_128469_("cooldowns");
        for (String k : cd.m_128431_()) {
            cooldowns.put(k, cd.m_128454_(k));
        }
    }

    /** Kopiert alle Daten aus einer anderen Instanz (Tod/Dimensionswechsel). */
    public void copyFrom(ArcanePlayerData other) {
        // Going through the tag gives the copy exactly what persistence keeps; the cooldown map is
        // then refilled entry by entry from the other instance, and lastSyncedInstability is not
        // copied.
        load(other.save());
        cooldowns.clear();
        cooldowns.putAll(other.cooldowns);
    }

    /** Setzt alles auf Anfangswerte zurück. */
    public void reset() {
        // An empty tag makes load clear every collection and reset the number fields.
        load(new CompoundTag());
        cooldowns.clear();
    }

    private static ListTag writeSet(Set<String> set) {
        ListTag list = new ListTag();
        // Each entry becomes one string element, in the set's iteration order.
        set.forEach(s -> list.add(StringTag.m_129297_(s)));
        return list;
    }

    private static void readSet(CompoundTag tag, String key, Set<String> target) {
        target.clear();
        // 8 = String-Tag-Typ
        ListTag list = tag.m_128437_(key, 8);
        for (int i = 0; i < list.size(); i++) {
            target.add(list.m_128778_(i));
        }
    }
}
