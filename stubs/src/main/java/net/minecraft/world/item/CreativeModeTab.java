// Stand-in for Minecraft's CreativeModeTab (the game is not served here): only what the mod calls.
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;

    CreativeModeTab(Component displayName, Supplier<ItemStack> iconGenerator, DisplayItemsGenerator displayItemsGenerator) {
        this.displayName = displayName; this.iconGenerator = iconGenerator; this.displayItemsGenerator = displayItemsGenerator;
    }

    public static Builder builder() { return new Builder(); }

    // What the creative inventory reads when it builds the tab (the launcher's client).
    private java.util.List<ItemStack> displayItems = java.util.List.of();
    public void buildContents(ItemDisplayParameters params) {
        java.util.List<ItemStack> out = new java.util.ArrayList<>();
        // Duplicates are kept in this stub, unlike Minecraft's tab builder, which throws when the
        // same stack is added twice.
        displayItemsGenerator.accept(params, item -> out.add(new ItemStack(item)));
        displayItems = out;
    }
    public java.util.List<ItemStack> getDisplayItems() { return displayItems; }
    public Component getDisplayName() { return displayName; }
    public ItemStack getIconItem() { return iconGenerator.get(); }

    public static class Builder {
        private Component displayName;
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.f_41583_;
        /**
         * In this stub a tab built without a generator simply stays empty, unlike Minecraft, whose
         * default generator throws when the contents are built.
         */
        private DisplayItemsGenerator displayItemsGenerator = (params, output) -> {};

        public Builder m_257941_(Component title) { this.displayName = title; return this; }
        public Builder m_257737_(Supplier<ItemStack> icon) { this.iconGenerator = icon; return this; }
        public Builder m_257501_(DisplayItemsGenerator generator) { this.displayItemsGenerator = generator; return this; }
        public CreativeModeTab m_257652_() { return new CreativeModeTab(displayName, iconGenerator, displayItemsGenerator); }
    }

    public interface Output {
        void m_246326_(ItemLike item);
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters params, Output output);
    }

    public static class ItemDisplayParameters {
    }
}
