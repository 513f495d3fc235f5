// Stand-in for Minecraft's Font (the game is not served here): only what the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/**
 * Measures, cuts and wraps at a fixed 6 per character, unlike the game's per-glyph widths, and
 * wrapped lines drop their styles.
 */
public class Font {
    public static final int CHAR_WIDTH = 6;
    private final StringSplitter splitter = new StringSplitter();

    public int m_92895_(String text) { return StringSplitter.width(text); }
    public int m_92852_(FormattedText text) { return StringSplitter.width(text.getString()); }
    public int m_92724_(FormattedCharSequence text) { return StringSplitter.width(StringSplitter.text(text)); }
    public String m_92834_(String text, int maxWidth) { return StringSplitter.prefix(text, maxWidth); }
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String line : StringSplitter.wrap(text.getString(), maxWidth)) out.add(FormattedCharSequence.m_13714_(line, Style.f_131099_));
        return out;
    }
    public StringSplitter m_92865_() { return splitter; }
}
