// Stand-in for Minecraft's LootContext (the game is not served here): only what the mod calls.
package net.minecraft.world.level.storage.loot;

import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

public class LootContext {
    private final RandomSource random;
    @Nullable private final ServerLevel level;
    public LootContext(RandomSource random, @Nullable ServerLevel level) { this.random = random; this.level = level; }
    public RandomSource m_230907_() { return random; }
    @Nullable public ServerLevel getLevel() { return level; }
    @Nullable private net.minecraft.resources.ResourceLocation queriedLootTableId;
    @Nullable private net.minecraft.world.level.block.state.BlockState blockState;
    /** Forge: the id of the table being rolled (set by the table itself). */
    @Nullable public net.minecraft.resources.ResourceLocation getQueriedLootTableId() { return queriedLootTableId; }
    public void setQueriedLootTableId(@Nullable net.minecraft.resources.ResourceLocation id) { this.queriedLootTableId = id; }
    /** The state of the block whose drops are rolled, if any. */
    @Nullable public net.minecraft.world.level.block.state.BlockState blockState() { return blockState; }
    public LootContext withBlockState(net.minecraft.world.level.block.state.BlockState state) { this.blockState = state; return this; }
    @Nullable private net.minecraft.world.level.block.entity.BlockEntity blockEntity;
    /** The block entity of the block whose drops are rolled (read by copy_nbt), if any. */
    @Nullable public net.minecraft.world.level.block.entity.BlockEntity blockEntity() { return blockEntity; }
    public LootContext withBlockEntity(@Nullable net.minecraft.world.level.block.entity.BlockEntity be) { this.blockEntity = be; return this; }
}
