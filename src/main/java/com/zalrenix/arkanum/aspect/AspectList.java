/*
 * Holds a map from aspect id to amount and derives a total strength from it. Both rarity and
 * rarityColor sort that total into five bands with the limits 5, 10, 16 and 24. The constructor
 * stores the given map without copying it, and map() returns that same object, so changes through
 * either one reach the list. EMPTY wraps an immutable empty map.
 */
package com.zalrenix.arkanum.aspect;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bündel arkaner Aspekte mit Mengen, z.B. {"wissen": 3, "geist": 2}.
 */
public class AspectList {

    public static final AspectList EMPTY = new AspectList(Collections.emptyMap());

    private final Map<String, Integer> amounts;

    public AspectList(Map<String, Integer> amounts) {
        this.amounts = amounts;
    }

    public static AspectList fromJson(JsonObject obj) {
        Map<String, Integer> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
            // Values that are not numbers are skipped silently, and a decimal such as 2.7 is
            // truncated to 2 by getAsInt.
            if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isNumber()) {
                map.put(e.getKey(), e.getValue().getAsInt());
            }
        }
        return new AspectList(map);
    }

    public Map<String, Integer> map() {
        return amounts;
    }

    public boolean isEmpty() {
        return amounts.isEmpty();
    }

    /** Gesamtstärke aller Aspekte. */
    public int strength() {
        // Negative amounts lower the total, and an empty map gives 0.
        return amounts.values().stream().mapToInt(Integer::intValue).sum();
    }

    /** Seltenheitsstufe nach Gesamtstärke. */
    public String rarity() {
        // For example, {"wissen": 3, "geist": 2} sums to 5, which gives "Ungewöhnlich"; a sum of 4
        // would give "Gewöhnlich".
        int s = strength();
        if (s < 5) return "Gewöhnlich";
        if (s < 10) return "Ungewöhnlich";
        if (s < 16) return "Selten";
        if (s < 24) return "Episch";
        return "Legendär";
    }

    /** RGB-Farbe der Seltenheit. */
    public int rarityColor() {
        int s = strength();
        if (s < 5) return 0xAAAAAA;
        if (s < 10) return 0x55FF55;
        if (s < 16) return 0x5599FF;
        if (s < 24) return 0xCC55FF;
        return 0xFFAA00;
    }
}
