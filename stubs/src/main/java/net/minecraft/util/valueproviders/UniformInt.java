// Stand-in for Minecraft's UniformInt (the game is not served here): only what the mod calls.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

public class UniformInt extends IntProvider {
    private final int min;
    private final int max;

    private UniformInt(int min, int max) { this.min = min; this.max = max; }

    public static UniformInt m_146622_(int min, int max) {
        if (max < min) throw new IllegalArgumentException("Max must be at least min, min_inclusive: " + min + ", max_inclusive: " + max);
        return new UniformInt(min, max);
    }

    @Override public int m_214085_(RandomSource random) { return random.m_216332_(min, max); }
    @Override public int m_142739_() { return min; }
    @Override public int m_142737_() { return max; }
    @Override public String toString() { return "[" + min + "-" + max + "]"; }
}
