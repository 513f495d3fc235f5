// Stand-in for Minecraft's SharedSuggestionProvider (the game is not served here): only what the mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public interface SharedSuggestionProvider {
    private static boolean matchesSubStr(String input, String candidate) {
        for (int i = 0; !candidate.startsWith(input, i); i++) {
            i = nextSeparator(candidate, i);
            if (i < 0) return false;
        }
        return true;
    }
    private static int nextSeparator(String s, int from) {
        // Also splits at '.', '/', ':' and '-'; Minecraft's matching jumps only to each '_' in the
        // candidate.
        for (int i = from; i < s.length(); i++) { char c = s.charAt(i); if (c == '_' || c == '.' || c == '/' || c == ':' || c == '-') return i; }
        return -1;
    }
    static CompletableFuture<Suggestions> m_82981_(Stream<String> candidates, SuggestionsBuilder builder) {
        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
        candidates.filter(c -> matchesSubStr(remaining, c.toLowerCase(Locale.ROOT))).forEach(builder::suggest);
        return builder.buildFuture();
    }
    static CompletableFuture<Suggestions> m_82967_(String[] candidates, SuggestionsBuilder builder) { return m_82981_(Stream.of(candidates), builder); }
}
