/*
 * Draws the aspects of whatever the goggle wearer is looking at as icons in rings around the
 * screen centre. render returns early when there is no player or level, when certain client state
 * checks fail, when the goggles are not worn, or when the analyzer is in use. It then resolves the
 * target through AnalyzerTarget and reads aspect amounts either from the node itself or from the
 * client DefinitionStore. The icons are placed ring by ring, and amounts are drawn through small
 * only when the target counts as scanned.
 */
package com.zalrenix.arkanum.client;

import com.zalrenix.arkanum.aspect.Aspect;
import com.zalrenix.arkanum.aspect.AspectEntry;
import com.zalrenix.arkanum.client.screen.GrimoireStyle;
import com.zalrenix.arkanum.data.DefinitionStore;
import com.zalrenix.arkanum.entity.ArcaneNode;
import com.zalrenix.arkanum.item.AnalyzerItem;
import com.zalrenix.arkanum.item.AnalyzerTarget;
import com.zalrenix.arkanum.item.ArcaneGogglesItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/**
 * Wahre Sicht: Aspekt-Symbole schweben in Ringen um die Bildschirmmitte über dem
 * Blickziel (Objekt, Block, Knoten, Mob). Mengen erscheinen für Knoten und für
 * bereits gescannte Ziele.
 */
public final class GogglesOverlay {

    private static final int ICON = 12;
    private static final int GAP = 5;
    /**
     * RADIUS is the inner ring's radius, and each further ring adds RING_STEP. RING_STEP is also
     * used as the arc length between neighbouring icons on one ring.
     */
    private static final int RADIUS = 20;
    private static final int RING_STEP = 17; // ~ Symboldiagonale als Mindest-Abstand

    private GogglesOverlay() {}

    public static void render(ForgeGui gui, GuiGraphics g, float partialTick, int w, int h) {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null || mc.f_91066_.f_92062_ || mc.f_91080_ != null) return;
        if (!ArcaneGogglesItem.isWorn(player)) return;

        // Während der Analyzer benutzt wird, zeigt er die Aspekte selbst.
        if (player.m_6117_()
                && player.m_21211_().m_41720_() instanceof AnalyzerItem) return;

        AnalyzerTarget target = AnalyzerTarget.find(player);
        if (target.kind() == AnalyzerTarget.Kind.NONE) return;
        // Item targets are shown only when they carry an entity; the other kinds go on without
        // that check.
        if (target.kind() == AnalyzerTarget.Kind.ITEM && target.entity() == null) return;

        DefinitionStore store = DefinitionStore.CLIENT;
        Map<String, Integer> aspects;
        boolean scanned;
        // Nodes carry their own amounts and always show them. Every other target goes through the
        // store and shows amounts only if its key is non-null and the player has scanned that key.
        if (target.kind() == AnalyzerTarget.Kind.NODE) {
            aspects = ((ArcaneNode) target.entity()).aspects();
            scanned = true;
        } else {
            String key = target.key();
            AspectEntry entry = target.aspects(store);
            aspects = entry.aspects().map();
            scanned = key != null && ClientData.PLAYER.hasScanned(key);
        }
        if (aspects.isEmpty()) return;

        Font font = mc.f_91062_;
        float time = mc.f_91073_.m_46467_() + partialTick;
        int cx = w / 2;
        int cy = h / 2;
        List<Map.Entry<String, Integer>> list = new ArrayList<>(aspects.entrySet());

        int placed = 0;
        int ring = 0;
        while (placed < list.size()) {
            // Jeder Ring fasst so viele Symbole, wie mit dem Mindest-Abstand
            // auf seinen Umfang passen; der Rest wandert in den nächsten Ring.
            int radius = RADIUS + ring * RING_STEP;
            // step is the angle in radians between icons. Ring 0 gives 17/20 = 0.85 rad, so
            // capacity = floor(6.283/0.85) = 7. Ring 1 gives radius 37, step 0.459 and capacity
            // 13, so 10 aspects become 7 on ring 0 and 3 on ring 1.
            double step = (double) RING_STEP / radius;
            int capacity = Math.max(1, (int) Math.floor(2 * Math.PI / step));
            int n = Math.min(capacity, list.size() - placed);
            for (int i = 0; i < n; i++) {
                // Offsets are centred on the top of the circle (-π/2), so a partly filled ring
                // sits symmetrically there; with n = 3 the offsets are -1, 0 and +1 steps.
                double ang = -Math.PI / 2 + (i - (n - 1) / 2.0) * step;
                // Sanftes Schweben pro Symbol
                float bob = (float) Math.sin(time * 0.08 + i) * 0.6f;
                // Subtracting ICON / 2 turns the computed centre point into the icon's top-left
                // corner.
                int x = (int) Math.round(cx + Math.cos(ang) * radius) - ICON / 2;
                int y = (int) Math.round(cy + Math.sin(ang) * radius + bob) - ICON / 2;
                Map.Entry<String, Integer> e = list.get(placed + i);
                Aspect aspect = store.aspects.get(e.getKey());
                // An aspect missing from the store is still drawn, with a null aspect and known =
                // false.
                boolean known = aspect != null;
                GrimoireStyle.aspect(g, font, aspect, x, y, ICON, known);
                if (scanned) {
                    String amt = String.valueOf(e.getValue());
                    // The amount is drawn at 0.6 scale, so its width is scaled by the same factor
                    // to right-align it at the icon's bottom-right corner.
                    small(g, font, amt,
                            x + ICON - (int) (font.m_92895_(amt) * 0.6f) + 1, y + ICON - 4, 0xFFFFFFFF);
                }
            }
            placed += n;
            ring++;
        }
    }

    /**
     * Saves the pose, moves to (x, y) at depth 200 so the text lies above the icons, scales to
     * 0.6, draws with a shadow and restores the pose, so the scale does not leak into later
     * drawing.
     */
    private static void small(GuiGraphics g, Font font, String s, int x, int y, int color) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 200.0f);
        g.m_280168_().m_85841_(0.6f, 0.6f, 1f);
        g.m_280056_(font, s, 0, 0, color, true);
        g.m_280168_().m_85849_();
    }
}
