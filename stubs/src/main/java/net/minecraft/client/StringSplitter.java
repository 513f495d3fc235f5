// Stand-in for Minecraft's StringSplitter (the game is not served here): only what the mod calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/**
 * Every code point counts as 6 wide, and each § code is skipped together with the character after
 * it, unlike the game, which takes each width from the font's glyphs.
 */
public class StringSplitter {
    /**
     * The style argument is ignored here: each wrapped line becomes an unstyled literal.
     */
    public List<FormattedText> m_92432_(String text, int maxWidth, Style style) {
        List<FormattedText> out = new ArrayList<>();
        for (String line : wrap(text, maxWidth)) out.add(Component.m_237113_(line));
        return out;
    }

    public static int width(String text) {
        if (text == null) return 0;
        int w = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (cp == '\u00a7' && i < text.length()) { i += Character.charCount(text.codePointAt(i)); continue; }
            w += 6;
        }
        return w;
    }

    public static String prefix(String text, int maxWidth) {
        if (text == null) return "";
        int w = 0, i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            int n = Character.charCount(cp);
            if (cp == '\u00a7' && i + n < text.length()) { i += n + Character.charCount(text.codePointAt(i + n)); continue; }
            if (w + 6 > maxWidth) break;
            w += 6;
            i += n;
        }
        return text.substring(0, i);
    }

    public static List<String> wrap(String text, int maxWidth) {
        List<String> out = new ArrayList<>();
        for (String para : text.split("\n", -1)) {
            if (para.isEmpty()) { out.add(""); continue; }
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ", -1)) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (width(candidate) <= maxWidth) { line.setLength(0); line.append(candidate); continue; }
                if (line.length() > 0) { out.add(line.toString()); line.setLength(0); }
                while (width(word) > maxWidth) {
                    String head = prefix(word, maxWidth);
                    if (head.isEmpty()) head = word.substring(0, Character.charCount(word.codePointAt(0)));
                    out.add(head);
                    word = word.substring(head.length());
                }
                line.append(word);
            }
            out.add(line.toString());
        }
        return out;
    }

    public static String text(FormattedCharSequence seq) {
        StringBuilder sb = new StringBuilder();
        seq.m_13731_((i, style, cp) -> { sb.appendCodePoint(cp); return true; });
        return sb.toString();
    }
}
