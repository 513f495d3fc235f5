// Stand-in for Minecraft's MenuScreens (the game is not served here): only what the mod calls.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();
    // The game's own screen for a chest's menu.
    static { m_96206_(net.minecraft.world.inventory.ChestMenu.TYPE, net.minecraft.client.gui.screens.inventory.ContainerScreen::new); }

    public static <M extends AbstractContainerMenu, U extends Screen> void m_96206_(MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        if (SCREENS.put(type, factory) != null) throw new IllegalStateException("Duplicate attempt to register a screen factory for " + type);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public static <M extends AbstractContainerMenu> Screen create(MenuType<?> type, M menu, Inventory inventory, Component title) {
        ScreenConstructor<M, ?> factory = (ScreenConstructor<M, ?>) SCREENS.get(type);
        return factory == null ? null : factory.m_96214_(menu, inventory, title);
    }

    /** The client's side of the server's open-screen packet: the menu built from its type (with the extra data of Forge's
     *  packet) under the server's container id, and the screen registered for the type, shown with that menu as the local
     *  player's. A type with no screen opens nothing. */
    public static void open(@Nullable MenuType<?> type, int id, Component title, @Nullable net.minecraft.network.FriendlyByteBuf extraData) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (type == null || !SCREENS.containsKey(type) || mc == null || mc.f_91074_ == null) return;
        Inventory inv = mc.f_91074_.m_150109_();
        AbstractContainerMenu menu = type.create(id, inv, extraData);
        Screen screen = create(type, menu, inv, title);
        mc.f_91074_.f_36096_ = menu;
        mc.m_91152_(screen);
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U m_96214_(T menu, Inventory inventory, Component title);
    }
}
