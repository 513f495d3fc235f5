// Stand-in for Brigadier's IntegerArgumentType (the game is not served here): only what the mod calls.
package com.mojang.brigadier.arguments;

public class IntegerArgumentType {
}
