// Stand-in for Minecraft's AbstractContainerMenu (the game is not served here): only what the mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    public final int f_38840_;
    @Nullable private final MenuType<?> menuType;
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;
    /**
     * Never changes in this stub, whereas Minecraft's menu raises its state id on each change so
     * that clicks based on a stale client view can be detected.
     */
    private int stateId;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) { this.menuType = menuType; this.f_38840_ = containerId; }

    protected Slot m_38897_(Slot slot) { slot.index = f_38839_.size(); f_38839_.add(slot); return slot; }
    protected void m_38884_(ContainerData data) { dataSlots.add(data); }

    /** What the game's container packets carry to the client's copy of this menu (same container id): changed slots and the data slots. */
    public void sendTo(AbstractContainerMenu client) {
        if (client == this || client.f_38840_ != f_38840_ || client.f_38839_.size() != f_38839_.size()) return;
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack own = f_38839_.get(i).m_7993_(), shown = client.f_38839_.get(i).m_7993_();
            if (!ItemStack.m_150942_(own, shown) || own.m_41613_() != shown.m_41613_()) client.f_38839_.get(i).m_5852_(own.m_41777_());
        }
        for (int d = 0; d < Math.min(dataSlots.size(), client.dataSlots.size()); d++)
            for (int k = 0; k < dataSlots.get(d).m_6499_(); k++) client.dataSlots.get(d).m_8050_(k, dataSlots.get(d).m_6413_(k));
    }

    /** The type the client builds its copy of this menu from (none for a menu that has no screen). */
    @Nullable public MenuType<?> menuType() { return menuType; }

    /** The player clicks a slot, as the game handles it: PICKUP takes the slot's stack (button 0 all, 1 half) or places the
     *  carried one (0 all, 1 one), adds to a like stack or swaps; from a slot that takes nothing (a result) a like stack
     *  is taken onto the carried one. QUICK_MOVE runs quickMoveStack until it moves nothing more. */
    public void clicked(int index, int button, ClickType type, Player player) {
        // An index outside the slot list throws here, whereas Minecraft's menu treats the
        // outside-the-window index -999 as dropping the carried stack.
        Slot slot = f_38839_.get(index);
        if (type == ClickType.QUICK_MOVE) {
            ItemStack moved = m_7648_(player, index);
            while (!moved.m_41619_() && moved.m_41720_() == slot.m_7993_().m_41720_()) moved = m_7648_(player, index);
            return;
        }
        ItemStack in = slot.m_7993_();
        if (in.m_41619_()) {
            if (!carried.m_41619_() && slot.m_5857_(carried))
                slot.m_5852_(carried.m_41620_(Math.min(button == 0 ? carried.m_41613_() : 1, Math.min(slot.m_6641_(), carried.m_41741_()))));
        } else if (carried.m_41619_()) {
            carried = slot.remove(button == 0 ? in.m_41613_() : (in.m_41613_() + 1) / 2);
            slot.m_142406_(player, carried);
        } else if (ItemStack.m_150942_(in, carried)) {
            if (slot.m_5857_(carried)) {
                int n = Math.min(button == 0 ? carried.m_41613_() : 1, Math.min(slot.m_6641_(), carried.m_41741_()) - in.m_41613_());
                if (n > 0) { in.m_41769_(n); carried.m_41774_(n); slot.m_6654_(); }
            } else if (in.m_41613_() + carried.m_41613_() <= carried.m_41741_()) {
                ItemStack taken = slot.remove(in.m_41613_());
                carried.m_41769_(taken.m_41613_());
                slot.m_142406_(player, taken);
            }
        } else if (slot.m_5857_(carried) && carried.m_41613_() <= slot.m_6641_()) {
            slot.m_5852_(carried);
            carried = in;
        }
    }

    public abstract ItemStack m_7648_(Player player, int index);
    public abstract boolean m_6875_(Player player);

    public void m_6199_(Container container) { m_38946_(); }
    /**
     * Empty in this stub, so nothing goes out to listeners, whereas Minecraft's menu sends the
     * changed slots, the carried stack and the data slots to its synchronizer; in this stub only
     * sendTo copies state across.
     */
    public void m_38946_() {}
    public void m_150429_() {}
    public void m_150404_(int slot, ItemStack stack) {}
    public int m_182425_() { return stateId; }
    public ItemStack m_142621_() { return carried; }
    public boolean m_5882_(ItemStack stack, Slot slot) { return true; }

    public void m_6877_(Player player) {
        if (!carried.m_41619_()) { if (!player.m_150109_().m_36054_(carried)) player.m_36176_(carried, false); carried = ItemStack.f_41583_; }
    }

    protected void m_150411_(Player player, Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack s = container.m_8016_(i);
            if (!s.m_41619_() && !player.m_150109_().m_36054_(s)) player.m_36176_(s, false);
        }
    }

    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        boolean[] ok = {true};
        access.m_39292_((Level level, BlockPos pos) -> ok[0] = level.m_8055_(pos).m_60713_(block)
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0);
        return ok[0];
    }

    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        int i = reverse ? end - 1 : start;
        if (stack.m_41741_() > 1) {
            while (!stack.m_41619_() && (reverse ? i >= start : i < end)) {
                Slot slot = f_38839_.get(i);
                ItemStack cur = slot.m_7993_();
                if (!cur.m_41619_() && ItemStack.m_150942_(stack, cur)) {
                    int total = cur.m_41613_() + stack.m_41613_();
                    int max = Math.min(slot.m_6641_(), stack.m_41741_());
                    if (total <= max) { stack.m_41764_(0); cur.m_41764_(total); slot.m_6654_(); moved = true; }
                    else if (cur.m_41613_() < max) { stack.m_41774_(max - cur.m_41613_()); cur.m_41764_(max); slot.m_6654_(); moved = true; }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.m_41619_()) {
            i = reverse ? end - 1 : start;
            while (reverse ? i >= start : i < end) {
                Slot slot = f_38839_.get(i);
                if (!slot.m_6657_() && slot.m_5857_(stack)) {
                    int max = Math.min(slot.m_6641_(), stack.m_41741_());
                    slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), max)));
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }
}
