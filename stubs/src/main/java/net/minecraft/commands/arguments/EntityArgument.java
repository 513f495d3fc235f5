// Stand-in for Minecraft's EntityArgument (the game is not served here): only what the mod calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    public static final SimpleCommandExceptionType ERROR_NOT_SINGLE_PLAYER = new SimpleCommandExceptionType(new LiteralMessage("Only one player is allowed, but the provided selector allows more than one"));
    public static final SimpleCommandExceptionType ERROR_UNKNOWN_SELECTOR = new SimpleCommandExceptionType(new LiteralMessage("Unknown selector type"));
    private final boolean single;
    private final boolean playersOnly;
    protected EntityArgument(boolean single, boolean playersOnly) { this.single = single; this.playersOnly = playersOnly; }

    public static EntityArgument m_91466_() { return new EntityArgument(true, true); }
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).findSinglePlayer(context.getSource());
    }

    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        EntitySelector selector;
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (!reader.canRead()) { reader.setCursor(start); throw ERROR_UNKNOWN_SELECTOR.createWithContext(reader); }
            char c = reader.read();
            // Only @s, @p, @a and @r are accepted, with no bracketed options; Minecraft also
            // parses @e and options.
            if (c != 's' && c != 'p' && c != 'a' && c != 'r') { reader.setCursor(start); throw ERROR_UNKNOWN_SELECTOR.createWithContext(reader); }
            selector = new EntitySelector(null, c);
        } else {
            // A bare word is always taken as a player name; Minecraft also accepts an entity UUID
            // here.
            String name = reader.readUnquotedString();
            if (name.isEmpty()) throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherParseException().createWithContext(reader, "Invalid name or UUID");
            selector = new EntitySelector(name, 'n');
        }
        if (single && !selector.isSingle()) { reader.setCursor(start); throw ERROR_NOT_SINGLE_PLAYER.createWithContext(reader); }
        return selector;
    }

    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        List<String> names = new ArrayList<>(List.of("@p", "@r", "@s"));
        if (!single) names.add("@a");
        if (context.getSource() instanceof CommandSourceStack src && src.getServer() != null)
            for (ServerPlayer p : src.getServer().m_6846_().getPlayers()) names.add(p.m_36316_().getName());
        return SharedSuggestionProvider.m_82981_(names.stream(), builder);
    }
    public Collection<String> getExamples() { return List.of("Player", "@s", "@p"); }
}
