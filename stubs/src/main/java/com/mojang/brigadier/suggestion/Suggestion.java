// Stand-in for Brigadier's Suggestion (the game is not served here): one completion for a span of the input.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.context.StringRange;
import java.util.Objects;

public class Suggestion implements Comparable<Suggestion> {
    private final StringRange range;
    private final String text;
    private final Message tooltip;
    public Suggestion(StringRange range, String text) { this(range, text, null); }
    public Suggestion(StringRange range, String text, Message tooltip) { this.range = range; this.text = text; this.tooltip = tooltip; }
    public StringRange getRange() { return range; }
    public String getText() { return text; }
    public Message getTooltip() { return tooltip; }
    public String apply(String input) {
        if (range.getStart() == 0 && range.getEnd() == input.length()) return text;
        StringBuilder b = new StringBuilder();
        if (range.getStart() > 0) b.append(input, 0, range.getStart());
        b.append(text);
        if (range.getEnd() < input.length()) b.append(input.substring(range.getEnd()));
        return b.toString();
    }
    public Suggestion expand(String command, StringRange range) {
        if (range.equals(this.range)) return this;
        StringBuilder b = new StringBuilder();
        if (range.getStart() < this.range.getStart()) b.append(command, range.getStart(), this.range.getStart());
        b.append(text);
        if (range.getEnd() > this.range.getEnd()) b.append(command, this.range.getEnd(), range.getEnd());
        return new Suggestion(range, b.toString(), tooltip);
    }
    public int compareTo(Suggestion o) { return text.compareTo(o.text); }
    public int compareToIgnoreCase(Suggestion b) { return text.compareToIgnoreCase(b.text); }
    public boolean equals(Object o) { return o instanceof Suggestion s && range.equals(s.range) && text.equals(s.text) && Objects.equals(tooltip, s.tooltip); }
    public int hashCode() { return Objects.hash(range, text, tooltip); }
    /**
     * Leaves out the tooltip, which Brigadier's toString also prints.
     */
    public String toString() { return "Suggestion{range=" + range + ", text='" + text + "'}"; }
}
