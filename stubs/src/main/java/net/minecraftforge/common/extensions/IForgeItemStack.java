// Stand-in for Forge's IForgeItemStack (the game is not served here): the Forge methods of every item stack that the mod calls.
package net.minecraftforge.common.extensions;

import net.minecraft.world.item.ItemStack;

public interface IForgeItemStack {
    private ItemStack self() { return (ItemStack) this; }
    default ItemStack getCraftingRemainingItem() { return self().m_41720_().getCraftingRemainingItem(self()); }
}
