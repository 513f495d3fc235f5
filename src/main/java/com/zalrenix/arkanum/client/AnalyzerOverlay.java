/*
 * Draws the heads-up display for a player who is actively using an AnalyzerItem. It shows a fogged
 * disc with a turning rune band and hexagram, a progress arc, a title plate, and the target's
 * aspects as discs on an orbit. render picks one of four branches from AnalyzerTarget.find:
 * nothing, an ArcaneNode, a block entity holding essentia, or any other object. Each branch fills
 * shared locals (title, subtitle, aspect map, progress, info lines, accent) that the drawing
 * helpers then consume. Static state lasts across frames: the feedback lines with their expiry
 * time, which feedback() sets and feedbackAlpha() fades, and the key and start tick of the current
 * timed scan.
 */
package com.zalrenix.arkanum.client;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.aspect.Aspect;
import com.zalrenix.arkanum.aspect.AspectEntry;
import com.zalrenix.arkanum.blockentity.AlchemyCauldronBlockEntity;
import com.zalrenix.arkanum.client.screen.GrimoireStyle;
import com.zalrenix.arkanum.data.DefinitionStore;
import com.zalrenix.arkanum.entity.ArcaneNode;
import com.zalrenix.arkanum.essentia.EssentiaHolder;
import com.zalrenix.arkanum.essentia.EssentiaStorage;
import com.zalrenix.arkanum.item.AnalyzerItem;
import com.zalrenix.arkanum.item.AnalyzerTarget;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/**
 * The Arcane Analyzer HUD: while the analyzer is in use, a big sigil-circle is
 * drawn at the crosshair, the targeted object's aspects float around it as
 * color discs with amounts, and a progress ring fills as the scan
 * completes. Feedback lines fade out below the info lines.
 *
 * <p>Everything here is client-side and cosmetic — this just reads
 * {@link ClientData} and the held item.
 */
public final class AnalyzerOverlay {

    /** Runes drawn around the ring (elder futhark). */
    private static final String RUNES = "\u16a0\u16a2\u16a6\u16a8\u16b1\u16b2\u16b7\u16b9\u16ba\u16be\u16c1\u16c3\u16c7\u16c8\u16c9\u16ca\u16cf\u16d2\u16d6\u16d7\u16da\u16dc\u16de\u16df";
    /**
     * Colours are plain 24-bit RGB; alpha is added at draw time, either through argb() or by
     * shifting a value into the top byte.
     */
    private static final int CYAN = 0x5FE3FF;
    private static final int VIOLET = 0xB48CFF;
    private static final int WHITE = 0xFFFFFF;
    private static final int TEAL_DARK = 0x06141C;

    /** Time to show a feedback toast, then fade over FADE_MS. */
    private static final List<Component> FEEDBACK = new ArrayList<>();
    /**
     * Expiry moment on the Util.m_137550_() clock; it starts at 0, so feedbackAlpha() returns 0
     * until feedback() is first called.
     */
    private static long feedbackUntil;
    private static final long FEEDBACK_MS = 4500L;
    private static final long FADE_MS = 900L;

    /** The object currently being scanned (for the progress ring). */
    private static String progressKey;
    /**
     * Baseline taken from player.m_21252_() when a new key starts scanning; progressKey null means
     * no timed scan is being tracked.
     */
    private static int progressStart;

    private AnalyzerOverlay() {
    }

    /** Shows feedback lines, fading out after a few seconds. */
    public static void feedback(List<Component> lines) {
        // Replaces rather than appends, so any earlier toast is dropped at once.
        FEEDBACK.clear();
        FEEDBACK.addAll(lines);
        // feedbackAlpha() stays at 255 while more than FADE_MS remain, so lines are fully opaque
        // for about 3600 of the 4500 and fade over the last 900.
        feedbackUntil = Util.m_137550_() + FEEDBACK_MS;
    }

    /**
     * Holding the analyzer is not enough: the m_6117_() check must pass and the stack from
     * m_21211_() must hold an AnalyzerItem.
     */
    private static boolean using(Player player) {
        return player.m_6117_()
                && player.m_21211_().m_41720_() instanceof AnalyzerItem;
    }

    public static void render(ForgeGui gui, GuiGraphics g, float partialTick, int w, int h) {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        // Nothing is drawn without a player or level, or while the f_92062_ option flag is set.
        if (player == null || mc.f_91066_.f_92062_ || mc.f_91073_ == null) {
            return;
        }
        long now = mc.f_91073_.m_46467_();
        // Adding partialTick gives a fractional time, so every rotation and pulse below moves
        // smoothly between ticks.
        float time = now + partialTick;

        if (!using(player)) {
            // Clearing the key here means that resuming use on the same object restarts its ring
            // from zero.
            progressKey = null;
            drawCornerFeedback(g, mc.f_91062_, h);
            return;
        }

        Font font = mc.f_91062_;
        int cx = w / 2;
        int cy = h / 2;
        // The ring radius fits the smaller screen dimension; for example, w=480 and h=270 give
        // min(144, 97.2) = 97.
        int r = (int) Math.min(w * 0.30, h * 0.36);

        AnalyzerTarget t = AnalyzerTarget.find(player);
        float progress = 0f;
        int accent = CYAN;
        // Insertion order follows the source map's iteration order, which decides each aspect's
        // slot on the orbit.
        Map<String, Integer> shown = new LinkedHashMap<>();
        boolean amounts = true;
        boolean unknownOnly = false;
        List<Line> info = new ArrayList<>();
        Component title = null;
        Component subtitle = null;

        if (t.kind() == AnalyzerTarget.Kind.NONE) {
            progressKey = null;
        } else if (t.kind() == AnalyzerTarget.Kind.NODE) {
            ArcaneNode node = (ArcaneNode) t.entity();
            title = t.name();
            subtitle = Component.m_237115_(node.isFading()
                    ? "arkanum.node.fading" : "arkanum.node.kind." + node.kind());
            shown.putAll(node.aspects());
            // The ring shows how full the node is; for example, 30 of a maximum of 120 gives 0.25.
            progress = (float) node.total() / node.maxTotal();
            accent = VIOLET;
            info.add(new Line(Component.m_237115_(node.isFading()
                    ? "arkanum.hud.analyzer.node_empty" : "arkanum.hud.analyzer.draining"), 0xFFCFC2E0));
            // Nodes and holders show a fill level instead of a timed scan, so scan tracking is
            // cleared and a later object scan starts fresh.
            progressKey = null;
        } else if (t.kind() == AnalyzerTarget.Kind.BLOCK
                && mc.f_91073_.m_7702_(t.pos()) instanceof EssentiaHolder holder) {
            EssentiaStorage ess = holder.essentia();
            title = t.name();
            subtitle = Component.m_237110_("arkanum.hud.analyzer.essentia",
                    ess.total(), ess.capacity());
            shown.putAll(ess.view());
            // A zero capacity yields an empty ring instead of a division by zero.
            progress = ess.capacity() > 0 ? (float) ess.total() / ess.capacity() : 0f;
            if (ess.isEmpty()) {
                info.add(new Line(Component.m_237115_("arkanum.msg.jar.empty"), 0xFF9A88B0));
            }
            if (holder instanceof AlchemyCauldronBlockEntity cauldron) {
                // The status checks water first, then heat, and only then reports boiling; the
                // colour is chosen separately, green only when isBoiling() and amber otherwise.
                String st = !cauldron.hasWater() ? "arkanum.msg.alchemy.need_water"
                        : !cauldron.isHeated() ? "arkanum.msg.alchemy.need_heat"
                        : "arkanum.hud.analyzer.boiling";
                info.add(new Line(Component.m_237110_(st,
                        ess.total(), ess.capacity()), cauldron.isBoiling() ? 0xFF6FD08C : 0xFFD0A060));
            }
            progressKey = null;
        } else {
            // An object: timed scan unless already known.
            String key = t.key();
            // Aspects are resolved against the client-side definitions, the same store
            // drawConstellation uses for colours.
            AspectEntry e = t.aspects(DefinitionStore.CLIENT);
            boolean scanned = ClientData.PLAYER.hasScanned(key);
            title = t.name();
            if (e.aspects().isEmpty()) {
                info.add(new Line(Component.m_237115_("arkanum.hud.analyzer.no_signature"), 0xFF9A88B0));
                progress = 0f;
                progressKey = null;
            } else if (scanned) {
                // The subtitle joins the rarity tier for the summed strength with the strength
                // value itself.
                subtitle = Component.m_237115_("arkanum.rarity."
                        + rarity(e.aspects().strength())).m_130946_("  ·  ")
                        .m_7220_(Component.m_237110_("arkanum.hud.analyzer.strength",
                                e.aspects().strength()));
                shown.putAll(e.aspects().map());
                progress = 1f;
                progressKey = null;
                for (String trait : e.traits()) {
                    info.add(new Line(ModLang.trait(trait), 0xFF7FE5E8));
                }
                info.add(new Line(Component.m_237115_("arkanum.hud.analyzer.known"), 0xFF7F95A8));
            } else {
                // The scan ring counts from the first m_21252_() value seen for this key, not from
                // zero.
                int ticks = player.m_21252_();
                // Comparing keys restarts the ring whenever the crosshair moves to a different
                // object, even if the use continues.
                if (!key.equals(progressKey)) { // new target -> restart ring (client local)
                    progressKey = key;
                    progressStart = ticks;
                }
                // The numerator is a float, so the division is fractional; for example, if
                // SCAN_TICKS were 40, 10 elapsed ticks with partialTick 0.5 give 10.5/40 ≈ 0.26,
                // capped at 1.
                progress = Math.min(1f, (ticks - progressStart + partialTick) / AnalyzerItem.SCAN_TICKS);
                shown.putAll(e.aspects().map());
                // During the scan the aspect discs appear without their amounts.
                amounts = false;
                info.add(new Line(Component.m_237115_("arkanum.hud.analyzer.scanning"), 0xFFCFEFFF));
            }
        }

        // ---- the ring + sigil ----
        drawCircle(g, font, cx, cy, r, time, accent, progress, t.kind() != AnalyzerTarget.Kind.NONE);

        // title stays null only in the NONE branch, where an aiming hint replaces the
        // constellation.
        if (title == null) {
            centered(g, font, Component.m_237115_("arkanum.hud.analyzer.aim"),
                    cx, cy + r + 10, 0xFFCFEFFF, 1f);
        } else {
            drawTitle(g, font, title, subtitle, cx, cy - r - 30, accent);
            drawConstellation(g, font, shown, cx, cy, r, time, amounts, unknownOnly);
            int y = cy + r + 12;
            for (Line row : info) {
                centered(g, font, row.text(), cx, y, row.color(), 0.9f);
                y += 10;
            }
        }
        // Feedback starts just below the info lines, 10 px per line, so the two never overlap.
        drawFeedback(g, font, cx, cy + r + 14 + info.size() * 10);
    }

    private record Line(Component text, int color) {
    }

    /**
     * Maps strength to a tier: 0–4 gives 0, 5–9 gives 1, 10–15 gives 2, 16–23 gives 3, and 24 or
     * more gives 4; for example, 12 gives 2.
     */
    private static int rarity(int s) {
        return s < 5 ? 0 : s < 10 ? 1 : s < 16 ? 2 : s < 24 ? 3 : 4;
    }

    // ==================================================================
    // Sigil circle
    // ==================================================================

    private static void drawCircle(GuiGraphics g, Font font, int cx, int cy, int r,
                                   float time, int accent, float progress, boolean active) {
        // dark disc behind the sigil, denser toward the middle
        for (int dy = -r; dy <= r; dy++) {
            // Half-width of the disc at row dy, from the circle equation; for example, r=97 and
            // dy=60 give sqrt(9409−3600) ≈ 76.
            int half = (int) Math.sqrt((double) r * r - (double) dy * dy);
            double k = 1.0 - Math.abs(dy) / (double) r;
            // Fog alpha rises linearly from 0x34 at the rim to 0x54 at the centre row.
            int fog = (int) (0x34 + 0x20 * k);
            g.m_280509_(cx - half, cy + dy, cx + half, cy + dy + 1, (fog << 24) | TEAL_DARK);
        }

        // The ring is drawn dimmer when nothing is targeted.
        int alpha = active ? 0xE0 : 0x90;
        // outer ring, double stroke, and an inner companion ring
        ring(g, cx, cy, r, argb(alpha, accent), 1.0);
        // A density of 0.5 makes this second stroke dashed.
        ring(g, cx, cy, r - 3, argb(alpha / 2, accent), 0.5);
        int ri = (int) (r * 0.80);
        ring(g, cx, cy, ri, argb(alpha, accent), 1.0);

        // rune band between the outer and inner rings
        int count = Math.max(12, (int) (2 * Math.PI * r / 14));
        double rr = (r + ri) / 2.0;
        double spin = time * 0.012;
        for (int i = 0; i < count; i++) {
            double ang = spin + i * 2 * Math.PI / count;
            int x = (int) (cx + Math.cos(ang) * rr);
            int y = (int) (cy + Math.sin(ang) * rr);
            // Stepping the index by 7 scatters the glyphs so that neighbours are not consecutive
            // characters of RUNES.
            String glyph = String.valueOf(RUNES.charAt((i * 7 + 3) % RUNES.length()));
            // Alpha pulses between 0x70 and 0xD0, and the +i phase offset keeps the runes from
            // pulsing in unison.
            int glow = (int) (0x70 + 0x60 * (0.5 + 0.5 * Math.sin(time * 0.15 + i)));
            g.m_280056_(font, glyph, x - font.m_92895_(glyph) / 2, y - 4,
                    argb(glow, i % 3 == 0 ? VIOLET : accent), false);
        }

        // inner sigil: a hexagram that slowly turns
        polygon(g, cx, cy, ri - 2, 3, -time * 0.008 - Math.PI / 2, argb(0x90, accent));
        polygon(g, cx, cy, ri - 2, 3, time * 0.006 + Math.PI / 2, argb(0x70, VIOLET));
        ring(g, cx, cy, (int) (ri * 0.5), argb(0x50, accent), 0.35);

        // cardinal ticks
        for (int i = 0; i < 4; i++) {
            // Ticks sit at 0°, 90°, 180° and 270°, four pixels outside the outer ring.
            double ang = i * Math.PI / 2;
            int x = (int) (cx + Math.cos(ang) * (r + 4));
            int y = (int) (cy + Math.sin(ang) * (r + 4));
            g.m_280509_(x - 1, y - 1, x + 2, y + 2, argb(0xFF, WHITE));
        }

        // progress arc + bright head
        if (progress > 0f) {
            // The arc starts at the top and, because screen y grows downward, increasing angles
            // run clockwise.
            double start = -Math.PI / 2;
            double end = start + progress * 2 * Math.PI;
            // Roughly one dot per pixel of arc length so the dots touch; r=97 at progress 0.5
            // gives 305 segments.
            int segments = (int) (2 * Math.PI * r * progress) + 1;
            for (int i = 0; i <= segments; i++) {
                double a = start + (end - start) * i / segments;
                int x = (int) Math.round(cx + Math.cos(a) * r);
                int y = (int) Math.round(cy + Math.sin(a) * r);
                // The whole arc turns white once progress reaches 1.
                g.m_280509_(x - 1, y - 1, x + 1, y + 1, argb(0xFF, progress >= 1f ? WHITE : accent));
            }
            // The head is a 5×5 square with a faint 9-pixel cross at the arc's current end.
            int hx = (int) Math.round(cx + Math.cos(end) * r);
            int hy = (int) Math.round(cy + Math.sin(end) * r);
            g.m_280509_(hx - 2, hy - 2, hx + 3, hy + 3, argb(0xFF, WHITE));
            g.m_280509_(hx - 4, hy, hx + 5, hy + 1, argb(0x80, WHITE));
            g.m_280509_(hx, hy - 4, hx + 1, hy + 5, argb(0x80, WHITE));
        }

        // reticle at the crosshair
        for (int d = 0; d <= 3; d++) {
            // Four diagonal strokes of four pixels each outline a small diamond around the
            // crosshair.
            g.m_280509_(cx - 3 + d, cy - d, cx - 2 + d, cy - d + 1, argb(0xFF, WHITE));
            g.m_280509_(cx - 3 + d, cy + d, cx - 2 + d, cy + d + 1, argb(0xFF, WHITE));
            g.m_280509_(cx + 3 - d, cy - d, cx + 4 - d, cy - d + 1, argb(0xFF, WHITE));
            g.m_280509_(cx + 3 - d, cy + d, cx + 4 - d, cy + d + 1, argb(0xFF, WHITE));
        }
    }

    // ==================================================================
    // Constellation of essentia
    // ==================================================================

    private static void drawConstellation(GuiGraphics g, Font font, Map<String, Integer> aspects,
                                          int cx, int cy, int r, float time,
                                          boolean amounts, boolean unknown) {
        // An empty map draws nothing, including no edges.
        int n = aspects.size();
        if (n == 0) {
            return;
        }
        double orbit = r * 0.52;
        // Disc size is clamped to between 14 and 26; r=97 gives 19.
        int size = Math.max(14, Math.min(26, r / 5)); // disc size scales with the ring
        // positions first, so edges can be drawn underneath
        int[] xs = new int[n];
        int[] ys = new int[n];
        for (int i = 0; i < n; i++) {
            // Slot 0 sits at the top and the others are spaced evenly clockwise; the whole set
            // turns only when unknown is true.
            double ang = -Math.PI / 2 + i * 2 * Math.PI / n + (unknown ? time * 0.01 : 0);
            // A single aspect sits at the centre instead of on the orbit.
            xs[i] = (int) (cx + Math.cos(ang) * (n == 1 ? 0 : orbit));
            ys[i] = (int) (cy + Math.sin(ang) * (n == 1 ? 0 : orbit));
        }
        // edges: hub spokes + the polygon ring
        for (int i = 0; i < n; i++) {
            // Spokes need at least two discs, and the outline needs three, since two points would
            // trace the same edge twice.
            if (n > 1) {
                line(g, cx, cy, xs[i], ys[i], argb(0x40, CYAN));
            }
            if (n > 2) {
                line(g, xs[i], ys[i], xs[(i + 1) % n], ys[(i + 1) % n], argb(0x70, VIOLET));
            }
        }
        int i = 0;
        for (Map.Entry<String, Integer> entry : aspects.entrySet()) {
            int x = xs[i];
            int y = ys[i];
            // When unknown is true, or the id is missing from client definitions, a is null: the
            // colour falls back to CYAN and GrimoireStyle gets known=false.
            Aspect a = unknown ? null : DefinitionStore.CLIENT.aspects.get(entry.getKey());
            boolean known = !unknown && a != null;
            int col = a != null ? a.color() : CYAN;

            // colored backer halo
            int halo = size / 2 + 4;
            // Halo radius is size/2+4 (13 for size 19); row alpha fades from 0x40 at the centre to
            // 0x10 at the top and bottom.
            for (int dy = -halo; dy <= halo; dy++) {
                int hw = (int) Math.sqrt((double) halo * halo - (double) dy * dy);
                double k = 1.0 - Math.abs(dy) / (double) halo;
                g.m_280509_(x - hw, y + dy, x + hw, y + dy + 1, argb((int) (0x30 * k + 0x10), col));
            }
            ring(g, x, y, halo, argb(0xC0, col), 1.0);

            // Only unknown discs bob, by up to ±1.5 px, each with its own phase.
            int bob = unknown ? (int) Math.round(Math.sin(time * 0.25 + i) * 1.5) : 0;
            GrimoireStyle.aspect(g, font, a, x - size / 2, y - size / 2 + bob,
                    size, known && a != null);

            if (amounts) {
                String num = String.valueOf(entry.getValue());
                // A dark pill under the halo holds the amount, with a one-pixel top edge in the
                // aspect's colour.
                int pw = font.m_92895_(num) + 4;
                g.m_280509_(x - pw / 2, y + halo + 1, x + pw / 2, y + halo + 11, 0xC0081018);
                g.m_280509_(x - pw / 2, y + halo + 1, x + pw / 2, y + halo + 2, argb(0xFF, col));
                g.m_280137_(font, num, x, y + halo + 2, 0xFFFFFFFF);
            }
            // The counter keeps entries aligned with xs and ys, which were filled for the same
            // number of entries in index order.
            i++;
        }
    }

    // ==================================================================
    // Title, rings, primitives
    // ==================================================================

    private static void drawTitle(GuiGraphics g, Font font, Component title, Component subtitle,
                                  int cx, int y, int accent) {
        // Width is measured at the 1.3 scale used when drawing the title, plus 24 px padding.
        int tw = (int) (font.m_92852_(title) * 1.3f);
        int w = Math.max(tw, subtitle != null ? font.m_92852_(subtitle) : 0) + 24;
        // The plate is 16 px high for a title alone, or 26 px when a subtitle is drawn at y+14.
        int hgt = subtitle != null ? 26 : 16;
        g.m_280509_(cx - w / 2, y - 3, cx + w / 2, y + hgt, 0xB0061018);
        // top + bottom frame lines
        g.m_280509_(cx - w / 2, y - 3, cx + w / 2, y - 2, argb(0xFF, accent));
        g.m_280509_(cx - w / 2, y + hgt - 1, cx + w / 2, y + hgt, argb(0x80, accent));
        // studded corners
        for (int d = 0; d < 6; d++) {
            // Six rows stepping two pixels down and one pixel narrower each form tapered wedges
            // outside both side edges.
            g.m_280509_(cx - w / 2 - 6 + d, y - 3 + d * 2, cx - w / 2, y - 1 + d * 2, 0x80061018);
            g.m_280509_(cx + w / 2, y - 3 + d * 2, cx + w / 2 + 6 - d, y - 1 + d * 2, 0x80061018);
        }
        centered(g, font, title, cx, y, 0xFFFFFFFF, 1.3f);
        if (subtitle != null) {
            centered(g, font, subtitle, cx, y + 14, 0xFFBFE8F4, 0.9f);
        }
    }

    private static int feedbackAlpha() {
        // For example, with 450 left the alpha is 450·255/900 = 127, and anything at or above 900
        // caps at 255.
        long left = feedbackUntil - Util.m_137550_();
        if (left <= 0 || FEEDBACK.isEmpty()) {
            return 0;
        }
        return (int) Math.min(255, left * 255 / FADE_MS);
    }

    /** Feedback lines in the corner while the analyzer isn't in use. */
    private static void drawCornerFeedback(GuiGraphics g, Font font, int h) {
        int alpha = feedbackAlpha();
        // Alpha values below 8 are skipped as practically invisible.
        if (alpha < 8) {
            return;
        }
        float sc = 0.75f;
        int lineH = 10;
        // Lines stack upward so the last one ends about 58 px above the screen bottom, however
        // many there are.
        int y = h - 58 - FEEDBACK.size() * lineH;
        for (Component line : FEEDBACK) {
            int w = (int) (font.m_92852_(line) * sc);
            // The background alpha is capped at 0x90 so the panel stays fainter than the text and
            // its cyan edge bar.
            g.m_280509_(4, y - 2, 4 + w + 8, y + lineH - 1, (Math.min(alpha, 0x90) << 24) | 0x061018);
            g.m_280509_(4, y - 2, 5, y + lineH - 1, (alpha << 24) | CYAN);
            // Push, translate, scale and pop confine the 0.75 scale to this one line.
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(9, y, 0);
            g.m_280168_().m_85841_(sc, sc, 1f);
            g.m_280614_(font, line, 0, 0, (alpha << 24) | WHITE, true);
            g.m_280168_().m_85849_();
            y += lineH;
        }
    }

    /**
     * The centred variant draws at full scale with 12 px per line and caps the background alpha at
     * 0xA0.
     */
    private static void drawFeedback(GuiGraphics g, Font font, int cx, int y) {
        int alpha = feedbackAlpha();
        if (alpha < 8) {
            return;
        }
        for (Component line : FEEDBACK) {
            int w = font.m_92852_(line);
            g.m_280509_(cx - w / 2 - 4, y - 2, cx + w / 2 + 4, y + 10,
                    (Math.min(alpha, 0xA0) << 24) | 0x061018);
            g.m_280509_(cx - w / 2 - 4, y - 2, cx - w / 2 - 3, y + 10, (alpha << 24) | CYAN);
            g.m_280653_(font, line, cx, y, (alpha << 24) | WHITE);
            y += 12;
        }
    }

    private static int argb(int alpha, int rgb) {
        // Clamps alpha to 0–255 and drops any alpha bits in rgb; for example, argb(300, 0x5FE3FF)
        // gives 0xFF5FE3FF.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0xFFFFFF);
    }

    private static void ring(GuiGraphics g, int cx, int cy, int r, int color, double density) {
        // About one dot per pixel of circumference, with at least 24.
        int steps = Math.max(24, (int) (2 * Math.PI * r));
        // every = round(1/density); for example, 0.5 gives 2 and 0.35 gives 3, while any density
        // of 1 or more gives a solid ring.
        int every = density >= 1 ? 1 : Math.max(2, (int) Math.round(1 / density));
        for (int s = 0; s < steps; s++) {
            // Steps are grouped in pairs, so 0.5 draws steps 0–1, skips 2–3, draws 4–5, and 0.35
            // draws 2 of every 6.
            if (every > 1 && (s / 2) % every != 0) {
                continue;
            }
            double ang = s * 2 * Math.PI / steps;
            int x = (int) Math.round(cx + Math.cos(ang) * r);
            int y = (int) Math.round(cy + Math.sin(ang) * r);
            g.m_280509_(x, y, x + 1, y + 1, color);
        }
    }

    /**
     * Joins corners points spaced evenly on radius r, starting at angle rot, with the last edge
     * closing back to the first.
     */
    private static void polygon(GuiGraphics g, int cx, int cy, int r, int corners,
                                double rot, int color) {
        for (int i = 0; i < corners; i++) {
            double a0 = rot + i * 2 * Math.PI / corners;
            double a1 = rot + (i + 1) * 2 * Math.PI / corners;
            line(g, (int) (cx + Math.cos(a0) * r), (int) (cy + Math.sin(a0) * r),
                    (int) (cx + Math.cos(a1) * r), (int) (cy + Math.sin(a1) * r), color);
        }
    }

    private static void line(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        // One pixel per unit along the longer axis; Math.max(1, steps) lets a zero-length line
        // draw a single pixel instead of dividing by zero.
        int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
        for (int s = 0; s <= steps; s++) {
            int x = x1 + (x2 - x1) * s / Math.max(1, steps);
            int y = y1 + (y2 - y1) * s / Math.max(1, steps);
            g.m_280509_(x, y, x + 1, y + 1, color);
        }
    }

    /**
     * Translating to the anchor before scaling makes the scale grow the text about (cx, y), and
     * the pop keeps it from leaking into later draws.
     */
    private static void centered(GuiGraphics g, Font font, Component text, int cx, int y,
                                 int color, float scale) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(cx, y, 0);
        g.m_280168_().m_85841_(scale, scale, 1f);
        g.m_280653_(font, text, 0, 0, color);
        g.m_280168_().m_85849_();
    }
}
