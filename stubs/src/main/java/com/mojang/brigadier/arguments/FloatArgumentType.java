// Stand-in for Brigadier's FloatArgumentType (the game is not served here): only what the mod calls.
package com.mojang.brigadier.arguments;

public class FloatArgumentType {
}
