// Stand-in for Minecraft's Property (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Objects;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;
    protected Property(String name, Class<T> clazz) { this.name = name; this.clazz = clazz; }
    public String getName() { return name; }
    public Class<T> getValueClass() { return clazz; }
    public abstract Collection<T> getPossibleValues();
    public abstract String getValueName(T value);
    /**
     * Gives only the name; the game's also lists the value class and values.
     */
    public String toString() { return name; }
    public boolean equals(Object o) { return this == o || o instanceof Property<?> p && name.equals(p.name) && clazz == p.clazz && getPossibleValues().equals(p.getPossibleValues()); }
    public int hashCode() { return Objects.hash(name, clazz, getPossibleValues()); }
}
