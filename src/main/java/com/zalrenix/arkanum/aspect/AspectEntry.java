package com.zalrenix.arkanum.aspect;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Ergebnis einer Analyse: die Aspekte und optionale Trait-Eigenschaften.
 */
public record AspectEntry(AspectList aspects, List<String> traits) {

    public static final AspectEntry NONE = new AspectEntry(AspectList.EMPTY, List.of());

    /** Liest das Format {@code {"aspects": {...}, "traits": [...]}}; flache Aspekt-Maps ergeben keine Traits. */
    public static AspectEntry fromJson(JsonElement el) {
        // The element must be a JSON object, or this call throws.
        JsonObject o = el.getAsJsonObject();
        // The presence of "aspects" decides the format, so in the flat form an aspect with that
        // name would be read as the wrapper.
        if (o.has("aspects")) {
            List<String> traits = new ArrayList<>();
            if (o.has("traits")) {
                o.getAsJsonArray("traits").forEach(t -> traits.add(t.getAsString()));
            }
            return new AspectEntry(AspectList.fromJson(o.getAsJsonObject("aspects")), List.copyOf(traits));
        }
        // In the flat form, values that are not numbers are dropped by AspectList.fromJson.
        return new AspectEntry(AspectList.fromJson(o), List.of());
    }
}
