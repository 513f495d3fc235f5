// Stand-in for Minecraft's StatType (the game is not served here): only what the mod calls.
package net.minecraft.stats;

import java.util.IdentityHashMap;
import java.util.Map;

public class StatType<T> {
    private final String name;
    private final Map<T, Stat<T>> stats = new IdentityHashMap<>();
    public StatType(String name) { this.name = name; }
    public String getName() { return name; }
    public synchronized Stat<T> m_12902_(T value) { return stats.computeIfAbsent(value, v -> new Stat<>(this, v)); }
}
