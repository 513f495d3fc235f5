package com.zalrenix.arkanum;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Übersetzbare Spieltexte der Mod; alle Schlüssel beginnen mit {@code arkanum.}.
 */
public final class ModLang {

    private ModLang() {}

    /** Arkanum-Übersetzungsschlüssel als Komponente. */
    public static MutableComponent tr(String key, Object... args) {
        // Callers pass the key without the "arkanum." prefix.
        return Component.m_237110_("arkanum." + key, args);
    }

    public static MutableComponent spell(String id) {
        return Component.m_237115_("arkanum.spell." + id);
    }

    public static MutableComponent research(String id) {
        return Component.m_237115_("arkanum.research." + id);
    }

    public static MutableComponent aspect(String id) {
        return Component.m_237115_("arkanum.aspect." + id);
    }

    /** Zauberstufe ({@code arkanum.tier.0} bis {@code arkanum.tier.5}). */
    public static MutableComponent tier(int tier) {
        // Out-of-range tiers are clamped to an existing key: 7 gives arkanum.tier.5, and -1 gives
        // arkanum.tier.0.
        return Component.m_237115_("arkanum.tier." + Math.max(0, Math.min(5, tier)));
    }

    /**
     * Komponente für einen Stabtrait. Der deutsche Text bestimmt den
     * Übersetzungsschlüssel {@code arkanum.trait.<slug>} und dient als Rückfalltext.
     */
    public static MutableComponent trait(String germanText) {
        // Letters outside a-z, including umlauts, become separators, and leading or trailing
        // underscores are stripped: "Ein denkendes Wesen" becomes "ein_denkendes_wesen", and
        // "Über" becomes "ber".
        String slug = germanText.toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9]+", "_").replaceAll("^_+|_+$", "");
        return Component.m_264568_("arkanum.trait." + slug, germanText);
    }

    /** Seltenheitsstufe (0 gewöhnlich … 4 legendär) nach Gesamtstärke. */
    public static MutableComponent rarity(int strength) {
        // These thresholds must stay in step with AspectList.rarity. For example, a strength of 12
        // gives tier 2.
        int tier = strength < 5 ? 0 : strength < 10 ? 1 : strength < 16 ? 2 : strength < 24 ? 3 : 4;
        return Component.m_237115_("arkanum.rarity." + tier);
    }

    // Zahlenformatierung unabhängig von der Systemsprache (immer Punkt als Dezimaltrenner)
    public static String f1(double v) { return String.format(Locale.ROOT, "%.1f", v); }
    public static String f2(double v) { return String.format(Locale.ROOT, "%.2f", v); }
    /**
     * The value is rounded half up, so 2.5 gives "3".
     */
    public static String f0(double v) { return String.format(Locale.ROOT, "%.0f", v); }
}
