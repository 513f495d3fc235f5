// Stand-in for Minecraft's Language (the game is not served here): only what the mod calls.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/**
 * Starts empty, unlike the game's bundled English table, and flattens text to one unstyled string
 * where the game keeps each segment's style.
 */
public abstract class Language {
    private static volatile Language instance = fromMap(new HashMap<>());
    public static Language m_128107_() { return instance; }
    public static void m_128114_(Language language) { instance = language; }
    public static Language fromMap(Map<String, String> table) {
        Map<String, String> map = new HashMap<>(table);
        return new Language() {
            @Override public String m_118919_(String key, String fallback) { return map.getOrDefault(key, fallback); }
            @Override public boolean m_6722_(String key) { return map.containsKey(key); }
            @Override public boolean m_6627_() { return false; }
            @Override public FormattedCharSequence m_5536_(FormattedText text) { return FormattedCharSequence.m_13714_(text.getString(), Style.f_131099_); }
        };
    }
    public String getOrDefault(String key) { return m_118919_(key, key); }
    public abstract String m_118919_(String key, String fallback);
    public abstract boolean m_6722_(String key);
    public abstract boolean m_6627_();
    public abstract FormattedCharSequence m_5536_(FormattedText text);
}
