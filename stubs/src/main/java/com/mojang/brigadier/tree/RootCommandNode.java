// Stand-in for Brigadier's RootCommandNode (the game is not served here): the root of the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.concurrent.CompletableFuture;

public class RootCommandNode<S> extends CommandNode<S> {
    /**
     * Brigadier's root also passes a redirect modifier that yields the context's own source; this
     * stub passes none.
     */
    public RootCommandNode() { super(null, s -> true, null); }
    public String getName() { return ""; }
    public String getUsageText() { return ""; }
    public void parse(StringReader reader, CommandContextBuilder<S> contextBuilder) {}
    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) { return Suggestions.empty(); }
    public ArgumentBuilder<S, ?> createBuilder() { throw new IllegalStateException("Cannot convert root into a builder"); }
    protected String getSortedKey() { return ""; }
    public String toString() { return "<root>"; }
}
