// Stand-in for Forge's IForgeItem (the game is not served here): the Forge methods of every item that the mod calls or overrides.
package net.minecraftforge.common.extensions;

import java.util.function.Consumer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public interface IForgeItem {
    default boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) { return !oldStack.equals(newStack); }
    default boolean shouldCauseBlockBreakReset(ItemStack oldStack, ItemStack newStack) { return !ItemStack.m_150942_(oldStack, newStack); }
    default boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) { return false; }
    default void initializeClient(Consumer<IClientItemExtensions> consumer) {}
    default ItemStack getCraftingRemainingItem(ItemStack itemStack) { return ItemStack.f_41583_; }
}
