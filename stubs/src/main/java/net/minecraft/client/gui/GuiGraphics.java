// Stand-in for Minecraft's GuiGraphics (the game is not served here): only what the mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.StringSplitter;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * Nothing is drawn here, unlike the game: each text call only appends its plain string for
 * drawnText, and fills, gradients, blits, item renders, colour and scissor calls do nothing.
 */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final MultiBufferSource bufferSource;
    private final PoseStack pose = new PoseStack();
    private final List<String> text = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource bufferSource) { this.minecraft = minecraft; this.bufferSource = bufferSource; }

    public List<String> drawnText() { return Collections.unmodifiableList(text); }
    public void clearText() { text.clear(); }

    public PoseStack m_280168_() { return pose; }

    public int m_280056_(Font font, String s, int x, int y, int color, boolean shadow) {
        if (s == null) return 0;
        text.add(s);
        return x + font.m_92895_(s) + (shadow ? 1 : 0);
    }
    public int m_280614_(Font font, Component c, int x, int y, int color, boolean shadow) {
        String s = c.getString();
        text.add(s);
        return x + font.m_92895_(s) + (shadow ? 1 : 0);
    }
    public int m_280649_(Font font, FormattedCharSequence seq, int x, int y, int color, boolean shadow) {
        String s = StringSplitter.text(seq);
        text.add(s);
        return x + font.m_92895_(s) + (shadow ? 1 : 0);
    }
    public void m_280137_(Font font, String s, int x, int y, int color) { m_280056_(font, s, x - font.m_92895_(s) / 2, y, color, true); }
    public void m_280653_(Font font, Component c, int x, int y, int color) { m_280614_(font, c, x - font.m_92852_(c) / 2, y, color, true); }
    /**
     * Tooltip lines are only recorded here, and no tooltip box is drawn.
     */
    public void m_280666_(Font font, List<Component> lines, int x, int y) { for (Component c : lines) text.add(c.getString()); }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {}
    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {}
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {}
    public void m_280480_(ItemStack stack, int x, int y) {}
    public void m_280370_(Font font, ItemStack stack, int x, int y) {}
    public void m_280246_(float r, float g, float b, float a) {}
    public void m_280588_(int x1, int y1, int x2, int y2) {}
    public void m_280618_() {}
}
