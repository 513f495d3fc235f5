/*
 * Converts aspect-to-amount maps between JSON objects and network buffers, and sums them. Every
 * map created here is a LinkedHashMap, so insertion order carries through to write.
 */
package com.zalrenix.arkanum.recipe;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;

/** JSON/Netzwerk-Helfer für Aspekt→Menge-Maps. */
public final class AspectCost {

    private AspectCost() {}

    public static Map<String, Integer> fromJson(JsonObject obj) {
        Map<String, Integer> m = new LinkedHashMap<>();
        if (obj != null) {
            for (var e : obj.entrySet()) {
                int v = e.getValue().getAsInt();
                // Non-positive amounts are dropped, so {ignis: 3, aqua: 0} yields {ignis=3}. A
                // null object yields an empty map.
                if (v > 0) m.put(e.getKey(), v);
            }
        }
        return m;
    }

    public static void write(FriendlyByteBuf buf, Map<String, Integer> m) {
        buf.m_130130_(m.size());
        m.forEach((k, v) -> {
            buf.m_130070_(k);
            buf.m_130130_(v);
        });
    }

    public static Map<String, Integer> read(FriendlyByteBuf buf) {
        Map<String, Integer> m = new LinkedHashMap<>();
        // Reads the count first, then the name and amount pairs, mirroring write.
        int n = buf.m_130242_();
        for (int i = 0; i < n; i++) m.put(buf.m_130277_(), buf.m_130242_());
        return m;
    }

    public static int total(Map<String, Integer> m) {
        int t = 0;
        for (int v : m.values()) t += v;
        return t;
    }
}
