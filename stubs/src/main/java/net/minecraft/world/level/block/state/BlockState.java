// Stand-in for Minecraft's BlockState (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block.state;

import com.google.common.collect.ImmutableMap;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState extends BlockBehaviour.BlockStateBase {
    public BlockState(Block owner, ImmutableMap<Property<?>, Comparable<?>> values) { super(owner, values); }
    protected BlockState asState() { return this; }
}
