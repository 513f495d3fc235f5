/*
 * Holds the shared palette, texture locations and drawing helpers for the arcane screens. Texture
 * draws go through draw or nine, which turn blending on just for their own blits and off again
 * afterwards. Aspect and spell icons resolve their textures through one lookup map that also
 * records misses as null. A spell tries the resolution nearest its on-screen size, then smaller
 * ones, then its element's aspect icon, and an aspect without a texture falls back to a drawn orb
 * with its symbol. clearCaches empties the map so that every lookup queries the resources again.
 */
package com.zalrenix.arkanum.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.aspect.Aspect;
import com.zalrenix.arkanum.data.DefinitionStore;
import com.zalrenix.arkanum.data.SpellDefinition;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Paleta e texturas do grimório, compartilhadas pelas telas arcanas.
 * As texturas ficam em textures/gui.
 */
public final class GrimoireStyle {

    /**
     * Static members only, so instances are never needed.
     */
    private GrimoireStyle() {}

    // ── Paleta ─────────────────────────────────────────────────────────
    public static final int BG         = 0xF0140C1E;
    /**
     * Colours are ARGB with alpha in the high byte. BG above, at alpha F0, is the only slightly
     * translucent one.
     */
    public static final int BG2        = 0xFF1E1230;
    public static final int GOLD       = 0xFFC9A227;
    public static final int GOLD_DARK  = 0xFF7A5F1A;
    public static final int TEXT       = 0xFFE9DDF7;
    public static final int TEXT_DIM   = 0xFF9A88B0;
    public static final int TITLE      = 0xFFE0C872;
    public static final int PURPLE     = 0xFFB57EDC;
    public static final int GREEN      = 0xFF6FD08C;
    public static final int RED        = 0xFFD06060;

    // ── Texturas ───────────────────────────────────────────────────────
    public static final ResourceLocation GRIMOIRE = tex("grimoire");
    public static final ResourceLocation FRAME    = tex("frame");
    public static final ResourceLocation BUTTON   = tex("button");
    public static final ResourceLocation TAB      = tex("tab");
    public static final ResourceLocation INSET    = tex("inset");
    public static final ResourceLocation NODE     = tex("node");
    public static final ResourceLocation WORKBENCH = tex("workbench");

    private static ResourceLocation tex(String name) {
        return ArkanumMod.id("textures/gui/" + name + ".png");
    }

    /**
     * Callers must pair this with RenderSystem.disableBlend after their blits so that blending
     * does not carry over into later drawing.
     */
    private static void blend() {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
    }

    /** Desenha um trecho de uma textura com blend; ignora tamanhos não positivos. */
    public static void draw(GuiGraphics g, ResourceLocation t, int x, int y, int w, int h,
                            int u, int v, int uw, int vh, int tw, int th) {
        // Returns before the blend state is touched, so an empty or negative box draws nothing and
        // leaves no state behind.
        if (w <= 0 || h <= 0) return;
        blend();
        g.m_280411_(t, x, y, w, h, u, v, uw, vh, tw, th);
        RenderSystem.disableBlend();
    }

    /** 9-slice: cantos fixos (metade de `c` na tela, no máximo metade da caixa), bordas e centro esticam. */
    public static void nine(GuiGraphics g, ResourceLocation t, int x, int y, int w, int h,
                            int u, int v, int sw, int sh, int c, int tw, int th) {
        // c becomes the on-screen corner: half the source corner, clamped to half the smaller
        // side. A panel (source corner 28) drawn at 60x20 gives min(14, min(30, 10)) = 10.
        c = Math.min(c / 2, Math.min(w / 2, h / 2));
        // The source corner is recomputed as twice the screen corner, so corners draw at half
        // scale. After the clamp above it is 20, not the 28 passed in.
        int cs = c * 2;
        // For a 100x60 panel: c=14, cs=28, iw=72, ih=32, and the source middle is 96-56=40 each
        // way.
        int iw = w - 2 * c, ih = h - 2 * c;
        int isw = sw - 2 * cs, ish = sh - 2 * cs;
        blend();
        // The four corners come first, each a cs square squeezed into c.
        g.m_280411_(t, x, y, c, c, u, v, cs, cs, tw, th);
        g.m_280411_(t, x + w - c, y, c, c, u + sw - cs, v, cs, cs, tw, th);
        g.m_280411_(t, x, y + h - c, c, c, u, v + sh - cs, cs, cs, tw, th);
        g.m_280411_(t, x + w - c, y + h - c, c, c, u + sw - cs, v + sh - cs, cs, cs, tw, th);
        // Edges are skipped when the box is exactly two corners wide or tall, because iw or ih is
        // then zero.
        if (iw > 0) {
            g.m_280411_(t, x + c, y, iw, c, u + cs, v, isw, cs, tw, th);
            g.m_280411_(t, x + c, y + h - c, iw, c, u + cs, v + sh - cs, isw, cs, tw, th);
        }
        if (ih > 0) {
            g.m_280411_(t, x, y + c, c, ih, u, v + cs, cs, ish, tw, th);
            g.m_280411_(t, x + w - c, y + c, c, ih, u + sw - cs, v + cs, cs, ish, tw, th);
        }
        if (iw > 0 && ih > 0) {
            g.m_280411_(t, x + c, y + c, iw, ih, u + cs, v + cs, isw, ish, tw, th);
        }
        RenderSystem.disableBlend();
    }

    /**
     * Stretches the whole 680x428 grimoire texture over the box, with no slicing.
     */
    public static void book(GuiGraphics g, int x, int y, int w, int h) {
        draw(g, GRIMOIRE, x, y, w, h, 0, 0, 680, 428, 680, 428);
    }

    public static void panel(GuiGraphics g, int x, int y, int w, int h) {
        // A 96x96 frame whose 28px source corners show as 14px on screen.
        nine(g, FRAME, x, y, w, h, 0, 0, 96, 96, 28, 96, 96);
    }

    public static void inset(GuiGraphics g, int x, int y, int w, int h) {
        // A 32x32 source whose 8px corners show as 4px.
        nine(g, INSET, x, y, w, h, 0, 0, 32, 32, 8, 32, 32);
    }

    /**
     * Four 1px gold strips. The side strips span the full height, so each corner pixel is filled
     * twice.
     */
    public static void border(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280509_(x, y, x + w, y + 1, GOLD);
        g.m_280509_(x, y + h - 1, x + w, y + h, GOLD);
        g.m_280509_(x, y, x + 1, y + h, GOLD);
        g.m_280509_(x + w - 1, y, x + w, y + h, GOLD);
    }

    /** Caixa preenchida com borda de 1px. */
    public static void box(GuiGraphics g, int x, int y, int w, int h, int fill, int edge) {
        // The edge colour fills the whole box first, and the fill then covers all but a 1px ring.
        g.m_280509_(x, y, x + w, y + h, edge);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, fill);
        // luz de quina: linha superior clara, inferior escura, só com preenchimento quase opaco
        if (w > 4 && h > 4 && (fill >>> 24) > 0x80) {
            g.m_280509_(x + 1, y + 1, x + w - 1, y + 2, 0x28FFFFFF);
            g.m_280509_(x + 1, y + h - 2, x + w - 1, y + h - 1, 0x40000000);
        }
    }

    /** Contorno de 1px ao redor de um retângulo. */
    public static void outline(GuiGraphics g, int x, int y, int w, int h, int col) {
        g.m_280509_(x, y, x + w, y + 1, col);
        g.m_280509_(x, y + h - 1, x + w, y + h, col);
        g.m_280509_(x, y + 1, x + 1, y + h - 1, col);
        // Unlike border, the side strips stop one pixel short at both ends, so no pixel is painted
        // twice, which matters for translucent colours.
        g.m_280509_(x + w - 1, y + 1, x + w, y + h - 1, col);
    }

    /** Aba do grimório: `state` escolhe a faixa de 30px da textura (0..2). */
    public static void tab(GuiGraphics g, int x, int y, int w, int h, int state) {
        // The tab texture is 40x90, three 30px rows stacked. State 1 samples from v=30, and its
        // 10px corners show as 5px.
        nine(g, TAB, x, y, w, h, 0, state * 30, 40, 30, 10, 40, 90);
    }

    /** Nó de pesquisa: `state` escolhe o quadro de 44px da textura (0..3). */
    public static void node(GuiGraphics g, int x, int y, int size, int state) {
        // Four 44px frames stacked in a 44x176 texture. State 2 samples from v=88.
        draw(g, NODE, x, y, size, size, 0, state * 44, 44, 44, 44, 176);
    }

    /** Contorno de círculo desenhado ponto a ponto. */
    public static void circle(GuiGraphics g, int cx, int cy, int r, int color) {
        // Takes at least 24 points, or six per pixel of radius, so r=10 plots 60 single pixels.
        int steps = Math.max(24, r * 6);
        for (int i = 0; i < steps; i++) {
            double a = 2 * Math.PI * i / steps;
            int px = cx + (int) Math.round(Math.cos(a) * r);
            int py = cy + (int) Math.round(Math.sin(a) * r);
            g.m_280509_(px, py, px + 1, py + 1, color);
        }
    }

    // Cache de texturas de aspecto e de magia (null = textura inexistente).
    private static final ResourceLocation UNKNOWN_ASPECT =
            ArkanumMod.id("textures/gui/aspect/_unknown.png");
    /**
     * One map serves aspect ids and spell keys of the form "res:id". A stored null marks a texture
     * already found missing.
     */
    private static final Map<String, ResourceLocation> ASPECT_TEX =
            new HashMap<>();

    /** Aspecto: a textura dele quando conhecido (`size` = lado em px de tela). */
    public static void aspect(GuiGraphics g, Font font,
                              Aspect a, int x, int y, int size, boolean known) {
        // A null or not-yet-known aspect shows the shared unknown icon instead of revealing its
        // look.
        if (a == null || !known) {
            draw(g, UNKNOWN_ASPECT, x, y, size, size, 0, 0, 32, 32, 32, 32);
            return;
        }
        var t = aspectTexture(a.id());
        if (t != null) {
            draw(g, t, x, y, size, size, 0, 0, 32, 32, 32, 32);
        } else {
            // sem textura p/ este aspecto: orbe + símbolo
            orb(g, x, y, size, a.color(), true);
            // The symbol is placed at the box centre horizontally and (size-8)/2 from the top, so
            // it sits 4px down in a 16px box.
            g.m_280137_(font, a.symbol(), x + size / 2, y + (size - 8) / 2, 0xFFFFFFFF);
        }
    }

    /** Magia: usa a textura própria quando existe; senão cai no ícone do aspecto do elemento. */
    public static void spell(GuiGraphics g, Font font,
                             SpellDefinition s, int x, int y, int size, boolean known) {
        if (s == null) { aspect(g, font, null, x, y, size, false); return; }
        // escolhe a resolução pelo tamanho real em pixels (escala da GUI)
        double px = size * Minecraft.m_91087_().m_91268_().m_85449_();
        // Above 40 picks 64, above 20 picks 32, otherwise 16. So 48 picks 64, and size 16 at scale
        // 2 (32) picks 32.
        int ts = px > 40 ? 64 : px > 20 ? 32 : 16;
        var t = spellTexture(s.id(), ts);
        // A missing 64 texture steps down to 32, then 16. A first pick of 16 that missed just
        // meets its cached null again.
        if (t == null && ts == 64) { ts = 32; t = spellTexture(s.id(), 32); }
        if (t == null) { ts = 16; t = spellTexture(s.id(), 16); }
        // Last fallback is the icon of the spell's element aspect from the client definitions,
        // with the known flag passed on.
        if (t == null) { aspect(g, font, DefinitionStore.CLIENT.aspects.get(s.element()), x, y, size, known); return; }
        draw(g, t, x, y, size, size, 0, 0, ts, ts, ts, ts);
        // An unknown spell still shows its texture, dimmed by a dark overlay at alpha A0.
        if (!known) g.m_280509_(x, y, x + size, y + size, 0xA0100818);
    }

    // Textura de magia por resolução: 64 em spell_hd/, 32 em spell/, 16 em
    // spell_small/. O resultado (ou null) fica em cache.
    private static ResourceLocation spellTexture(String id, int res) {
        // The resolution prefix keeps the three sizes of one spell apart in the shared map.
        String key = res + ":" + id;
        // containsKey is needed because a cached miss is stored as null, which get alone could not
        // tell from an absent entry.
        if (ASPECT_TEX.containsKey(key)) return ASPECT_TEX.get(key);
        String dir = res >= 64 ? "spell_hd/" : res >= 32 ? "spell/" : "spell_small/";
        var rl = ResourceLocation.m_135820_(
                "arkanum:textures/gui/" + dir + id + ".png");
        ResourceLocation found = null;
        try {
            // A null location or any exception during the resource lookup is treated as a missing
            // texture.
            if (rl != null && Minecraft.m_91087_()
                    .m_91098_().m_213713_(rl).isPresent()) found = rl;
        } catch (Exception ignored) {}
        // Misses are cached as well, so a texture that appears later stays unseen until
        // clearCaches runs.
        ASPECT_TEX.put(key, found);
        return found;
    }

    private static ResourceLocation aspectTexture(String id) {
        if (ASPECT_TEX.containsKey(id)) return ASPECT_TEX.get(id);
        var rl = ResourceLocation.m_135820_(
                "arkanum:textures/gui/aspect/" + id + ".png");
        ResourceLocation found = null;
        try {
            if (rl != null && Minecraft.m_91087_()
                    .m_91098_().m_213713_(rl).isPresent()) found = rl;
        } catch (Exception ignored) {}
        ASPECT_TEX.put(id, found);
        return found;
    }

    /** Limpa o cache de texturas. */
    public static void clearCaches() {
        ASPECT_TEX.clear();
    }

    /** Orbe: terço de cima claro, resto escuro, com contorno. */
    public static void orb(GuiGraphics g, int x, int y, int size, int rgb, boolean known) {
        // A known orb forces rgb to full alpha. An unknown one uses fixed dark purples, so the
        // real colour stays hidden.
        int c = known ? (0xFF000000 | rgb) : 0xFF2E2440;
        int dark = known ? (0xFF000000 | darken(rgb, 0.55f)) : 0xFF1A1426;
        int r = size / 2;
        int cx = x + r, cy = y + r;
        for (int dy = -r; dy < r; dy++) {
            // Half-width of each row, measured at the row's centre. With r=8, row -8 gives
            // sqrt(64-56.25)≈2.78, so 2, and row -1 gives 7.
            int half = (int) Math.sqrt(Math.max(0, r * r - (dy + 0.5) * (dy + 0.5)));
            // Rows above -r/3 in integer division get the light colour. With r=8 that is rows
            // -8..-3, six of the sixteen.
            g.m_280509_(cx - half, cy + dy, cx + half, cy + dy + 1, dy < -r / 3 ? c : dark);
        }
        circle(g, cx, cy, r, known ? TEXT : 0xFF4A3A60);
    }

    public static int darken(int rgb, float f) {
        // Scales each channel and truncates, so 0xC9 at 0.55 becomes 110. Alpha is dropped from
        // the result, which is why orb ORs it back in.
        int r = (int) (((rgb >> 16) & 0xFF) * f);
        int gg = (int) (((rgb >> 8) & 0xFF) * f);
        int b = (int) ((rgb & 0xFF) * f);
        return (r << 16) | (gg << 8) | b;
    }

    public static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // Half-open test: a point on the right or bottom edge counts as outside.
        return mx >= x && my >= y && mx < x + w && my < y + h;
    }

    /** Botão 9-slice com texto centralizado (cortado se não couber); devolve se o mouse está sobre ele. */
    public static boolean button(GuiGraphics g, Font font, String label,
                                 int x, int y, int w, int h, int mx, int my, boolean enabled) {
        boolean hover = enabled && inside(mx, my, x, y, w, h);
        // The button texture has three 32px rows: 0 for normal, 1 for hover (enabled only) and 2
        // for disabled. Its 12px corners show as 6px.
        nine(g, BUTTON, x, y, w, h, 0, (enabled ? (hover ? 1 : 0) : 2) * 32, 64, 32, 12, 64, 96);
        // Labels wider than w-6 are trimmed to w-8. For w=50, a 60px label is cut to 42px.
        String text = font.m_92895_(label) > w - 6 ? font.m_92834_(label, w - 8) : label;
        g.m_280137_(font, text, x + w / 2, y + (h - 8) / 2,
                enabled ? (hover ? 0xFFFFF2B0 : TEXT) : 0xFF7A6A8A);
        return hover;
    }

    /** Divisória com um ponto dourado no meio. */
    public static void rule(GuiGraphics g, int x0, int x1, int y) {
        g.m_280509_(x0, y, x1, y + 1, GOLD_DARK);
        int m = (x0 + x1) / 2;
        // A 3x3 gold square centred on the rule's midpoint, reaching one pixel above and one below
        // the line.
        g.m_280509_(m - 1, y - 1, m + 2, y + 2, GOLD);
    }
}
