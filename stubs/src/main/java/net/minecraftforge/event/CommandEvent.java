// Stand-in for Forge's CommandEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.event;

import com.mojang.brigadier.ParseResults;
import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;
import org.jetbrains.annotations.Nullable;

@Cancelable
public class CommandEvent extends Event {
    private ParseResults<CommandSourceStack> parse;
    private @Nullable Throwable exception;
    public CommandEvent(ParseResults<CommandSourceStack> parse) { this.parse = parse; }
    public ParseResults<CommandSourceStack> getParseResults() { return parse; }
    public void setParseResults(ParseResults<CommandSourceStack> parse) { this.parse = parse; }
    public @Nullable Throwable getException() { return exception; }
    public void setException(@Nullable Throwable exception) { this.exception = exception; }
}
