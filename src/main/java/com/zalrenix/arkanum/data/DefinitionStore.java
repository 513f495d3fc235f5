/*
 * Stores data-driven definitions, once for the server and once for the client, together with the
 * raw JSON strings they came from. load(type, json) saves a key-sorted copy of the raw group, then
 * clears and rebuilds only the parsed maps of that group. Entries are parsed in key order; those
 * that fail are logged and left out. Spells are additionally ordered by tier and then id.
 * combine() searches the loaded aspects for one made of exactly two given components.
 */
package com.zalrenix.arkanum.data;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.aspect.Aspect;
import com.zalrenix.arkanum.aspect.AspectEntry;
import com.zalrenix.arkanum.aspect.DerivedAspects;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiConsumer;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/**
 * Speicher sämtlicher datengetriebenen Inhalte.
 *
 * Identisches Format auf Server und Client (es werden Roh-JSON-Zeichenfolgen synchronisiert).
 * Einträge werden nach ihrem Schlüssel sortiert eingelesen.
 */
public class DefinitionStore {
    /** Der Server wird vom Reload-Listener befüllt, der Client vom Sync-Paket. */
    public static final DefinitionStore SERVER = new DefinitionStore();
    public static final DefinitionStore CLIENT = new DefinitionStore();

    public static final String ASPECTS = "arkanum_aspects";
    public static final String ASPECT_MAP = "arkanum_aspect_map";
    public static final String RESEARCH = "arkanum_research";
    public static final String SPELLS = "arkanum_spells";
    /**
     * The type names double as data directory names; DataLoaders registers one listener per entry
     * of this list.
     */
    public static final List<String> TYPES = List.of(ASPECTS, ASPECT_MAP, RESEARCH, SPELLS);

    /** Rohformate: Gruppe → (Pfad → Json-Zeichenfolge), für die Synchronisation. */
    public final Map<String, Map<String, String>> raw = new HashMap<>();

    /**
     * Insertion-ordered, so iteration follows the key order in which forEach parses files.
     */
    public final Map<String, Aspect> aspects = new LinkedHashMap<>();
    /**
     * All aspect-map files merge into these tables; for the same key the file parsed later, by key
     * order, overwrites earlier ones.
     */
    public final Map<ResourceLocation, AspectEntry> itemAspects = new HashMap<>();
    public final Map<ResourceLocation, AspectEntry> blockAspects = new HashMap<>();
    public final Map<ResourceLocation, AspectEntry> entityAspects = new HashMap<>();
    public final Map<ResourceLocation, AspectEntry> structureAspects = new HashMap<>();
    /**
     * A list rather than a map, so the same tag can appear more than once, in parse order.
     */
    public final List<Map.Entry<TagKey<Item>, AspectEntry>> tagAspects = new ArrayList<>();
    public final Map<String, ResearchEntry> research = new LinkedHashMap<>();
    public final Map<String, SpellDefinition> spells = new LinkedHashMap<>();

    public static DefinitionStore get(boolean clientSide) {
        return clientSide ? CLIENT : SERVER;
    }

    /** Lädt eine Gruppe von Roh-JSON-Zeichenfolgen. */
    public void load(String type, Map<String, String> jsonById) {
        // Replaces this group's raw data with a key-sorted copy, so a synced packet always lists
        // entries in the same order.
        raw.put(type, new TreeMap<>(jsonById)); // deterministische Reihenfolge
        switch (type) {
            case ASPECTS -> {
                aspects.clear();
                forEach(jsonById, (id, j) -> aspects.put(id, Aspect.fromJson(id, j)));
            }
            case ASPECT_MAP -> {
                // Reloading aspect maps also resets DerivedAspects and all five lookup tables
                // before refilling them.
                DerivedAspects.clear();
                itemAspects.clear();
                blockAspects.clear();
                entityAspects.clear();
                structureAspects.clear();
                tagAspects.clear();
                forEach(jsonById, (id, j) -> {
                    readMap(j, "items", itemAspects);
                    readMap(j, "blocks", blockAspects);
                    readMap(j, "entities", entityAspects);
                    readMap(j, "structures", structureAspects);
                    // Each key becomes an item tag; an invalid key or value throws out of the
                    // consumer, so forEach logs it and the remaining tags of that file are not
                    // read, while entries already added stay.
                    if (j.has("tags")) {
                        for (var e : j.getAsJsonObject("tags").entrySet()) {
                            TagKey<Item> tag = TagKey.m_203882_(
                                    Registries.f_256913_, new ResourceLocation(e.getKey()));
                            tagAspects.add(Map.entry(tag, AspectEntry.fromJson(e.getValue())));
                        }
                    }
                });
            }
            case RESEARCH -> {
                research.clear();
                forEach(jsonById, (id, j) -> research.put(id, ResearchEntry.fromJson(id, j)));
            }
            case SPELLS -> {
                spells.clear();
                List<SpellDefinition> list = new ArrayList<>();
                forEach(jsonById, (id, j) -> list.add(SpellDefinition.fromJson(id, j)));
                // Sorted by tier, then id, e.g. tier 1 "b" comes before tier 2 "a"; the
                // LinkedHashMap keeps that order for all() and learnEntries().
                list.sort(Comparator.comparingInt(SpellDefinition::tier)
                        .thenComparing(SpellDefinition::id));
                list.forEach(s -> spells.put(s.id(), s));
            }
            // Unknown types are kept only in raw.
            default -> { }
        }
    }

    /**
     * A missing section adds nothing; a bad single entry is logged and skipped without stopping
     * the rest of the section.
     */
    private static void readMap(JsonObject j, String key, Map<ResourceLocation, AspectEntry> target) {
        if (!j.has(key)) return;
        for (var e : j.getAsJsonObject(key).entrySet()) {
            try {
                target.put(new ResourceLocation(e.getKey()), AspectEntry.fromJson(e.getValue()));
            } catch (Exception ex) {
                ArkanumMod.LOGGER.warn("Ungültiger Aspekt-Eintrag {}: {}", e.getKey(), ex.getMessage());
            }
        }
    }

    /** Parst sortiert nach Schlüssel (deterministisch) und ignoriert fehlerhafte Einträge. */
    private static void forEach(Map<String, String> jsonById,
                                BiConsumer<String, JsonObject> consumer) {
        // Iterates a sorted copy; anything thrown while parsing or consuming an entry is logged
        // and only that entry is lost.
        for (var e : new TreeMap<>(jsonById).entrySet()) {
            try {
                consumer.accept(e.getKey(), JsonParser.parseString(e.getValue()).getAsJsonObject());
            } catch (Exception ex) {
                ArkanumMod.LOGGER.error("Fehler beim Laden von {}: {}", e.getKey(), ex.toString());
            }
        }
    }

    /** Gibt den zusammengesetzten Aspekt für ein Aspektpaar zurück oder null. */
    public Aspect combine(String a, String b) {
        // The order of a and b does not matter: components [a, b] match both combine(a, b) and
        // combine(b, a); the first match in map order wins, otherwise null.
        for (Aspect asp : aspects.values()) {
            List<String> c = asp.components();
            if (c.size() == 2 && ((c.get(0).equals(a) && c.get(1).equals(b))
                    || (c.get(0).equals(b) && c.get(1).equals(a)))) {
                return asp;
            }
        }
        return null;
    }
}
