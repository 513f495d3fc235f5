// Stand-in for Minecraft's Commands (the game is not served here): only what the mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.CommandEvent;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) { return LiteralArgumentBuilder.literal(name); }
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) { return RequiredArgumentBuilder.argument(name, type); }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    public int performPrefixedCommand(CommandSourceStack source, String command) {
        command = command.startsWith("/") ? command.substring(1) : command;
        return performCommand(dispatcher.parse(command, source), command);
    }
    public int performCommand(ParseResults<CommandSourceStack> parse, String command) {
        CommandSourceStack source = parse.getContext().getSource();
        try {
            CommandEvent event = new CommandEvent(parse);
            if (MinecraftForge.EVENT_BUS.post(event)) {
                if (event.getException() instanceof CommandSyntaxException cse) throw cse;
                if (event.getException() != null) throw new RuntimeException(event.getException());
                return 1;
            }
            return dispatcher.execute(event.getParseResults());
        } catch (CommandSyntaxException ex) {
            source.m_81352_(Component.m_237113_(ex.getRawMessage().getString()));
            if (ex.getInput() != null && ex.getCursor() >= 0) source.m_81352_(Component.m_237113_(ex.getContext()));
            return 0;
        } catch (RuntimeException ex) {
            // Unlike the game, which sends its own message for a command runtime exception and a
            // translatable failure text for other errors, this stub sends every RuntimeException
            // as one fixed English line ending in the exception's toString.
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command: " + ex));
            return 0;
        }
    }
}
