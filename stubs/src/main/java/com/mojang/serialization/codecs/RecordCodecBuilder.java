// Stand-in for DataFixerUpper's RecordCodecBuilder (the game is not served here): only what the mod calls.
package com.mojang.serialization.codecs;

public class RecordCodecBuilder {
}
