// Stand-in for Minecraft's Slot (the game is not served here): only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container f_40218_;
    int index;
    final int x;
    final int y;

    public Slot(Container container, int slot, int x, int y) { this.f_40218_ = container; this.slot = slot; this.x = x; this.y = y; }

    public boolean m_5857_(ItemStack stack) { return true; }
    public int m_6641_() { return f_40218_.m_6893_(); }
    public ItemStack m_7993_() { return f_40218_.m_8020_(slot); }
    public boolean m_6657_() { return !m_7993_().m_41619_(); }
    ItemStack remove(int amount) { return f_40218_.m_7407_(slot, amount); }
    public void m_5852_(ItemStack stack) { f_40218_.m_6836_(slot, stack); m_6654_(); }
    public void m_6654_() { f_40218_.m_6596_(); }
    public void m_142406_(Player player, ItemStack stack) { m_6654_(); }
    /**
     * Does nothing in this stub, while the game passes the count by which the second stack exceeds
     * the first to a quick-craft hook.
     */
    public void m_40234_(ItemStack stack, ItemStack copy) {}
}
