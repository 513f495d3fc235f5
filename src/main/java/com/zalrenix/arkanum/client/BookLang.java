package com.zalrenix.arkanum.client;

import com.zalrenix.arkanum.ClientConfig;

import net.minecraft.client.Minecraft;

/** Field-guide language: German or English, persisted to the client config,
 *  defaulting to the Minecraft game language. */
public final class BookLang {
    private BookLang() {}

    /** True when the book is displayed in English. */
    public static boolean en() {
        String v;
        // The config can throw if it is read before it is loaded; treat that as "auto".
        try {
            v = ClientConfig.LANGUAGE.get();
        } catch (Exception notLoadedYet) {
            v = "auto";
        }
        if ("en".equalsIgnoreCase(v)) return true;
        if ("de".equalsIgnoreCase(v)) return false;
        String game = Minecraft.m_91087_().m_91102_().m_264236_();
        // A missing game language counts as English.
        return game == null || !game.startsWith("de"); // auto: English unless game is German
    }

    /** Pick the German or English text for the current book language. */
    public static String t(String de, String en) {
        return en() ? en : de;
    }

    /** Flip German <-> English (persisting it), refresh the mod's language data,
     *  then refresh the chat. */
    public static void toggle() {
        try {
            // en() is evaluated before the write, so the toggle flips from the effective language,
            // including the one chosen under "auto".
            ClientConfig.LANGUAGE.set(en() ? "de" : "en");
            ClientConfig.SPEC.save();
            ModLanguage.refresh();
            Minecraft mc = Minecraft.m_91087_();
            // The GUI can still be null early in startup.
            if (mc.f_91065_ != null)
                mc.f_91065_.m_93076_().m_93769_();
        } catch (Exception ignored) {}
    }
}
