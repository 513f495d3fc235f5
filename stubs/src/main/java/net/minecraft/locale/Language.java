// Stand-in for Minecraft's Language (the game is not served here): only what the mod calls.
package net.minecraft.locale;

public class Language {
}
