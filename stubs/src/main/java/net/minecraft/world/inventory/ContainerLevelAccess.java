// Stand-in for Minecraft's ContainerLevelAccess (the game is not served here): only what the mod calls.
package net.minecraft.world.inventory;

import java.util.function.BiConsumer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface ContainerLevelAccess {
    ContainerLevelAccess f_39287_ = action -> {};

    static ContainerLevelAccess m_39289_(Level level, BlockPos pos) { return action -> action.accept(level, pos); }

    void m_39292_(BiConsumer<Level, BlockPos> action);
}
