// Stand-in for Brigadier's CommandSyntaxException (the game is not served here): only what the mod calls.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException {
}
