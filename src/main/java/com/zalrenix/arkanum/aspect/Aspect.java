package com.zalrenix.arkanum.aspect;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.util.GsonHelper;

/**
 * Ein arkanisches Aspekt. Primäre Aspekte haben keine Komponenten;
 * komplexe Aspekte setzen sich aus ihren Komponenten zusammen.
 *
 * @param color RGB-Farbe (z.B. für Symbol und UI)
 */
public record Aspect(String id, String name, String description, int color, String symbol,
                     List<String> components, String nameEn, String descriptionEn) {

    /** Anzeigename in der gewählten Sprache. */
    public String name(boolean en) { return en ? nameEn : name; }

    public String description(boolean en) { return en ? descriptionEn : description; }

    /** Primäre Aspekte haben keine Komponenten. */
    public boolean isPrimal() {
        // A missing "components" key and an empty array both make the aspect primal.
        return components.isEmpty();
    }

    public static Aspect fromJson(String id, JsonObject o) {
        List<String> comps = new ArrayList<>();
        if (o.has("components")) {
            JsonArray arr = GsonHelper.m_13933_(o, "components");
            arr.forEach(e -> comps.add(e.getAsString()));
        }
        // The "#" is optional, and the default is white. Text that is not hex throws
        // NumberFormatException. Masking to 24 bits drops any alpha prefix, so "80ff8800" keeps
        // only ff8800.
        String colorStr = GsonHelper.m_13851_(o, "color", "#ffffff").replace("#", "");
        int color = (int) Long.parseLong(colorStr, 16) & 0xFFFFFF;
        // The id must not be empty because the default symbol takes its first character. The
        // English fields fall back to the German ones and then to the id or an empty string.
        return new Aspect(
                id,
                GsonHelper.m_13851_(o, "name", id),
                GsonHelper.m_13851_(o, "description", ""),
                color,
                GsonHelper.m_13851_(o, "symbol", id.substring(0, 1).toUpperCase(Locale.ROOT)),
                List.copyOf(comps),
                GsonHelper.m_13851_(o, "name_en", GsonHelper.m_13851_(o, "name", id)),
                GsonHelper.m_13851_(o, "description_en", GsonHelper.m_13851_(o, "description", "")));
    }
}
