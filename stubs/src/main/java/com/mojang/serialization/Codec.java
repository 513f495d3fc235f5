// Stand-in for DataFixerUpper's Codec (the game is not served here): only what the mod calls.
package com.mojang.serialization;

public class Codec<A> {
}
