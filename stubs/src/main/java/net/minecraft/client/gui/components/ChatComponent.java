// Stand-in for Minecraft's ChatComponent (the game is not served here): only what the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;

public class ChatComponent {
    private final Minecraft minecraft;

    public ChatComponent(Minecraft minecraft) { this.minecraft = minecraft; }

    public void m_93769_() {}
}
