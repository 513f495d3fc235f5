// Stand-in for Minecraft's ChestBlockEntity (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends RandomizableContainerBlockEntity {
    static final BlockEntityType<ChestBlockEntity> TYPE = BlockEntityType.Builder.<ChestBlockEntity>m_155273_(ChestBlockEntity::new, Blocks.f_50087_).m_58966_(null);
    private NonNullList<ItemStack> items = NonNullList.m_122780_(27, ItemStack.f_41583_);
    /**
     * The hooks do nothing and the ownership test always answers false, unlike the game, which
     * plays the chest open and close sounds, sends a block event with the count and counts players
     * whose open chest menu holds this chest.
     */
    private final ContainerOpenersCounter openers = new ContainerOpenersCounter() {
        protected void m_142292_(Level level, BlockPos pos, BlockState state) {}
        protected void m_142289_(Level level, BlockPos pos, BlockState state) {}
        protected void m_142148_(Level level, BlockPos pos, BlockState state, int oldCount, int count) {}
        protected boolean m_142718_(Player player) { return false; }
    };
    protected ChestBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }
    public ChestBlockEntity(BlockPos pos, BlockState state) { this(TYPE, pos, state); }
    protected NonNullList<ItemStack> getItems() { return items; }
    protected Component m_6820_() { return Component.m_237115_("container.chest"); }
    protected AbstractContainerMenu m_6555_(int id, Inventory inventory) { return ChestMenu.m_39237_(id, inventory, this); }
    public void m_5856_(Player player) { if (!f_58859_ && f_58857_ != null) openers.m_155452_(player, f_58857_, f_58858_, m_58900_()); }
    public void m_5785_(Player player) { if (!f_58859_ && f_58857_ != null) openers.m_155468_(player, f_58857_, f_58858_, m_58900_()); }
    public static int m_59086_(BlockGetter level, BlockPos pos) { return level.m_7702_(pos) instanceof ChestBlockEntity be ? be.openers.m_155450_() : 0; }
}
