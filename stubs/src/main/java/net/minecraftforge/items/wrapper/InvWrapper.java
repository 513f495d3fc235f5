// Stand-in for Forge's InvWrapper (the game is not served here): a container seen as an item handler, as Forge gives container block entities.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import org.jetbrains.annotations.NotNull;

public class InvWrapper implements IItemHandler {
    private final Container inv;
    public InvWrapper(Container inv) { this.inv = inv; }
    public Container getInv() { return inv; }
    @Override public int getSlots() { return inv.m_6643_(); }
    @Override public @NotNull ItemStack getStackInSlot(int slot) { return inv.m_8020_(slot); }
    @Override public @NotNull ItemStack insertItem(int slot, @NotNull ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack here = inv.m_8020_(slot);
        int limit = Math.min(getSlotLimit(slot), stack.m_41741_());
        if (!here.m_41619_() && !ItemHandlerHelper.canItemStacksStack(stack, here)) return stack;
        int room = limit - here.m_41613_();
        if (room <= 0) return stack;
        int moved = Math.min(room, stack.m_41613_());
        if (!simulate) {
            ItemStack put = here.m_41619_() ? ItemHandlerHelper.copyStackWithSize(stack, moved) : ItemHandlerHelper.copyStackWithSize(here, here.m_41613_() + moved);
            inv.m_6836_(slot, put);
            inv.m_6596_();
        }
        return moved == stack.m_41613_() ? ItemStack.f_41583_ : ItemHandlerHelper.copyStackWithSize(stack, stack.m_41613_() - moved);
    }
    @Override public @NotNull ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack here = inv.m_8020_(slot);
        if (amount <= 0 || here.m_41619_()) return ItemStack.f_41583_;
        int n = Math.min(amount, here.m_41613_());
        if (simulate) return ItemHandlerHelper.copyStackWithSize(here, n);
        ItemStack out = inv.m_7407_(slot, n);
        inv.m_6596_();
        return out;
    }
    @Override public int getSlotLimit(int slot) { return inv.m_6893_(); }
    /**
     * Every stack passes here, and insertItem never consults the container; Forge's InvWrapper
     * asks the container's canPlaceItem in both places.
     */
    @Override public boolean isItemValid(int slot, @NotNull ItemStack stack) { return true; }
}
