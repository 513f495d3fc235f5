// Stand-in for Minecraft's LootItemFunction (the game is not served here): only what the mod calls.
package net.minecraft.world.level.storage.loot.functions;

public interface LootItemFunction {
    interface Builder { LootItemFunction build(); }
    /** What the function does to a rolled stack (functions the stand-in does not know leave it as it is). */
    default net.minecraft.world.item.ItemStack apply(net.minecraft.world.item.ItemStack stack, net.minecraft.world.level.storage.loot.LootContext ctx) { return stack; }
}
