package com.zalrenix.arkanum.client;

import com.zalrenix.arkanum.client.screen.GrimoireStyle;
import com.zalrenix.arkanum.data.DefinitionStore;
import com.zalrenix.arkanum.data.SpellDefinition;
import com.zalrenix.arkanum.item.AnalyzerItem;
import com.zalrenix.arkanum.item.GrimoireItem;
import com.zalrenix.arkanum.item.WandItem;
import com.zalrenix.arkanum.spell.ParticleHelper;
import com.zalrenix.arkanum.spell.SpellGlyph;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/**
 * "Grimório vivo" — o HUD no mundo ganha corpo. Quando o jogador empunha uma
 * vara, a pedra ou o grimório, o cantinho superior-esquerdo passa a ser um
 * <b>painel de grimório</b> com:
 *  <ul>
 *   <li>moldura dourada com filete interno e cantoneiras;</li>
 *   <li>um <b>orbe do feitiço selecionado</b> com partículas em órbita;</li>
 *   <li><b>vidro com líquido</b> para a mana da vara (brilho-rastro e bolhas);</li>
 *   <li><b>vidro de instabilidade</b> com centelhas quando alta;</li>
 *   <li>linha com conhecimento, aspectos (`◆ descobertos/total`) e pontos de aspecto.</li>
 *  </ul>
 * <p>Desenhado direto no {@link ForgeGui}; fica invisível fora de contexto
 * arcano e respeita o F1.</p>
 */
public final class ArcaneHud {

    private ArcaneHud() {}

    /** Runas-fantasma mostradas quando a vara não guarda magias. */
    private static final String RUNES = "ᚠᚢᚦᚨᚱᚲᚷᚹᚺᚾᛁᛃ";

    /**
     * Called every frame. sw and sh are not used: the panel is anchored at the top-left corner at
     * a fixed pad from the edges.
     */
    public static void render(ForgeGui gui, GuiGraphics g, float partialTicks,
                              int sw, int sh) {
        Minecraft mc = Minecraft.m_91087_();
        Player p = mc.f_91074_;
        // Return before reading the level, because the animation clock below takes its time from
        // it.
        if (p == null || mc.f_91066_.f_92062_ || mc.f_91073_ == null) return;

        ItemStack held = p.m_21205_();
        boolean wand = held.m_41720_() instanceof WandItem;
        // The wand counts only from `held`, since mana, spells and glyphs are all read from that
        // stack. The analyzer and grimoire count from either of the two stacks checked.
        boolean arcaneish = wand
                || p.m_21205_().m_41720_() instanceof AnalyzerItem
                || p.m_21206_().m_41720_() instanceof AnalyzerItem
                || p.m_21205_().m_41720_() instanceof GrimoireItem
                || p.m_21206_().m_41720_() instanceof GrimoireItem;
        float instab = ClientData.PLAYER.getInstability();
        // Positive instability keeps the panel up even with nothing arcane in hand. In that case
        // only the instability row is drawn.
        if (!arcaneish && instab <= 0.0f) return;                 // sem magia na mão: nada

        // Fica quieto enquanto a pedra investiga.
        if (p.m_6117_()
                && p.m_21211_().m_41720_() instanceof AnalyzerItem) return;

        Font font = mc.f_91062_;
        // Fractional tick time drives every animation, so motion stays smooth between ticks.
        float t = mc.f_91073_.m_46467_() + partialTicks;

        int pad = 6;
        int panelW = 150;
        // The height adds up the rows that will be drawn: wand block 40, instability 14, knowledge
        // line 13, plus bottom pad. For example, all three rows give 40+14+13+6 = 73. These must
        // match the rowY advances below, or rows spill past the frame.
        int panelH = (wand ? 40 : 0) + (instab > 0 ? 14 : 0) + (arcaneish ? 13 : 0) + pad;
        int x = pad, y = pad;

        // ---- fundo: vidrinho escurecido + moldura de grimório ----
        g.m_280509_(x, y, x + panelW, y + panelH, 0xB00D0816);
        frame(g, x, y, panelW, panelH);

        // rowY is the cursor for stacked rows. Each block advances it by what it reserved in
        // panelH.
        int rowY = y + pad - 2;

        // ---- bloco da vara: orbe do feitiço + mana em vidro ----
        if (wand) {
            // A null spell (unknown id or no selection) falls back to a neutral accent and a plain
            // orb with a star.
            SpellDefinition spell = DefinitionStore.CLIENT.spells.get(ClientData.selectedSpellId());
            int accent = spell != null ? ParticleHelper.elementColor(spell.element(), true) : 0x6A5A7A;
            int orb = 30;
            int ox = x + 5, oy = rowY + 2;
            if (spell != null) {
                GrimoireStyle.spell(g, font, spell, ox, oy, orb, true);
            } else {
                GrimoireStyle.orb(g, ox, oy, orb, accent, false);
                g.m_280137_(font, "✦", ox + orb / 2, oy + orb / 2 - 4, 0xFFFFFFFF);
            }
            // partículas em órbita do orbe
            for (int i = 0; i < 3; i++) {
                // Three sparks, a third of a turn apart, make one revolution every ~63 ticks
                // (2π·10). With orb 30 the radius is 17 px.
                double ang = t / 10.0 + i * Math.PI * 2 / 3;
                int sx = (int) (ox + orb / 2 + Math.cos(ang) * (orb / 2 + 2));
                int sy = (int) (oy + orb / 2 + Math.sin(ang) * (orb / 2 + 2));
                g.m_280509_(sx, sy, sx + 1, sy + 1, 0xFFFFF2B0);
            }

            // nome + glifos do feitiço
            int tx = ox + orb + 6;
            // With no spell resolved, the label tells an empty wand apart from a wand whose
            // selection did not resolve.
            String label = spell != null ? ClientData.selectedSpellLabel()
                    : Component.m_237115_(WandItem.getSpells(held).isEmpty()
                    ? "arkanum.hud.wand_empty" : "arkanum.hud.no_spell").getString();
            if (spell != null) {
                StringBuilder gs = new StringBuilder();
                for (SpellGlyph gl : WandItem.getGlyphs(held, spell.id())) gs.append(gl.symbol);
                if (gs.length() > 0) label += " " + gs;
            }
            // Trimmed to the room right of the orb, less a 4 px margin.
            g.m_280056_(font, font.m_92834_(label, panelW - (tx - x) - 4),
                    tx, rowY + 2, 0xFFE0C872, true);

            // vidro de mana
            float mana = WandItem.getMana(held);
            // Cap is floored at 1, so a zero max never divides by zero. frac is clamped, so
            // overfilled mana shows a full vial: mana 150, cap 100 gives frac 1.
            float cap = Math.max(1.0f, WandItem.getCachedMax(held));
            float frac = Math.min(1.0f, mana / cap);
            int vx = tx, vy = rowY + 14, vw = panelW - (tx - x) - pad - 2, vh = 9;
            vial(g, vx, vy, vw, vh, frac, t, 0xFF1E3A9A, 0xFF5AB4FF, 0xFFD0F0FF);
            // número de mana
            String mn = (int) mana + " / " + (int) cap;
            // The number is drawn at 75% scale, centred over the vial. Push/pop keeps the scale
            // from leaking into later draws.
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(vx + vw / 2.0f, vy + 1.5f, 0);
            g.m_280168_().m_85841_(0.75f, 0.75f, 1.0f);
            g.m_280137_(font, mn, 0, 0, 0xFFFFFFFF);
            g.m_280168_().m_85849_();

            // tira com as magias guardadas na vara; a ativa fica destacada.
            List<String> track = WandItem.getSpells(held);
            if (!track.isEmpty()) {
                String active = ClientData.selectedSpellId();
                // At most 12 icons, 12 px apart. The highlight is a 12 px square behind each 10 px
                // icon.
                for (int i = 0; i < track.size() && i < 12; i++) {
                    SpellDefinition sd = DefinitionStore.CLIENT.spells.get(track.get(i));
                    int sx = vx + i * 12, sy = vy + vh + 2;
                    if (track.get(i).equals(active))       // realce da ativa
                        g.m_280509_(sx - 1, sy - 1, sx + 11, sy + 11, 0xFFFFE08A);
                    GrimoireStyle.spell(g, font, sd, sx, sy, 10, true);
                }
            } else {
                // vara sem magias guardadas: runas-fantasma
                for (int i = 0; i < vw / 10; i++) {
                    // Stepping by 5 around the string scatters the runes instead of listing them
                    // in order.
                    char r = RUNES.charAt((i * 5 + 1) % RUNES.length());
                    // Alpha swings between 80 and 208. Offsetting by index puts neighbouring runes
                    // out of phase.
                    int alpha = 80 + (int) (64 * (1 + Math.sin(t / 8.0f + i)));
                    g.m_280168_().m_85836_();
                    g.m_280168_().m_252880_(vx + 3 + i * 10, vy + vh + 2, 0);
                    g.m_280168_().m_85841_(0.6f, 0.6f, 1f);
                    g.m_280056_(font, String.valueOf(r), 0, 0, (alpha << 24) | 0xC9A227, false);
                    g.m_280168_().m_85849_();
                }
            }
            // Matches the 40 reserved in panelH for the wand block.
            rowY += 40;
        }

        // ---- vidro de instabilidade ----
        if (instab > 0) {
            int vx = x + 6, vw = panelW - 12, vh = 5;
            // Thresholds 40 and 75 pick the purple, crimson or red palette. The flash colour below
            // follows the same steps.
            int base = instab < 40 ? 0xFF4A1A6A : instab < 75 ? 0xFF6A1A3A : 0xFF7A0A0A;
            int flash = instab < 40 ? 0xFF9B59D0 : instab < 75 ? 0xFFD05959 : 0xFFFF3030;
            // Fill treats instability as 0–100, and vial clamps anything above. The clock speeds
            // up with instability: at 50 it runs twice as fast.
            vial(g, vx, rowY + 1, vw, vh, instab / 100.0f, t * (1.0f + instab / 50.0f),
                    base, flash, 0xFFFFD0F0);
            // centelhas em alta instabilidade
            if (instab >= 60) {
                for (int i = 0; i < 3; i++) {
                    // Sparks are scaled by vw·instab/100, so they stay over the filled part of the
                    // vial.
                    int sx = vx + (int) ((Math.sin(t / 3.0f + i * 2.1) * 0.5 + 0.5) * vw * instab / 100);
                    g.m_280509_(sx, rowY, sx + 1, rowY + 7, 0xC0FFFFFF);
                }
            }
            String iLbl = Component.m_237110_("arkanum.hud.instability", (int) instab).getString();
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(vx, rowY + 7, 0);
            g.m_280168_().m_85841_(0.7f, 0.7f, 1.0f);
            g.m_280056_(font, iLbl, 0, 0, flash, true);
            g.m_280168_().m_85849_();
            // Matches the 14 reserved in panelH.
            rowY += 12 + 2;
        }

        // ---- linha de conhecimento ----
        if (arcaneish) {
            // esquerda: ✦ conhecimento · no centro: ◆ aspectos · direita: ● aspect points
            String kText = "✦ " + ClientData.PLAYER.getKnowledge();
            String aText = "◆ " + ClientData.PLAYER.discoveredAspects().size() + "/"
                    + DefinitionStore.CLIENT.aspects.size();
            int ptsTotal = 0;
            // Negative point values are skipped rather than subtracted from the total.
            for (int v : ClientData.PLAYER.aspectPoints().values()) ptsTotal += Math.max(0, v);
            String pText = "● " + ptsTotal;
            int ky = rowY + 1;
            g.m_280056_(font, kText, x + 6, ky, 0xFFFFE08A, true);
            // Each segment starts after the measured width of the previous one plus a 10 px gap,
            // so the line adapts to number lengths.
            int ax = x + 6 + font.m_92895_(kText) + 10;
            g.m_280056_(font, aText, ax, ky, 0xFF7FE5E8, true);
            int px = ax + font.m_92895_(aText) + 10;
            g.m_280056_(font, pText, px, ky, 0xFFB57EDC, true);
        }
    }

    /** Vidro com líquido em gradiente, brilho-rastro, bolhas e graduações. */
    private static void vial(GuiGraphics g, int x, int y, int w, int h, float frac,
                             float t, int deep, int surface, int rim) {
        // moldura de vidro
        g.m_280509_(x - 2, y - 2, x + w + 2, y + h + 2, 0xFF6E5210);
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, 0xFFC9A227);
        g.m_280509_(x, y, x + w, y + h, 0xFF120A1C);
        // líquido
        int lw = (int) (w * Math.max(0f, Math.min(1f, frac)));
        if (lw > 0) {
            g.m_280024_(x, y, x + lw, y + h, surface, deep);
            // linha de brilho na superfície
            g.m_280509_(x, y, x + lw, y + 1, (rim & 0x00FFFFFF) | 0x90000000);
            // A 6 px band sweeps a span of w+20, entering and leaving 10 px off the edges. It is
            // drawn only where it overlaps liquid.
            int band = x + (int) ((t * 1.5f) % (w + 20)) - 10;   // brilho-rastro
            for (int i = 0; i < 6; i++) {
                int bx = band + i;
                if (bx >= x && bx < x + lw) g.m_280509_(bx, y + 1, bx + 1, y + h - 1, 0x40FFFFFF);
            }
            // bolhas
            for (int i = 0; i < 3; i++) {
                // Math.max(1, …) keeps the modulo valid when lw or h is tiny.
                int bxp = x + (int) ((i * 37 + t * 0.7f) % Math.max(1, lw));
                int byp = y + h - 2 - (int) ((t / 3.0f + i * 3) % Math.max(1, h - 2));
                g.m_280509_(bxp, byp, bxp + 1, byp + 1, 0xA0FFFFFF);
            }
            // menisco brilhante na borda direita
            g.m_280509_(x + lw - 1, y, x + lw, y + h, (rim & 0x00FFFFFF) | 0xC0000000);
        }
        // graduações: tick a cada 10%
        for (int i = 1; i < 10; i++) {
            // Ticks cover the whole width, including the empty part.
            int tx = x + w * i / 10;
            g.m_280509_(tx, y + h - 2, tx + 1, y + h, 0x60000000);
        }
    }

    /** Moldura de grimório: borda dourada + filete interno + cantoneiras. */
    private static void frame(GuiGraphics g, int x, int y, int w, int h) {
        int gold = 0xFFC9A227, dark = 0xFF6E5210;
        g.m_280509_(x, y, x + w, y + 1, gold);
        g.m_280509_(x, y + h - 1, x + w, y + h, gold);
        g.m_280509_(x, y, x + 1, y + h, gold);
        g.m_280509_(x + w - 1, y, x + w, y + h, gold);
        g.m_280509_(x + 2, y + 2, x + w - 2, y + 3, dark);
        g.m_280509_(x + 2, y + h - 3, x + w - 2, y + h - 2, dark);
        // cantoneiras
        for (int[] c : new int[][]{{x - 1, y - 1}, {x + w - 3, y - 1},
                {x - 1, y + h - 3}, {x + w - 3, y + h - 3}}) {
            g.m_280509_(c[0], c[1], c[0] + 4, c[1] + 4, gold);
            g.m_280509_(c[0] + 1, c[1] + 1, c[0] + 3, c[1] + 3, 0xFF9B59D0);
        }
    }
}
