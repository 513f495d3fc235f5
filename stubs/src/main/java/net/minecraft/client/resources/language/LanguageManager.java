// Stand-in for Minecraft's LanguageManager (the game is not served here): only what the mod calls.
package net.minecraft.client.resources.language;

public class LanguageManager {
    private String selected;

    public LanguageManager(String selected) { this.selected = selected; }

    public String m_264236_() { return selected; }
    public void setSelected(String code) { this.selected = code; }
}
