// Stand-in for Minecraft's ChatFormatting (the game is not served here): only what the mod calls.
package net.minecraft;

public enum ChatFormatting {
    BLACK('0', 0x000000), DARK_BLUE('1', 0x0000AA), DARK_GREEN('2', 0x00AA00), DARK_AQUA('3', 0x00AAAA),
    DARK_RED('4', 0xAA0000), DARK_PURPLE('5', 0xAA00AA), GOLD('6', 0xFFAA00), GRAY('7', 0xAAAAAA),
    DARK_GRAY('8', 0x555555), BLUE('9', 0x5555FF), GREEN('a', 0x55FF55), AQUA('b', 0x55FFFF),
    RED('c', 0xFF5555), LIGHT_PURPLE('d', 0xFF55FF), YELLOW('e', 0xFFFF55), WHITE('f', 0xFFFFFF),
    OBFUSCATED('k', true), BOLD('l', true), STRIKETHROUGH('m', true), UNDERLINE('n', true), ITALIC('o', true),
    RESET('r', false);

    private final char code;
    private final boolean isFormat;
    private final Integer color;
    ChatFormatting(char code, int color) { this.code = code; this.isFormat = false; this.color = color; }
    ChatFormatting(char code, boolean isFormat) { this.code = code; this.isFormat = isFormat; this.color = null; }
    public char getChar() { return code; }
    public boolean isFormat() { return isFormat; }
    public boolean isColor() { return !isFormat && this != RESET; }
    public Integer getColor() { return color; }
    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }
    /**
     * Needs the exact lower-case name here; Minecraft lower-cases and strips non-letters first, so
     * "DARK_RED" finds a value there but null here.
     */
    public static ChatFormatting getByName(String name) { for (ChatFormatting f : values()) if (f.getName().equals(name)) return f; return null; }
    @Override public String toString() { return "\u00a7" + code; }
}
