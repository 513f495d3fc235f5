// Stand-in for DataFixerUpper's App (the game is not served here): a value of F applied to A.
package com.mojang.datafixers.kinds;

public interface App<F extends K1, A> {}
