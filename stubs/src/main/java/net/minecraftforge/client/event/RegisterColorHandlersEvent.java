// Stand-in for Forge's RegisterColorHandlersEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

public abstract class RegisterColorHandlersEvent extends Event {
    protected RegisterColorHandlersEvent() {}

    public static class Item extends RegisterColorHandlersEvent {
        private final Map<net.minecraft.world.item.Item, ItemColor> colors = new LinkedHashMap<>();

        public Item() {}

        /**
         * Stores colors in this stub's own map, where Forge registers them with the game's
         * ItemColors.
         */
        public void register(ItemColor itemColor, ItemLike... items) { for (ItemLike item : items) colors.put(item.m_5456_(), itemColor); }
        public Map<net.minecraft.world.item.Item, ItemColor> colors() { return colors; }
    }
}
