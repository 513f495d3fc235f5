// Stand-in for Brigadier's CommandSyntaxException (the game is not served here): only what the mod calls.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    public static final int CONTEXT_AMOUNT = 10;
    public static final BuiltInExceptions BUILT_IN_EXCEPTIONS = new BuiltInExceptions();
    private final CommandExceptionType type;
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) { this(type, message, null, -1); }
    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        // Never records a stack trace, while Brigadier records one unless its
        // ENABLE_COMMAND_STACK_TRACES flag is cleared.
        super(message.getString(), null, false, false);
        this.type = type; this.message = message; this.input = input; this.cursor = cursor;
    }
    @Override public String getMessage() {
        String m = message.getString();
        String context = getContext();
        return context == null ? m : m + " at position " + cursor + ": " + context;
    }
    public Message getRawMessage() { return message; }
    public String getContext() {
        if (input == null || cursor < 0) return null;
        StringBuilder b = new StringBuilder();
        int c = Math.min(input.length(), cursor);
        if (c > CONTEXT_AMOUNT) b.append("...");
        b.append(input, Math.max(0, c - CONTEXT_AMOUNT), c);
        b.append("<--[HERE]");
        return b.toString();
    }
    public CommandExceptionType getType() { return type; }
    public String getInput() { return input; }
    public int getCursor() { return cursor; }
}
