/*
 * Runs a 3x3 crafting grid plus a single wand slot against the mod's own recipe type. Any change
 * to the grid or wand slot reaches slotsChanged, which on the server finds a matching recipe,
 * checks research, wand and mana, publishes cost, status and result preview, and keeps the passing
 * recipe in current. Taking the result calls onCraft, which spends mana, shrinks the grid and
 * triggers a fresh lookup. Closing the menu hands grid and wand items back to the player.
 */
package com.zalrenix.arkanum.menu;

import com.zalrenix.arkanum.item.WandItem;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.recipe.ArcaneRecipe;
import com.zalrenix.arkanum.registry.ModBlocks;
import com.zalrenix.arkanum.registry.ModMenus;
import com.zalrenix.arkanum.registry.ModRecipes;

import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The Arcane Workbench menu. It rebuilds the logic of a vanilla crafting table: a 3x3 grid
 * ({@link TransientCraftingContainer} bound to the menu) plus a result slot, and runs
 * {@link ArcaneRecipe}s instead of vanilla recipes. Beyond vanilla it gates a recipe behind
 * research and a wand slot + mana cost. Mana cost, status and the result preview are computed
 * on the server and sent to the client.
 */
public class ArcaneWorkbenchMenu extends AbstractContainerMenu {

    /** Status field values synced to the client. */
    public static final int STATUS_NONE = 0, STATUS_OK = 1, STATUS_RESEARCH = 2,
            STATUS_MANA = 3, STATUS_WAND = 4;

    private final CraftingContainer craftSlots;
    private final ResultContainer resultSlots = new ResultContainer();
    private final SimpleContainer wandSlot;
    private final ContainerLevelAccess access;
    private final Player player;
    /**
     * Index 0 holds the mana cost, index 1 one of the STATUS_ values; both are synced through the
     * data slots added in the constructor.
     */
    private final ContainerData data = new SimpleContainerData(2);
    /**
     * Set only when the last update found a recipe with status OK; onCraft does nothing while it
     * is null.
     */
    private ArcaneRecipe current;

    /** Slot layout: 0 result, 1-9 grid, 10 wand, 11-37 inventory, 38-46 hotbar. */
    public ArcaneWorkbenchMenu(int id, Inventory inv) { this(id, inv, ContainerLevelAccess.f_39287_); }

    public ArcaneWorkbenchMenu(int id, Inventory inv, ContainerLevelAccess access) {
        super(ModMenus.ARCANE_WORKBENCH.get(), id);
        this.access = access; this.player = inv.f_35978_;
        this.craftSlots = new TransientCraftingContainer(this, 3, 3);
        // The grid notifies this menu by itself, but a plain SimpleContainer does not, so its
        // change hook forwards to slotsChanged to re-check wand and mana when the wand is swapped.
        this.wandSlot = new SimpleContainer(1) {
            @Override public void m_6596_() { super.m_6596_(); ArcaneWorkbenchMenu.this.m_6199_(this); }
        };

        m_38897_(new ResultSlotImpl(resultSlots, 0, 134, 35));
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 3; c++) m_38897_(new Slot(craftSlots, c + r * 3, 30 + c * 18, 17 + r * 18));
        m_38897_(new Slot(wandSlot, 0, 134, 62) {
            @Override public boolean m_5857_(ItemStack s) { return s.m_41720_() instanceof WandItem; }
            @Override public int m_6641_() { return 1; }
        });
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++) m_38897_(new Slot(inv, c + r * 9 + 9, 8 + c * 18, 94 + r * 18));
        for (int c = 0; c < 9; c++) m_38897_(new Slot(inv, c, 8 + c * 18, 152));

        m_38884_(data); // sync mana cost + status to the client
    }

    public int getManaCost() { return data.m_6413_(0); }
    public int getStatus() { return data.m_6413_(1); }

    @Override
    public void m_6199_(Container container) {
        access.m_39292_((level, pos) -> updateResult(level));
    }

    private void updateResult(Level level) {
        // Only the server computes results; a non-ServerPlayer has no connection to send the
        // preview over.
        if (level.f_46443_ || !(player instanceof ServerPlayer sp))
            return;
        ItemStack result = ItemStack.f_41583_;
        int status = STATUS_NONE, cost = 0;
        current = null;
        Optional<ArcaneRecipe> opt = level.m_7465_().m_44015_(
                ModRecipes.ARCANE_TYPE.get(), craftSlots, level);
        if (opt.isPresent()) {
            ArcaneRecipe r = opt.get();
            cost = r.mana();
            // An empty research id needs no research; missing player data counts as not
            // researched.
            boolean known = r.research().isEmpty() || ArcanePlayerData.get(sp)
                    .map(d -> d.hasResearch(r.research())).orElse(false);
            ItemStack wand = wandSlot.m_8020_(0);
            // Checks run in the order research, wand, mana, and players with the ability flag
            // f_35937_ skip the wand and mana checks; e.g. cost 50 with a wand holding 30 mana
            // gives STATUS_MANA, while cost 0 needs no wand at all.
            if (!known) status = STATUS_RESEARCH;
            else if (cost > 0 && !(wand.m_41720_() instanceof WandItem) && !sp.m_150110_().f_35937_)
                status = STATUS_WAND;
            else if (cost > 0 && WandItem.getMana(wand) < cost && !sp.m_150110_().f_35937_)
                status = STATUS_MANA;
            else { status = STATUS_OK; current = r; result = r.m_5874_(craftSlots, level.m_9598_()); }
        }
        data.m_8050_(0, cost);        // mana cost    -> client
        data.m_8050_(1, status);      // status       -> client
        resultSlots.m_6836_(0, result);        // result preview -> client
        // Records the result as already sent for slot 0, then pushes it with an explicit slot
        // packet using the next state id so the client shows the preview at once.
        m_150404_(0, result);
        sp.f_8906_.m_9829_(new ClientboundContainerSetSlotPacket(f_38840_, m_182425_(), 0, result));
    }

    private void onCraft(Player p) {
        // Nothing is consumed on the client or when no recipe passed the checks at the last
        // update.
        if (p.m_9236_().f_46443_ || current == null) return;
        ArcaneRecipe r = current;
        // Remainders are read before the grid shrinks, so they reflect the grid as it was matched.
        NonNullList<ItemStack> remaining = r.m_7457_(craftSlots);
        ItemStack wand = wandSlot.m_8020_(0);
        // Mana is only deducted from a wand actually in the slot, and never from players with the
        // ability flag.
        if (r.mana() > 0 && !p.m_150110_().f_35937_ && wand.m_41720_() instanceof WandItem)
            WandItem.setMana(wand, WandItem.getMana(wand) - r.mana());
        // vanilla-style: consume (or replace-with-remaining) 1 per occupied slot
        for (int i = 0; i < remaining.size(); i++) {
            ItemStack cur = craftSlots.m_8020_(i), rem = remaining.get(i);
            // Each occupied slot loses one item; a remainder then fills an emptied slot, merges
            // into a matching stack by growing by its count (remainder 1 onto a stack of 2 places
            // 3), or else goes to the inventory, being dropped if that is full.
            if (!cur.m_41619_()) { craftSlots.m_7407_(i, 1); cur = craftSlots.m_8020_(i); }
            if (!rem.m_41619_()) {
                if (cur.m_41619_()) craftSlots.m_6836_(i, rem);
                else if (ItemStack.m_150942_(cur, rem)) {
                    rem.m_41769_(cur.m_41613_()); craftSlots.m_6836_(i, rem);
                } else if (!p.m_150109_().m_36054_(rem)) p.m_36176_(rem, false);
            }
        }
        // Recomputes the result for the shrunken grid, which also resets current.
        m_6199_(craftSlots);
    }

    private class ResultSlotImpl extends Slot {
        ResultSlotImpl(Container c, int i, int x, int y) { super(c, i, x, y); }
        @Override public boolean m_5857_(ItemStack s) { return false; }
        /**
         * Runs the item's crafted hook, then onCraft consumes the inputs before the base slot
         * handling.
         */
        @Override public void m_142406_(Player p, ItemStack stack) {
            stack.m_41678_(p.m_9236_(), p, stack.m_41613_());
            ArcaneWorkbenchMenu.this.onCraft(p);
            super.m_142406_(p, stack);
        }
    }

    @Override
    public ItemStack m_7648_(Player p, int index) {
        ItemStack copy = ItemStack.f_41583_; Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return copy;
        ItemStack stack = slot.m_7993_(); copy = stack.m_41777_();
        // Result slot: move into the inventory and hotbar (11-46), filling from the end, then
        // report the quick craft.
        if (index == 0) {
            if (!m_38903_(stack, 11, 47, true)) return ItemStack.f_41583_;
            slot.m_40234_(stack, copy);
        } else if (index >= 11) {
            // From the inventory a wand goes to the empty wand slot first, other items to the
            // grid, and if the grid takes none they move between main inventory (11-37) and hotbar
            // (38-46).
            if (stack.m_41720_() instanceof WandItem && !f_38839_.get(10).m_6657_()) {
                if (!m_38903_(stack, 10, 11, false)) return ItemStack.f_41583_;
            } else if (!m_38903_(stack, 1, 10, false)) {
                if (index < 38) { if (!m_38903_(stack, 38, 47, false)) return ItemStack.f_41583_; }
                else if (!m_38903_(stack, 11, 38, false)) return ItemStack.f_41583_;
            }
        } else if (!m_38903_(stack, 11, 47, false)) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_); else slot.m_6654_();
        if (stack.m_41613_() == copy.m_41613_()) return ItemStack.f_41583_;
        slot.m_142406_(p, stack);
        // Whatever of the result could not be placed is dropped.
        if (index == 0) p.m_36176_(stack, false);
        return copy;
    }

    @Override public boolean m_5882_(ItemStack s, Slot slot) { return slot.f_40218_ != resultSlots && super.m_5882_(s, slot); }

    @Override public void m_6877_(Player p) {
        super.m_6877_(p);
        // Grid and wand contents go back to the player; this runs only when the access has a
        // level.
        access.m_39292_((level, pos) -> { m_150411_(p, craftSlots); m_150411_(p, wandSlot); });
    }

    @Override public boolean m_6875_(Player p) {
        // Valid only while the workbench block is at the access position and the player is within
        // reach.
        return m_38889_(access, p, ModBlocks.ARCANE_WORKBENCH.get());
    }
}
