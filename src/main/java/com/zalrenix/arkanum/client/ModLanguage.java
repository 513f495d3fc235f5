/*
 * Wraps the current Language so that the mod's own keys are answered from an English or German
 * table chosen by client config, and everything else is passed to the wrapped parent. The two
 * tables are static, so reload updates every wrapper at once. ensureInstalled loads the tables
 * once and installs a wrapper only if none is present. refresh re-wraps the underlying parent
 * without nesting wrappers.
 */
package com.zalrenix.arkanum.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.ClientConfig;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.FormattedCharSequence;

/**
 * Eigene Übersetzungen aus {@code lang/en_us.json} und {@code lang/de_de.json},
 * unabhängig von der Spielsprache über die Client-Einstellung wählbar. Alle
 * anderen Schlüssel und die übrige Sprachlogik liefert die ursprüngliche Sprache.
 */
public final class ModLanguage extends Language {

    /**
     * These maps are shared by all instances, so reloading them changes the lookups without
     * installing a new wrapper.
     */
    private static final Map<String, String> EN = new HashMap<>();
    private static final Map<String, String> DE = new HashMap<>();

    /**
     * Set by reload, so that ensureInstalled loads the files only the first time.
     */
    private static boolean loaded;

    private final Language parent;

    private ModLanguage(Language parent) {
        this.parent = parent;
    }

    /**
     * Both tables are cleared before reading, so keys removed from the files disappear. A missing
     * file leaves its table empty.
     */
    public static void reload() {
        EN.clear();
        DE.clear();
        read("lang/en_us.json", EN);
        read("lang/de_de.json", DE);
        loaded = true;
    }

    private static void read(String path, Map<String, String> target) {
        try {
            Optional<Resource> res = Minecraft.m_91087_().m_91098_()
                    .m_213713_(ArkanumMod.id(path));
            if (res.isEmpty()) return;
            try (Reader reader = res.get().m_215508_()) {
                JsonObject obj = JsonParser.parseReader(reader).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                    // A non-string value throws, and the file is then logged and abandoned.
                    // Entries put before the failure stay in the table.
                    target.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } catch (Exception e) {
            ArkanumMod.LOGGER.warn("Arkanum-Sprachdatei {} konnte nicht gelesen werden: {}", path, e.toString());
        }
    }

    /** Beim Start: erste Daten laden und die eigene Sprache einmal einhängen. */
    public static void ensureInstalled() {
        if (!loaded) reload();
        Language current = Language.m_128107_();
        // The check prevents a second wrapper being placed over an existing one.
        if (!(current instanceof ModLanguage)) {
            Language.m_128114_(new ModLanguage(current));
        }
    }

    /** Eigene Sprache frisch über der ursprünglichen Sprache einhängen. */
    public static void refresh() {
        Language current = Language.m_128107_();
        // Unwrapping one level means repeated refresh calls keep exactly one wrapper over the
        // underlying language.
        Language base = current instanceof ModLanguage m ? m.parent : current;
        Language.m_128114_(new ModLanguage(base));
    }

    /** Die Übersetzungstabelle für die gewählte Sprache; {@code null} folgt der Spielsprache. */
    private static Map<String, String> active() {
        String v;
        try {
            // If reading the setting fails, English is used. Any value other than de or en returns
            // null, and lookups then go to the parent.
            v = ClientConfig.LANGUAGE.get();
        } catch (Exception e) {
            v = "en";
        }
        if ("de".equalsIgnoreCase(v)) return DE;
        if ("en".equalsIgnoreCase(v)) return EN;
        return null;
    }

    /**
     * For example, arkanum.x matches by prefix and item.arkanum.wand matches by the .arkanum.
     * part. Other keys always go to the parent.
     */
    private static boolean ours(String key) {
        return key.startsWith("arkanum.") || key.contains(".arkanum.")
                || key.equals("itemGroup.arkanum") || key.equals("key.categories.arkanum");
    }

    @Override
    public String m_118919_(String key, String fallback) {
        // The lookup falls through to the parent when the key is not ours, when no table is
        // selected, or when the table lacks the key.
        if (ours(key)) {
            Map<String, String> map = active();
            if (map != null) {
                String v = map.get(key);
                if (v != null) return v;
            }
        }
        return parent.m_118919_(key, fallback);
    }

    @Override
    public boolean m_6722_(String key) {
        if (ours(key)) {
            Map<String, String> map = active();
            if (map != null && map.containsKey(key)) return true;
        }
        return parent.m_6722_(key);
    }

    /**
     * Text direction and text ordering are delegated to the parent unchanged.
     */
    @Override
    public boolean m_6627_() {
        return parent.m_6627_();
    }

    @Override
    public FormattedCharSequence m_5536_(FormattedText text) {
        return parent.m_5536_(text);
    }
}
