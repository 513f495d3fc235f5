// Stand-in for Minecraft's EnumProperty (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;
    public EnumProperty(String name, Class<T> clazz, Collection<T> values) {
        super(name, clazz);
        if (values.isEmpty()) throw new IllegalArgumentException("no values for " + name);
        this.values = List.copyOf(values);
    }
    public static <T extends Enum<T>> EnumProperty<T> m_61587_(String name, Class<T> clazz) { return new EnumProperty<>(name, clazz, Arrays.asList(clazz.getEnumConstants())); }
    public Collection<T> getPossibleValues() { return values; }
    /**
     * Uses the lower-cased constant name, where the game uses each value's serialized name.
     */
    public String getValueName(T value) { return value.name().toLowerCase(Locale.ROOT); }
}
