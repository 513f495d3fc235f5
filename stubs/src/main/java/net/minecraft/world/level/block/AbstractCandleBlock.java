// Stand-in for Minecraft's AbstractCandleBlock (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public abstract class AbstractCandleBlock extends Block {
    public static final BooleanProperty f_151895_ = new BooleanProperty("lit");
    protected AbstractCandleBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
