// Stand-in for Minecraft's ContainerScreen (the game is not served here): the game's screen for a chest's menu; it draws the titles only.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;

public class ContainerScreen extends AbstractContainerScreen<ChestMenu> {
    public ContainerScreen(ChestMenu menu, Inventory inventory, Component title) { super(menu, inventory, title); }

    @Override protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {}
}
