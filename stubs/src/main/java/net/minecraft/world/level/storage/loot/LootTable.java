// Stand-in for Minecraft's LootTable (the game is not served here): only what the mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LootTable {
    private final List<LootPool> pools = new ArrayList<>();
    public LootTable() {}
    public static final LootTable f_79105_ = new LootTable();
    @javax.annotation.Nullable private net.minecraft.resources.ResourceLocation lootTableId;
    public void setLootTableId(net.minecraft.resources.ResourceLocation id) { this.lootTableId = id; }
    @javax.annotation.Nullable public net.minecraft.resources.ResourceLocation getLootTableId() { return lootTableId; }
    /** Rolls every pool, then (Forge) lets the global loot modifiers change the result. */
    public it.unimi.dsi.fastutil.objects.ObjectArrayList<net.minecraft.world.item.ItemStack> getRandomItems(LootContext ctx) {
        it.unimi.dsi.fastutil.objects.ObjectArrayList<net.minecraft.world.item.ItemStack> out = new it.unimi.dsi.fastutil.objects.ObjectArrayList<>();
        // Unlike the game, oversized stacks are not split and no table-level functions run.
        for (LootPool p : pools) p.addRandomItems(out::add, ctx);
        ctx.setQueriedLootTableId(lootTableId);
        return net.minecraftforge.common.loot.LootModifierManager.modify(lootTableId, out, ctx);
    }
    /**
     * Adds even after loading, where Forge throws once a table is frozen.
     */
    public void addPool(LootPool pool) {
        for (LootPool p : pools) if (p.getName() != null && p.getName().equals(pool.getName())) throw new RuntimeException("Attempted to add a duplicate pool to loot table: " + pool.getName());
        pools.add(pool);
    }
    public LootPool getPool(String name) { for (LootPool p : pools) if (name.equals(p.getName())) return p; return null; }
    public List<LootPool> getPools() { return Collections.unmodifiableList(pools); }
}
