// Stand-in for Minecraft's InventoryMenu (the game is not served here): only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    private final CraftingContainer craftSlots = new TransientCraftingContainer(this, 2, 2);
    private final ResultContainer resultSlots = new ResultContainer();
    private final Player owner;

    public InventoryMenu(Inventory inv, boolean active, Player owner) {
        super(null, 0);
        this.owner = owner;
        m_38897_(new Slot(resultSlots, 0, 154, 28) { @Override public boolean m_5857_(ItemStack s) { return false; } });
        for (int r = 0; r < 2; r++) for (int c = 0; c < 2; c++) m_38897_(new Slot(craftSlots, c + r * 2, 98 + c * 18, 18 + r * 18));
        // These slots accept any item here, whereas Minecraft's accept only armor fit for that
        // slot.
        for (int k = 0; k < 4; k++) m_38897_(new Slot(inv, 39 - k, 8, 8 + k * 18) { @Override public int m_6641_() { return 1; } });
        for (int r = 0; r < 3; r++) for (int c = 0; c < 9; c++) m_38897_(new Slot(inv, c + (r + 1) * 9, 8 + c * 18, 84 + r * 18));
        for (int c = 0; c < 9; c++) m_38897_(new Slot(inv, c, 8 + c * 18, 142));
        m_38897_(new Slot(inv, 40, 77, 62));
    }

    @Override public boolean m_6875_(Player player) { return true; }

    @Override public void m_6877_(Player player) { super.m_6877_(player); resultSlots.m_6211_(); m_150411_(player, craftSlots); }

    @Override public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        // Quick moves here never send armor to its slot or a shield to the offhand first, as
        // Minecraft's menu does.
        if (index < 9 || index == 45) { if (!m_38903_(stack, 9, 45, false)) return ItemStack.f_41583_; }
        else if (index < 36) { if (!m_38903_(stack, 36, 45, false)) return ItemStack.f_41583_; }
        else if (!m_38903_(stack, 9, 36, false)) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_); else slot.m_6654_();
        if (stack.m_41613_() == copy.m_41613_()) return ItemStack.f_41583_;
        slot.m_142406_(player, stack);
        return copy;
    }
}
