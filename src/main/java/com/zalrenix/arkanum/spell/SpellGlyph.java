package com.zalrenix.arkanum.spell;

/**
 * Spell modifier glyphs: each scales power, range, mana cost, cooldown and
 * instability of a spell.
 */
public enum SpellGlyph {
    //        id            power range mana   cool   instab echo   color     symbol
    MACHT   ("macht",        1.30f, 1.00f, 1.35f, 1.00f, 1.15f, false, 0xFF6A4A, "✹"),
    /**
     * Factors multiply the spell's values: above 1 raises them and below 1 lowers them. Example:
     * MACHT gives ×1.30 damage for ×1.35 mana.
     */
    WEITE   ("weite",        1.00f, 1.50f, 1.15f, 1.00f, 1.00f, false, 0x7FB2FF, "➶"),
    SPARSAMKEIT("sparsamkeit", 0.90f, 1.00f, 0.65f, 1.00f, 1.00f, false, 0x6FD08C, "♦"),
    EILE    ("eile",         1.00f, 1.00f, 1.10f, 0.55f, 1.35f, false, 0xFFE08A, "⚡"),
    RUHE    ("ruhe",         1.00f, 1.00f, 1.10f, 1.10f, 0.40f, false, 0xC0C8D8, "☯"),
    ECHO    ("echo",         1.00f, 1.00f, 1.60f, 1.30f, 1.30f, true,  0xB48CFF, "∞");

    public final String id;
    public final String symbol;
    public final float power, range, mana, cooldown, instability;
    /** The spell resonates a second time shortly after casting. */
    public final boolean echo;
    public final int color;

    /** Echo: damage fraction of the delayed re-resonance… */
    public static final float ECHO_POWER = 0.5f;
    /** …and its delay in server ticks (0.75 s). */
    public static final int ECHO_DELAY = 15;

    /**
     * The parameter order differs from the table header: symbol comes last, after color.
     */
    SpellGlyph(String id, float power, float range, float mana, float cooldown,
               float instability, boolean echo, int color, String symbol) {
        this.id = id;
        this.power = power;
        this.range = range;
        this.mana = mana;
        this.cooldown = cooldown;
        this.instability = instability;
        this.echo = echo;
        this.color = color;
        this.symbol = symbol;
    }

    /**
     * Returns null for an unknown id, so callers must handle a missing glyph.
     */
    public static SpellGlyph byId(String id) {
        for (SpellGlyph g : values()) if (g.id.equals(id)) return g;
        return null;
    }
}
