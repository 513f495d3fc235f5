// Stand-in for Minecraft's BoneMealItem (the game is not served here): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;

public class BoneMealItem extends Item {
    public BoneMealItem(Item.Properties props) { super(props); }

    /** A bonemealable block that accepts it grows (on the server) and one bone meal is used. */
    public static boolean applyBonemeal(ItemStack stack, Level level, BlockPos pos, Player player) {
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof BonemealableBlock b) || !b.m_7370_(level, pos, state, level.f_46443_)) return false;
        if (level instanceof ServerLevel sl) {
            if (b.m_214167_(level, level.f_46441_, pos, state)) b.m_214148_(sl, level.f_46441_, pos, state);
            stack.m_41774_(1);
        }
        return true;
    }
}
