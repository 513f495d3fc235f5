// Stand-in for Minecraft's RandomizableContainerBlockEntity (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public abstract class RandomizableContainerBlockEntity extends BaseContainerBlockEntity {
    @Nullable protected ResourceLocation lootTable;
    protected long lootTableSeed;
    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }
    protected abstract NonNullList<ItemStack> getItems();
    public static void m_222766_(BlockGetter level, RandomSource random, BlockPos pos, ResourceLocation lootTable) {
        if (level.m_7702_(pos) instanceof RandomizableContainerBlockEntity be) { be.lootTable = lootTable; be.lootTableSeed = random.m_188503_(Integer.MAX_VALUE); }
    }
    @Nullable public ResourceLocation getLootTable() { return lootTable; }
    /** Fills the container from its loot table (once), as the game does when the contents are first opened or read. */
    public void m_59640_(@Nullable Player player) {
        if (lootTable == null || !(f_58857_ instanceof net.minecraft.server.level.ServerLevel sl)) return;
        net.minecraft.world.level.storage.loot.LootTable table = sl.m_7654_().getLootData().getLootTable(lootTable);
        lootTable = null;
        var loot = table.getRandomItems(new net.minecraft.world.level.storage.loot.LootContext(RandomSource.m_216335_(lootTableSeed), sl));
        int slot = 0;
        // Loot fills the first empty slots in order, and items beyond the last free slot are lost,
        // unlike the game, which scatters and splits stacks over random empty slots.
        for (ItemStack s : loot) { while (slot < m_6643_() && !getItems().get(slot).m_41619_()) slot++; if (slot >= m_6643_()) break; getItems().set(slot, s); }
        m_6596_();
    }
    public int m_6643_() { return getItems().size(); }
    public boolean m_7983_() { m_59640_(null); for (ItemStack s : getItems()) if (!s.m_41619_()) return false; return true; }
    public ItemStack m_8020_(int slot) { m_59640_(null); return getItems().get(slot); }
    public ItemStack m_7407_(int slot, int amount) { ItemStack s = ContainerHelper.m_18969_(getItems(), slot, amount); if (!s.m_41619_()) m_6596_(); return s; }
    public ItemStack m_8016_(int slot) { return ContainerHelper.m_18966_(getItems(), slot); }
    public void m_6836_(int slot, ItemStack stack) { getItems().set(slot, stack); m_6596_(); }
    /**
     * Only checks that this block entity still sits at its position, whereas the game also
     * requires the player to be within reach of the block.
     */
    public boolean m_6542_(Player player) { return isStillPlaced(); }
    private boolean isStillPlaced() { return f_58857_ != null && f_58857_.m_7702_(f_58858_) == this; }
    public void m_6211_() { getItems().clear(); }
}
