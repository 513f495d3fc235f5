// Stand-in for DataFixerUpper's Pair (the game is not served here): an immutable pair.
package com.mojang.datafixers.util;

import java.util.Objects;

/**
 * Unlike DataFixerUpper's Pair, this class does not implement App and has no mapFirst or
 * mapSecond.
 */
public class Pair<F, S> {
    private final F first;
    private final S second;
    public Pair(F first, S second) { this.first = first; this.second = second; }
    public static <F, S> Pair<F, S> of(F first, S second) { return new Pair<>(first, second); }
    public F getFirst() { return first; }
    public S getSecond() { return second; }
    public Pair<S, F> swap() { return of(second, first); }
    public boolean equals(Object o) { return o instanceof Pair<?, ?> p && Objects.equals(first, p.first) && Objects.equals(second, p.second); }
    public int hashCode() { return Objects.hash(first, second); }
    public String toString() { return "(" + first + ", " + second + ")"; }
}
