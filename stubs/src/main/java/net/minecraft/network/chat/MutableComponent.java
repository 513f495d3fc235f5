// Stand-in for Minecraft's MutableComponent (the game is not served here): only what the mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final String text;
    private final String key;
    private final String fallback;
    private final Object[] args;
    private final List<Component> siblings;
    private Style style;

    private MutableComponent(String text, String key, String fallback, Object[] args, List<Component> siblings, Style style) {
        this.text = text; this.key = key; this.fallback = fallback; this.args = args; this.siblings = siblings; this.style = style;
    }
    static MutableComponent literal(String text) { return new MutableComponent(Objects.requireNonNull(text), null, null, new Object[0], new ArrayList<>(), Style.f_131099_); }
    static MutableComponent translatable(String key, String fallback, Object[] args) { return new MutableComponent(null, Objects.requireNonNull(key), fallback, args == null ? new Object[0] : args, new ArrayList<>(), Style.f_131099_); }

    public String getText() { return text; }
    public String getKey() { return key; }
    public String getFallback() { return fallback; }
    public Object[] getArgs() { return args; }
    @Override public Style m_7383_() { return style; }
    @Override public List<Component> m_7360_() { return siblings; }
    public MutableComponent setStyle(Style s) { this.style = s; return this; }
    public MutableComponent m_7220_(Component c) { siblings.add(c); return this; }
    public MutableComponent m_130946_(String s) { return m_7220_(Component.m_237113_(s)); }
    public MutableComponent m_130938_(UnaryOperator<Style> op) { return setStyle(op.apply(style)); }
    public MutableComponent m_130940_(ChatFormatting f) { return setStyle(style.m_131140_(f)); }
    public MutableComponent m_130944_(ChatFormatting... fs) { return setStyle(style.applyFormats(fs)); }
    @Override public MutableComponent plainCopy() { return new MutableComponent(text, key, fallback, args, new ArrayList<>(), Style.f_131099_); }
    @Override public MutableComponent m_6881_() { return new MutableComponent(text, key, fallback, args, new ArrayList<>(siblings), style); }

    public String contentsString() {
        if (key == null) return text;
        // The format is looked up and split again on every call, whereas the game caches the split
        // format per language; the text produced is the same.
        String format = Language.m_128107_().m_118919_(key, fallback != null ? fallback : key);
        try {
            StringBuilder b = new StringBuilder();
            Matcher m = FORMAT.matcher(format);
            int pos = 0, next = 0;
            while (m.find(pos)) {
                b.append(format, pos, m.start());
                String type = m.group(2);
                String whole = format.substring(m.start(), m.end());
                if ("%".equals(type) && "%%".equals(whole)) b.append('%');
                else if ("s".equals(type)) {
                    String idx = m.group(1);
                    int i = idx != null ? Integer.parseInt(idx) - 1 : next++;
                    if (i < 0 || i >= args.length) throw new IllegalArgumentException("bad index");
                    Object a = args[i];
                    b.append(a instanceof Component c ? c.getString() : String.valueOf(a));
                } else throw new IllegalArgumentException("Unsupported format: '" + whole + "'");
                pos = m.end();
            }
            b.append(format.substring(pos));
            return b.toString();
        } catch (IllegalArgumentException e) {
            return format;
        }
    }
    @Override public String getString() { StringBuilder b = new StringBuilder(contentsString()); for (Component c : siblings) b.append(c.getString()); return b.toString(); }
    @Override public boolean equals(Object o) {
        return this == o || o instanceof MutableComponent m && Objects.equals(text, m.text) && Objects.equals(key, m.key) && Objects.equals(fallback, m.fallback)
                && Arrays.equals(args, m.args) && style.equals(m.style) && siblings.equals(m.siblings);
    }
    @Override public int hashCode() { return Objects.hash(text, key, fallback, Arrays.hashCode(args), style, siblings); }
    @Override public String toString() {
        String c = key == null ? "literal{" + text + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + (fallback != null ? ", fallback='" + fallback + "'" : "") + "}";
        return c + (style.isEmpty() ? "" : "[style=" + style + "]") + (siblings.isEmpty() ? "" : "[siblings=" + siblings + "]");
    }
}
