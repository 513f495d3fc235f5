// Stand-in for Minecraft's ChestMenu (the game is not served here): only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int containerRows;

    public ChestMenu(MenuType<?> type, int id, Inventory inv, Container container, int rows) {
        super(type, id);
        this.container = container;
        this.containerRows = rows;
        // There is no size check here, whereas Minecraft's ChestMenu throws when the container
        // holds fewer than rows × 9 slots.
        container.m_5856_(inv.f_35978_);
        for (int r = 0; r < rows; r++) for (int c = 0; c < 9; c++) m_38897_(new Slot(container, c + r * 9, 8 + c * 18, 18 + r * 18));
        int off = (rows - 4) * 18;
        for (int r = 0; r < 3; r++) for (int c = 0; c < 9; c++) m_38897_(new Slot(inv, c + r * 9 + 9, 8 + c * 18, 103 + r * 18 + off));
        for (int c = 0; c < 9; c++) m_38897_(new Slot(inv, c, 8 + c * 18, 161 + off));
    }

    /** The three-row chest's menu type; the client's copy of the menu holds a plain 27-slot container. */
    public static final MenuType<ChestMenu> TYPE = new MenuType<>((id, inv) -> new ChestMenu(ChestMenu.TYPE, id, inv, new net.minecraft.world.SimpleContainer(27), 3));

    public static ChestMenu m_39237_(int id, Inventory inv, Container container) { return new ChestMenu(TYPE, id, inv, container, 3); }

    public Container m_39261_() { return container; }

    @Override public boolean m_6875_(Player player) { return container.m_6542_(player); }

    @Override public ItemStack m_7648_(Player player, int index) {
        ItemStack copy = ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return copy;
        ItemStack stack = slot.m_7993_();
        copy = stack.m_41777_();
        int n = containerRows * 9;
        if (index < n) { if (!m_38903_(stack, n, f_38839_.size(), true)) return ItemStack.f_41583_; }
        else if (!m_38903_(stack, 0, n, false)) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_); else slot.m_6654_();
        return copy;
    }

    @Override public void m_6877_(Player player) { super.m_6877_(player); container.m_5785_(player); }
}
