// Stand-in for Brigadier's CommandContext (the game is not served here): only what the mod calls.
package com.mojang.brigadier.context;

public class CommandContext<A> {
}
