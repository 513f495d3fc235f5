// Stand-in for Minecraft's BooleanProperty (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

public class BooleanProperty extends Property<Boolean> {
    private static final List<Boolean> VALUES = List.of(true, false);
    public BooleanProperty(String name) { super(name, Boolean.class); }
    public Collection<Boolean> getPossibleValues() { return VALUES; }
    public String getValueName(Boolean value) { return value.toString(); }
}
