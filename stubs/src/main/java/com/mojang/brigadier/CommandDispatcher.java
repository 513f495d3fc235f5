// Stand-in for Brigadier's CommandDispatcher (the game is not served here): only what the mod calls.
package com.mojang.brigadier;

public class CommandDispatcher<A> {
}
