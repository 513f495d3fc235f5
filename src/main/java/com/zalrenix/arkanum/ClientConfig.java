/*
 * Defines the client-side Forge config with two string options, the mod language and the shader
 * compatibility mode, and freezes them into SPEC when the class loads. Both use plain define,
 * which only checks the value's type, so any string is accepted and code reading LANGUAGE or
 * SHADER_COMPAT has to cope with values other than the listed choices.
 */
package com.zalrenix.arkanum;

import net.minecraftforge.common.ForgeConfigSpec;

public class ClientConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.ConfigValue<String> LANGUAGE;
    public static final ForgeConfigSpec.ConfigValue<String> SHADER_COMPAT;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        LANGUAGE = b.comment("Language of the whole mod (items, messages, tooltips, grimoire):",
                        "  en   = English (default)", "  de   = Deutsch", "  auto = follow the Minecraft language setting",
                        "Sprache der gesamten Mod: en = Englisch (Standard), de = Deutsch, auto = wie Minecraft.",
                        "Can also be switched in-game with the DE/EN button in the Arcane Grimoire.")
                .define("language", "en");
        SHADER_COMPAT = b.comment("Shader compatibility (Oculus / Iris):",
                        "  auto = detect a running shader pack (default)",
                        "  on   = always use the shader-safe rendering (try this if shaders still look wrong)",
                        "  off  = never (original look, no shader handling)",
                        "Shader-Vertraeglichkeit: auto = Shaderpack erkennen, on = immer shader-sicher zeichnen, off = aus.")
                .define("shaderCompat", "auto");
        // build() runs after both defines so that both options belong to SPEC; a define placed
        // after this call would not be part of it.
        SPEC = b.build();
    }
}
