// Stand-in for Minecraft's Gui (the game is not served here): only what the mod calls.
package net.minecraft.client.gui;

import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

public class Gui {
    protected final Minecraft minecraft;
    private final ChatComponent chat;
    @Nullable private Component overlayMessage;

    public Gui(Minecraft minecraft) { this.minecraft = minecraft; this.chat = new ChatComponent(minecraft); }

    public void m_93063_(Component message, boolean animate) { this.overlayMessage = message; }
    public ChatComponent m_93076_() { return chat; }
    @Nullable public Component overlayMessage() { return overlayMessage; }
}
