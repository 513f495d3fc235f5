/*
 * Holds a fixed item list for a chest-like block, hands it to a single-chest menu, and saves and
 * loads it with the block's tag. Opening and closing by non-spectators go through a counter whose
 * hooks play sounds and send block event 1 carrying the viewer count. m_7531_ turns that event
 * into the lid controller's target, which clientTick advances and getOpenNess samples. serverTick
 * calls the counter again every fifth game tick while it counts any viewer.
 */
package com.zalrenix.arkanum.blockentity;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestLidController;
import net.minecraft.world.level.block.entity.ContainerOpenersCounter;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Lightweight container logic mirroring a single chest
 * (27 slots, open/close sounds via the shared {@link ContainerOpenersCounter}).
 */
public class GolemChestBlockEntity extends BaseContainerBlockEntity {
    public static final int SIZE = 27;

    /**
     * Every slot holds a stack, never null, with ItemStack.f_41583_ as filler; m_142466_ replaces
     * this list, so a reference kept from before a load goes stale.
     */
    private NonNullList<ItemStack> items = NonNullList.m_122780_(SIZE, ItemStack.f_41583_);

    private final ChestLidController lid = new ChestLidController();
    private final ContainerOpenersCounter openers = new ContainerOpenersCounter() {
        @Override
        protected void m_142292_(Level level, BlockPos pos, BlockState state) {
            // Volume is 0.5 and pitch is 0.9 plus a tenth of the random float, so the pitch varies
            // slightly between plays.
            level.m_5594_(null, pos, SoundEvents.f_11749_, SoundSource.BLOCKS, 0.5f, level.f_46441_.m_188501_() * 0.1f + 0.9f);
        }

        @Override
        protected void m_142289_(Level level, BlockPos pos, BlockState state) {
            level.m_5594_(null, pos, SoundEvents.f_11747_, SoundSource.BLOCKS, 0.5f, level.f_46441_.m_188501_() * 0.1f + 0.9f);
        }

        @Override
        protected void m_142148_(Level level, BlockPos pos, BlockState state, int oldCount, int count) {
            // Sends event id 1 with the new count as its parameter, which m_7531_ reads as open
            // when above zero.
            level.m_7696_(pos, state.m_60734_(), 1, count);
        }

        @Override
        protected boolean m_142718_(Player player) {
            // A player counts only if their current menu is a ChestMenu whose container is this
            // same instance, compared by identity.
            return player.f_36096_ instanceof ChestMenu chest && chest.m_39261_() == GolemChestBlockEntity.this;
        }
    };

    public GolemChestBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.GOLEM_CHEST.get(), pos, state);
    }

    @Override
    protected Component m_6820_() {
        return ModLang.tr("container.golem_chest");
    }

    @Override
    protected AbstractContainerMenu m_6555_(int id, Inventory inv) {
        // The menu reads and writes slots directly through this container's methods.
        return ChestMenu.m_39237_(id, inv, this); // single-chest layout
    }

    @Override
    public int m_6643_() {
        return SIZE;
    }

    @Override
    public boolean m_7983_() {
        // Stops at the first non-empty stack; an all-empty list returns true.
        for (ItemStack s : items) {
            if (!s.m_41619_()) return false;
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return items.get(slot);
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack s = ContainerHelper.m_18969_(items, slot, amount);
        // Marks the entity changed only when something was actually taken, so an empty slot or
        // zero amount leaves it unmarked.
        if (!s.m_41619_()) this.m_6596_();
        return s;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        // Unlike m_7407_, this removal does not call m_6596_.
        return ContainerHelper.m_18966_(items, slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        this.items.set(slot, stack);
        // The stack is stored first and clamped afterwards; the list holds the same object, so it
        // sees the cap, e.g. 99 becomes m_6893_() if that is lower.
        if (stack.m_41613_() > this.m_6893_()) stack.m_41764_(this.m_6893_());
        this.m_6596_();
    }

    @Override
    public boolean m_6542_(Player player) {
        // Requires the level to still map this position to this instance and the player to be
        // within 64 squared distance, about 8 blocks, of the block's centre.
        return this.f_58857_ != null && this.f_58857_.m_7702_(this.f_58858_) == this
                && player.m_20275_(this.f_58858_.m_123341_() + 0.5, this.f_58858_.m_123342_() + 0.5, this.f_58858_.m_123343_() + 0.5) <= 64.0;
    }

    @Override
    public void m_5856_(Player player) {
        // Skipped while f_58859_ is set, for spectators, or without a level, so those players
        // never change the count.
        if (!this.f_58859_ && !player.m_5833_() && this.f_58857_ != null) {
            this.openers.m_155452_(player, this.f_58857_, this.f_58858_, this.m_58900_());
        }
    }

    @Override
    public void m_5785_(Player player) {
        if (!this.f_58859_ && !player.m_5833_() && this.f_58857_ != null) {
            this.openers.m_155468_(player, this.f_58857_, this.f_58858_, this.m_58900_());
        }
    }

    /** Vanilla open-container count. */
    public int openCount() {
        return this.openers.m_155450_();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, GolemChestBlockEntity be) {
        // Runs only on ticks divisible by 5 with at least one viewer, e.g. tick 100 but not 101.
        if (level.m_46467_() % 5L == 0L && be.openers.m_155450_() > 0) {
            be.openers.m_155476_(level, pos, state);
        }
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, GolemChestBlockEntity be) {
        be.lid.m_155374_();
    }

    @Override
    public boolean m_7531_(int id, int param) {
        // Only id 1 is handled here; any other id goes to the superclass.
        if (id == 1) {
            this.lid.m_155377_(param > 0);
            return true;
        }
        return super.m_7531_(id, param);
    }

    public float getOpenNess(float partialTick) {
        return this.lid.m_155375_(partialTick);
    }

    @Override
    public void m_6211_() {
        // Clears slots without calling m_6596_.
        this.items.clear();
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A fresh list ensures slots missing from the tag load as empty instead of keeping old
        // stacks.
        this.items = NonNullList.m_122780_(SIZE, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, this.items);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ContainerHelper.m_18973_(tag, this.items);
    }
}
