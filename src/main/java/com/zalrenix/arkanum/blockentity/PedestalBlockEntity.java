/*
 * Holds one item stack for a pedestal block, calling sync() on every change and saving the stack
 * under "Item" only when it is not empty. The protected constructor lets subclasses reuse the slot
 * under their own block entity type.
 */
package com.zalrenix.arkanum.blockentity;

import com.zalrenix.arkanum.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Pedestal: a single visible slot.
 */
public class PedestalBlockEntity extends SyncedBlockEntity {

    /**
     * Starts empty, and loading resets it to empty when the "Item" key is absent.
     */
    protected ItemStack item = ItemStack.f_41583_;

    public PedestalBlockEntity(BlockPos pos, BlockState state) {
        this(ModBlockEntities.PEDESTAL.get(), pos, state);
    }

    protected PedestalBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public ItemStack getItem() {
        return item;
    }

    /**
     * Keeps the given stack itself without copying it, so the caller and the pedestal share that
     * stack.
     */
    public void setItem(ItemStack stack) {
        this.item = stack;
        sync();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        item = tag.m_128441_("Item") ? ItemStack.m_41712_(tag.m_128469_("Item")) : ItemStack.f_41583_;
    }
}
