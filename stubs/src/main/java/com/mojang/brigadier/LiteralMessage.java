// Stand-in for Brigadier's LiteralMessage (the game is not served here): a plain-text Message.
package com.mojang.brigadier;

public class LiteralMessage implements Message {
    private final String string;
    public LiteralMessage(String string) { this.string = string; }
    public String getString() { return string; }
    public String toString() { return string; }
}
