package com.zalrenix.arkanum.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.GsonHelper;

/**
 * Forschungseintrag für das Grimoire-Raster.
 *
 * <p><b>Text-Lokalisierung</b>: {@code title}/{@code text} bilden den deutschen Text,
 * {@code title_en}/{@code text_en} den optionalen englischen; fehlen diese, wird der
 * deutsche Text verwendet.
 *
 * <p>Voraussetzungen unter {@code requires}: {@code research} (Eltern-Einträge),
 * {@code tier}, {@code scans}/{@code scan_count}, {@code flags} sowie eine
 * {@code items}-Liste mit optionalem {@code consume}-Bit. Kosten unter {@code cost}:
 * {@code knowledge} und {@code aspects}. {@code unlocks} listet die freigeschalteten Inhalte.
 */
public record ResearchEntry(String id, String category, String title, List<String> text,
                            int x, int y, String icon, List<String> parents,
                            boolean hidden, boolean auto,
                            int requiredTier, int grantsTier, int knowledgeCost,
                            Map<String, Integer> aspectCost,
                            List<String> scans, int scanCount, List<String> flags,
                            List<ItemRequirement> items, List<String> unlocks,
                            String titleEn, List<String> textEn) {

    /** Der Titel auf Englisch oder Deutsch. */
    public String title(boolean en) { return en ? titleEn : title; }

    /** Der Text auf Englisch oder Deutsch. */
    public List<String> text(boolean en) { return en ? textEn : text; }

    /** Benötigter Gegenstand samt Anzahl; {@code consume} markiert, ob er verbraucht wird. */
    public record ItemRequirement(String item, int count, boolean consume) {}

    /**
     * Every field has a default except the id and each item's name, so a nearly empty object still
     * yields an entry.
     */
    public static ResearchEntry fromJson(String id, JsonObject j) {
        List<String> text = new ArrayList<>();
        if (j.has("text")) {
            var t = j.get("text");
            // Text may be a single string or an array of paragraphs.
            if (t.isJsonArray()) t.getAsJsonArray().forEach(e -> text.add(e.getAsString()));
            else text.add(t.getAsString());
        }
        // A missing requires or cost block is read as an empty object, so all of its lookups fall
        // back to defaults.
        JsonObject req = j.has("requires") ? j.getAsJsonObject("requires") : new JsonObject();
        JsonObject cost = j.has("cost") ? j.getAsJsonObject("cost") : new JsonObject();

        Map<String, Integer> aspectCost = new LinkedHashMap<>();
        if (cost.has("aspects")) {
            for (var e : cost.getAsJsonObject("aspects").entrySet()) {
                // Keeps the JSON order, which is the order the costs are listed in JEI.
                aspectCost.put(e.getKey(), e.getValue().getAsInt());
            }
        }
        List<ItemRequirement> items = new ArrayList<>();
        if (req.has("items")) {
            for (var e : req.getAsJsonArray("items")) {
                JsonObject o = e.getAsJsonObject();
                items.add(new ItemRequirement(
                        GsonHelper.m_13906_(o, "item"),
                        GsonHelper.m_13824_(o, "count", 1),
                        GsonHelper.m_13855_(o, "consume", false)));
            }
        }
        // Defaults are category "grundlagen", title equal to the id, icon "minecraft:book",
        // grants_tier -1, and 0 for position, tier, knowledge and scan count.
        return new ResearchEntry(
                id,
                GsonHelper.m_13851_(j, "category", "grundlagen"),
                GsonHelper.m_13851_(j, "title", id),
                List.copyOf(text),
                GsonHelper.m_13824_(j, "x", 0),
                GsonHelper.m_13824_(j, "y", 0),
                GsonHelper.m_13851_(j, "icon", "minecraft:book"),
                strings(req, "research"),
                GsonHelper.m_13855_(j, "hidden", false),
                GsonHelper.m_13855_(j, "auto", false),
                GsonHelper.m_13824_(req, "tier", 0),
                GsonHelper.m_13824_(j, "grants_tier", -1),
                GsonHelper.m_13824_(cost, "knowledge", 0),
                aspectCost,
                strings(req, "scans"),
                GsonHelper.m_13824_(req, "scan_count", 0),
                strings(req, "flags"),
                items,
                strings(j, "unlocks"),
                GsonHelper.m_13851_(j, "title_en", GsonHelper.m_13851_(j, "title", id)),
                j.has("text_en") ? readText(j.get("text_en")) : List.copyOf(text));
    }

    /** Liest einen Text als einzelne Zeichenfolge oder als Array von Absätzen. */
    private static List<String> readText(JsonElement t) {
        List<String> out = new ArrayList<>();
        if (t.isJsonArray()) t.getAsJsonArray().forEach(e -> out.add(e.getAsString()));
        else out.add(t.getAsString());
        return List.copyOf(out);
    }

    private static List<String> strings(JsonObject obj, String key) {
        // An absent key gives an empty immutable list, never null.
        if (!obj.has(key)) return List.of();
        JsonArray arr = obj.getAsJsonArray(key);
        List<String> out = new ArrayList<>();
        arr.forEach(e -> out.add(e.getAsString()));
        return List.copyOf(out);
    }
}
