// Stand-in for Minecraft's SpawnerBlockEntity (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;

public class SpawnerBlockEntity extends BlockEntity {
    @Nullable private EntityType<?> entityType;
    public SpawnerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }
    public void m_252803_(EntityType<?> type, RandomSource random) { this.entityType = type; m_6596_(); }
    @Nullable public EntityType<?> getEntityType() { return entityType; }
}
