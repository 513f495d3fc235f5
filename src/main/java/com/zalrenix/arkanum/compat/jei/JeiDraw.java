/*
 * Static drawing helpers shared by the JEI recipe pages. aspects lays out aspect cost boxes on a
 * 20-pixel grid, and aspectTooltip walks the same grid to find the hovered box, so both must get
 * the same map, origin and perRow for a tip to match what was drawn. research prints a scaled
 * research line, and arrow paints a right-pointing arrow from filled rectangles. Aspect and
 * research names come from the client-side DefinitionStore and fall back to the raw id when no
 * definition is found.
 */
package com.zalrenix.arkanum.compat.jei;

import com.zalrenix.arkanum.aspect.Aspect;
import com.zalrenix.arkanum.client.BookLang;
import com.zalrenix.arkanum.client.screen.GrimoireStyle;
import com.zalrenix.arkanum.data.DefinitionStore;
import com.zalrenix.arkanum.data.ResearchEntry;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/** Shared JEI drawing helpers (aspect cost boxes, research line, arrow). */
final class JeiDraw {

    private JeiDraw() {}

    /** Essentia boxes: aspect icon with a count badge. {@code perRow} boxes per row. */
    static void aspects(GuiGraphics g, Map<String, Integer> aspects, int x, int y, int perRow) {
        Font font = Minecraft.m_91087_().f_91062_;
        int i = 0;
        for (Map.Entry<String, Integer> e : aspects.entrySet()) {
            Aspect a = DefinitionStore.CLIENT.aspects.get(e.getKey());
            // Boxes fill row by row, each a 16-pixel icon plus a 4-pixel gap: with perRow 8, entry
            // index 9 lands in column 1, row 1, at (x + 20, y + 20).
            int ax = x + (i % perRow) * 20, ay = y + (i / perRow) * 20;
            // The last argument tells GrimoireStyle whether a definition was found for this id.
            GrimoireStyle.aspect(g, font, a, ax, ay, 16, a != null);
            String n = String.valueOf(e.getValue());
            g.m_280168_().m_85836_();
            // Right-aligns the count at the box's right edge; the text width is multiplied by 0.75
            // because the text is drawn at that scale, and the depth of 200 raises it over the
            // icon.
            g.m_280168_().m_252880_(ax + 17 - font.m_92895_(n) * 0.75f, ay + 11, 200);
            g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
            g.m_280056_(font, n, 0, 0, 0xFFFFFFFF, true);
            g.m_280168_().m_85849_();
            i++;
        }
    }

    /** Aspect-box hover tip ("2× Ordo"), or null when nothing hovered — for getTooltipStrings. */
    static String aspectTooltip(Map<String, Integer> aspects, double mx, double my, int x, int y, int perRow) {
        int i = 0;
        for (Map.Entry<String, Integer> e : aspects.entrySet()) {
            int ax = x + (i % perRow) * 20, ay = y + (i / perRow) * 20;
            // Only the 16-pixel icon area counts as a hit, so the gaps between boxes give no tip.
            if (mx >= ax && my >= ay && mx < ax + 16 && my < ay + 16) {
                Aspect a = DefinitionStore.CLIENT.aspects.get(e.getKey());
                return e.getValue() + "× " + (a != null ? a.name(BookLang.en()) : e.getKey());
            }
            i++;
        }
        return null;
    }

    /** "Forschung: <name>" line. */
    static void research(GuiGraphics g, String research, int x, int y, int maxW) {
        if (research == null || research.isEmpty()) return;
        Font font = Minecraft.m_91087_().f_91062_;
        ResearchEntry e = DefinitionStore.CLIENT.research.get(research);
        String name = e != null ? e.title(BookLang.en()) : research;
        String text = (BookLang.en() ? "Research: " : "Forschung: ") + name;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
        // The width limit is divided by 0.75 because the text is scaled down afterwards: with maxW
        // 156 the unscaled limit is 208 pixels, and longer text is trimmed, not wrapped.
        g.m_280056_(font, font.m_92834_(text, (int) (maxW / 0.75f)), 0, 0, 0xFF8A5AC0, false);
        g.m_280168_().m_85849_();
    }

    /** Small pixel arrow pointing right. */
    static void arrow(GuiGraphics g, int x, int y) {
        int c = 0xFF8B8B8B;
        g.m_280509_(x, y + 3, x + 16, y + 5, c);
        for (int i = 0; i < 4; i++) {
            // Each pass draws a 1-pixel column that is two pixels shorter than the last (heights
            // 8, 6, 4, 2 for i = 0 to 3), forming the head after the 16-pixel shaft.
            g.m_280509_(x + 16 + i, y + i, x + 17 + i, y + 8 - i, c);
        }
    }
}
