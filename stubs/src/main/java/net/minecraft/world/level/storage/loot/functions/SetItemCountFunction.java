// Stand-in for Minecraft's SetItemCountFunction (the game is not served here): only what the mod calls.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class SetItemCountFunction extends LootItemConditionalFunction {
    private final NumberProvider value;
    SetItemCountFunction(NumberProvider value) { this.value = value; }
    public NumberProvider getValue() { return value; }
    @Override public net.minecraft.world.item.ItemStack apply(net.minecraft.world.item.ItemStack stack, net.minecraft.world.level.storage.loot.LootContext ctx) {
        // The count is set as is here, without the clamp that Minecraft applies to keep it between
        // 0 and the stack's max size.
        if (conditionsHold(ctx)) stack.m_41764_(value.getInt(ctx));
        return stack;
    }
    public static LootItemConditionalFunction.Builder<?> m_165412_(NumberProvider value) { return new Simple(value); }
    private static final class Simple extends LootItemConditionalFunction.Builder<Simple> {
        private final NumberProvider value;
        Simple(NumberProvider value) { this.value = value; }
        protected Simple getThis() { return this; }
        public LootItemFunction build() { return new SetItemCountFunction(value); }
    }
}
