// Stand-in for Minecraft's Inventory (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    final NonNullList<ItemStack> armor = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, armor, f_35976_);
    int selected;
    public final Player f_35978_;

    public Inventory(Player player) { this.f_35978_ = player; }

    /** Each slot's item ticks in the inventory (as the player's tick asks). */
    public void m_36068_() {
        // Only a main-list slot counts as selected here; the game passes the selected flag by
        // index in every compartment, so armor and offhand slot 0 can get it too.
        for (NonNullList<ItemStack> list : compartments)
            for (int i = 0; i < list.size(); i++)
                if (!list.get(i).m_41619_()) list.get(i).m_41720_().m_6883_(list.get(i), f_35978_.m_9236_(), f_35978_, i, list == f_35974_ && i == selected);
    }

    ItemStack selectedStack() { return selected >= 0 && selected < 9 ? f_35974_.get(selected) : ItemStack.f_41583_; }

    /**
     * This stub fills from slot 0 and never tries the selected or offhand stack first, unlike the
     * game, which tops those up before the rest.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_();
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            ItemStack slot = f_35974_.get(i);
            if (!slot.m_41619_() && ItemStack.m_150942_(slot, stack)) {
                int move = Math.min(stack.m_41613_(), Math.min(slot.m_41741_(), m_6893_()) - slot.m_41613_());
                if (move > 0) { slot.m_41769_(move); stack.m_41774_(move); }
            }
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                int move = Math.min(stack.m_41613_(), Math.min(stack.m_41741_(), m_6893_()));
                ItemStack put = stack.m_41777_();
                put.m_41764_(move);
                f_35974_.set(i, put);
                stack.m_41774_(move);
            }
        }
        return stack.m_41613_() < before;
    }

    public void m_36057_(ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments)
            for (int i = 0; i < list.size(); i++) if (list.get(i) == stack) { list.set(i, ItemStack.f_41583_); return; }
    }

    private NonNullList<ItemStack> listFor(int slot) {
        for (NonNullList<ItemStack> list : compartments) { if (slot < list.size()) return list; slot -= list.size(); }
        return null;
    }
    private int indexIn(int slot) {
        for (NonNullList<ItemStack> list : compartments) { if (slot < list.size()) return slot; slot -= list.size(); }
        return -1;
    }

    public int m_6643_() { return f_35974_.size() + armor.size() + f_35976_.size(); }
    public boolean m_7983_() { for (NonNullList<ItemStack> list : compartments) for (ItemStack s : list) if (!s.m_41619_()) return false; return true; }
    public ItemStack m_8020_(int slot) { NonNullList<ItemStack> list = listFor(slot); return list == null ? ItemStack.f_41583_ : list.get(indexIn(slot)); }
    public ItemStack m_7407_(int slot, int amount) {
        NonNullList<ItemStack> list = listFor(slot);
        if (list == null) return ItemStack.f_41583_;
        ItemStack s = list.get(indexIn(slot));
        if (s.m_41619_() || amount <= 0) return ItemStack.f_41583_;
        ItemStack out = s.m_41777_();
        int n = Math.min(amount, s.m_41613_());
        out.m_41764_(n);
        s.m_41774_(n);
        if (s.m_41619_()) list.set(indexIn(slot), ItemStack.f_41583_);
        return out;
    }
    public ItemStack m_8016_(int slot) {
        NonNullList<ItemStack> list = listFor(slot);
        if (list == null) return ItemStack.f_41583_;
        ItemStack s = list.get(indexIn(slot));
        list.set(indexIn(slot), ItemStack.f_41583_);
        return s;
    }
    public void m_6836_(int slot, ItemStack stack) { NonNullList<ItemStack> list = listFor(slot); if (list != null) list.set(indexIn(slot), stack); }
    /**
     * Does nothing here; the game's inventory counts each change.
     */
    public void m_6596_() {}
    public boolean m_6542_(Player player) { return f_35978_.m_6084_() && player.m_20280_(f_35978_) <= 64.0; }
    public void m_6211_() { for (NonNullList<ItemStack> list : compartments) for (int i = 0; i < list.size(); i++) list.set(i, ItemStack.f_41583_); }
}
