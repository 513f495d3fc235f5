// Stand-in for Minecraft's BaseFireBlock (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseFireBlock extends Block {
    private static final class Fire extends BaseFireBlock { Fire() { super(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_().m_60910_().m_60966_().m_280170_()); } }
    private static final BaseFireBlock FIRE = new Fire();
    public BaseFireBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) { super(properties); }
    /**
     * Ignores level and pos; Minecraft can return soul fire.
     */
    public static BlockState m_49245_(BlockGetter level, BlockPos pos) { return FIRE.m_49966_(); }
    /**
     * Ignores dir, unlike Minecraft's portal check.
     */
    public static boolean m_49255_(Level level, BlockPos pos, Direction dir) { return level.m_8055_(pos).m_60795_() && !level.m_8055_(pos.m_7495_()).m_60795_(); }
}
