// Stand-in for Minecraft's DirectionProperty (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import net.minecraft.core.Direction;

public class DirectionProperty extends EnumProperty<Direction> {
    public DirectionProperty(String name, Collection<Direction> values) { super(name, Direction.class, values); }
}
