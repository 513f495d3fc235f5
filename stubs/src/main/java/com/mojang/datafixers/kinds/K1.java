// Stand-in for DataFixerUpper's K1 (the game is not served here): the type-constructor marker.
package com.mojang.datafixers.kinds;

public interface K1 {}
