// Stand-in for Brigadier's Message (the game is not served here): a text shown to the command user.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
