/*
 * Reads handbook chapters from the resource handbook/handbook.json into Chapter records. Each call
 * to load builds a fresh list. Any failure is logged, and the chapters parsed before it are still
 * returned.
 */
package com.zalrenix.arkanum.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrenix.arkanum.ArkanumMod;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.GsonHelper;

/**
 * Handbuch-Inhalte aus der Ressourcen-Datei {@code handbook/handbook.json},
 * zweisprachig (de/en). Ressourcenpakete können die Datei ersetzen.
 */
public final class Handbook {

    /** Ein Kapitel: Symbol-Gegenstand, Überschrift (de/en) und Zeilen je Sprache. */
    public record Chapter(String id, String icon, String titleDe, String titleEn,
                          List<String> de, List<String> en, String auto) {
        /**
         * Missing texts come back as an empty string or an empty list rather than null, because
         * load fills in those defaults.
         */
        public String title(boolean english) { return english ? titleEn : titleDe; }
        public List<String> lines(boolean english) { return english ? en : de; }
    }

    private Handbook() {}

    public static List<Chapter> load() {
        List<Chapter> out = new ArrayList<>();
        try {
            Optional<Resource> res = Minecraft.m_91087_().m_91098_()
                    .m_213713_(ArkanumMod.id("handbook/handbook.json"));
            // A missing resource gives an empty list without a log entry.
            if (res.isEmpty()) return out;
            try (Reader reader = res.get().m_215508_()) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                // If the chapters array is missing or an entry is not an object, the exception is
                // caught below and logged. Chapters already added are still returned.
                for (JsonElement el : GsonHelper.m_13933_(root, "chapters")) {
                    JsonObject entry = el.getAsJsonObject();
                    // A missing icon defaults to minecraft:book, and the other text fields default
                    // to the empty string.
                    out.add(new Chapter(
                            GsonHelper.m_13851_(entry, "id", ""),
                            GsonHelper.m_13851_(entry, "icon", "minecraft:book"),
                            GsonHelper.m_13851_(entry, "title_de", ""),
                            GsonHelper.m_13851_(entry, "title_en", ""),
                            strings(entry, "de"),
                            strings(entry, "en"),
                            GsonHelper.m_13851_(entry, "auto", "")));
                }
            }
        } catch (Exception e) {
            ArkanumMod.LOGGER.error("Handbuch konnte nicht geladen werden", e);
        }
        return out;
    }

    /**
     * A missing key yields an empty list. A non-string element throws, which ends the whole load
     * in the catch block of load.
     */
    private static List<String> strings(JsonObject entry, String key) {
        List<String> list = new ArrayList<>();
        if (entry.has(key)) {
            JsonArray arr = entry.getAsJsonArray(key);
            arr.forEach(e -> list.add(e.getAsString()));
        }
        return list;
    }
}
