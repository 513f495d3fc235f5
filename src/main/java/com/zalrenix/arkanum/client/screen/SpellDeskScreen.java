/*
 * Renders the client-side screen for a spell desk block at a fixed position and turns clicks into
 * packets for the server. The desk's block entity is looked up again on every use; it supplies the
 * state shown on screen. While the desk is inactive, the left panel lists researchable spells with
 * a start button. While it is active, the left panel shows a palette of known aspects and a
 * discard button, and the right panel draws the hex-grid note with its task nodes, placed aspects
 * and link lines. Drawing and mouse handling share one unscaled layout space: mouse coordinates
 * are divided by scale and the pose is scaled by the same factor. Clicks only change
 * selectedSpell, selectedAspect or the scroll offsets locally; every desk change goes out as a
 * ServerActionPacket.
 */
package com.zalrenix.arkanum.client.screen;

import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.aspect.Aspect;
import com.zalrenix.arkanum.blockentity.SpellDeskBlockEntity;
import com.zalrenix.arkanum.client.BookLang;
import com.zalrenix.arkanum.client.ClientData;
import com.zalrenix.arkanum.data.DefinitionStore;
import com.zalrenix.arkanum.data.SpellDefinition;
import com.zalrenix.arkanum.network.ModNetwork;
import com.zalrenix.arkanum.network.ServerActionPacket;
import com.zalrenix.arkanum.player.ArcanePlayerData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Items;

/**
 * The Arcane Writing Desk: choose a spell, then place aspects on a hex grid
 * so that the task nodes of the note become connected.
 */
public class SpellDeskScreen extends Screen {
    /**
     * Layout size in unscaled units; m_7856_ fits this box into the window and every panel offset
     * is relative to left/top.
     */
    private static final int W = 372;
    private static final int H = 228;
    private static final ResourceLocation PARCHMENT = ArkanumMod.id("textures/gui/desk_parchment.png");

    /**
     * Only the position is kept; desk() resolves the block entity again each time, so a removed or
     * replaced block is noticed at once.
     */
    private final BlockPos pos;
    /**
     * Stays within [0.5, 1]: the layout is shrunk to fit small windows but never enlarged.
     */
    private float scale = 1.0f;
    private int left;
    private int top;
    /**
     * Spell id picked in the list; start is only enabled while it is still contained in spells().
     */
    private String selectedSpell;
    /**
     * Aspect id picked in the palette; clicking the same cell again resets it to null.
     */
    private String selectedAspect;
    /**
     * Row offsets for the two scrollable lists; the wheel handler changes them unclamped and the
     * render methods clamp them before use.
     */
    private int paletteScroll;
    private int listScroll;

    public SpellDeskScreen(BlockPos pos) {
        super(Component.m_237115_("block.arkanum.spell_desk"));
        this.pos = pos;
    }

    /**
     * Editing is allowed when the local player owns the desk, or when an owner UUID is recorded
     * and the connection's m_104949_ lookup for it gives null; with no player or no connection it
     * is refused.
     */
    private boolean canEdit(SpellDeskBlockEntity desk) {
        if (f_96541_ == null || f_96541_.f_91074_ == null) return false;
        if (desk.isOwner(f_96541_.f_91074_.m_20148_())) return true;
        ClientPacketListener connection = f_96541_.m_91403_();
        UUID owner = desk.ownerId();
        return owner != null && connection != null && connection.m_104949_(owner) == null;
    }

    private static boolean en() { return BookLang.en(); }
    /**
     * Every visible string is given in German and English; the choice comes from BookLang.en() at
     * call time.
     */
    private static String t(String de, String en) { return en() ? en : de; }
    private DefinitionStore store() { return DefinitionStore.CLIENT; }
    private ArcanePlayerData data() { return ClientData.PLAYER; }

    /**
     * Returns null unless the block entity at pos is a SpellDeskBlockEntity, so every caller
     * checks for null first.
     */
    private SpellDeskBlockEntity desk() {
        return f_96541_ != null && f_96541_.f_91073_ != null
                && f_96541_.f_91073_.m_7702_(pos) instanceof SpellDeskBlockEntity desk
                ? desk : null;
    }

    @Override
    protected void m_7856_() {
        // Fits W×H into the window minus an 8-pixel margin. Example: a 300×500 window gives
        // min(292/372, 492/228) ≈ 0.785, which lies inside the clamp.
        scale = Math.max(0.5f, Math.min(1.0f, Math.min((this.f_96543_ - 8) / (float) W, (this.f_96544_ - 8) / (float) H)));
        // left/top centre the layout in scaled space; for that 300-wide window 300/0.785 ≈ 382, so
        // left = (382 − 372)/2 = 5.
        left = (int) ((this.f_96543_ / scale - W) / 2.0f);
        top = (int) ((this.f_96544_ / scale - H) / 2.0f);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_86600_() {
        SpellDeskBlockEntity desk = desk();
        // Lost desk / moved too far away closes the screen.
        if (desk == null || f_96541_.f_91074_ == null
                || f_96541_.f_91074_.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) > 64) {
            m_7379_();
        }
    }

    // ---- hex-grid geometry

    // Grid region inside the note panel (scaled coords).
    private int gridX() { return left + 146; }
    /**
     * Grid box is fixed at 216×194 inside the right panel; hexSize picks the cell size from this
     * box.
     */
    private int gridY() { return top + 24; }
    private int gridW() { return 216; }
    private int gridH() { return 194; }

    /** Pixel size of one hex for a grid of the given radius (pointy-top). */
    private float hexSize(int radius) {
        // A pointy-top hex of size s is √3·s wide, and the middle row of a radius-R field holds
        // 2R+1 cells; rows step 1.5·s, so the height needs 3R·s plus about 2s. Example R=3: byW =
        // 216/13.12 ≈ 16.5 and byH = 194/11.2 ≈ 17.3, so the size is ≈16.5.
        float byW = gridW() / (1.7320508f * (2 * radius + 1) + 1.0f);
        float byH = gridH() / (3.0f * radius + 2.2f);
        return Math.min(byW, byH);
    }

    private float[] center(int q, int r, int radius) {
        float size = hexSize(radius);
        // Axial to pixel: x = s·√3·(q + r/2), y = 1.5·s·r, measured from the grid centre. With
        // R=3, q=1, r=0 the centre sits ≈28.5 px right of the middle.
        float cx = gridX() + gridW() / 2.0f + size * 1.7320508f * (q + r / 2.0f);
        float cy = gridY() + gridH() / 2.0f + size * 1.5f * r;
        return new float[]{cx, cy};
    }

    /** Nearest hex cell containing the point, or null outside the field. */
    private int[] hexAt(double mx, double my, int radius) {
        float size = hexSize(radius);
        double x = (mx - (gridX() + gridW() / 2.0)) / size;
        double y = (my - (gridY() + gridH() / 2.0)) / size;
        // Pixel -> fractional axial coordinates (pointy-top).
        double q = (Math.sqrt(3.0) / 3.0) * x - (1.0 / 3.0) * y;
        double r = (2.0 / 3.0) * y;
        double cx = q;
        double cz = r;
        // Cube coordinates: x=q, z=r and y=−x−z, so the three sum to zero.
        double cy = -cx - cz;
        long rx = Math.round(cx);
        long ry = Math.round(cy);
        long rz = Math.round(cz);
        double dx = Math.abs(rx - cx);
        double dy = Math.abs(ry - cy);
        double dz = Math.abs(rz - cz);
        // Each component is rounded, and the one with the largest rounding error is rebuilt from
        // the other two so the sum is still zero. Only rx and rz are used later, so when y has the
        // largest error nothing needs adjusting.
        if (dx > dy && dx > dz) rx = -ry - rz;
        else if (dy <= dz) rz = -rx - ry;
        int iq = (int) rx;
        int ir = (int) rz;
        // Cells farther than the radius from the origin count as outside the field and give null.
        return SpellDeskBlockEntity.hexDist(iq, ir) <= radius ? new int[]{iq, ir} : null;
    }

    // ---- rendering

    @Override
    public void m_88315_(GuiGraphics g, int rmx, int rmy, float partialTick) {
        m_280273_(g);
        // Mouse coordinates are taken into layout space because the pose below is scaled by the
        // same factor.
        int mx = (int) (rmx / scale);
        int my = (int) (rmy / scale);

        // Push and pop bracket the whole frame, so the scale never leaks into later rendering.
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(scale, scale, 1.0f);
        GrimoireStyle.panel(g, left, top, W, H);
        g.m_280056_(this.f_96547_, t("Arkanes Schreibpult", "Arcane Writing Desk"), left + 12, top + 9, 0xFFE0C872, false);
        GrimoireStyle.rule(g, left + 10, left + 136, top + 20);

        List<Component> tip = null;
        SpellDeskBlockEntity desk = desk();
        // Nothing but the frame and title is drawn while the desk block entity is missing.
        if (desk != null) {
            if (!desk.active()) {
                tip = renderSpellList(g, mx, my);
            } else if (f_96541_.f_91074_ != null && !canEdit(desk)) {
                // Another player's note is shown read-only; the palette is not drawn and m_6375_
                // also refuses edits.
                drawWrapped(g, t("Diese Notiz bearbeitet gerade ", "This note is being worked on by ") + desk.ownerName() + ".", left + 12, top + 28, 122, 0xFF9A88B0);
            } else {
                tip = renderPalette(g, mx, my, desk);
            }
            List<Component> noteTip = renderNote(g, mx, my, desk);
            // A tooltip from the note grid replaces one from the left panel.
            if (noteTip != null) tip = noteTip;
        }

        // Tooltip is drawn last and inside the scaled pose so it sits on top at the scaled mouse
        // position.
        if (tip != null) g.m_280666_(this.f_96547_, tip, mx, my);
        g.m_280168_().m_85849_();
    }

    private void drawWrapped(GuiGraphics g, String text, int x, int y, int width, int color) {
        // Wraps to the given width and advances 10 px per line; callers leave room for the wrapped
        // height themselves.
        for (FormattedCharSequence line : this.f_96547_.m_92923_(Component.m_237113_(text), width)) {
            g.m_280649_(this.f_96547_, line, x, y, color, false);
            y += 10;
        }
    }

    // ---- left panel: spell list + start button

    private List<String> spells() {
        // Recomputed on each call from the client definitions and player data, so the list follows
        // newly finished research.
        return SpellDeskBlockEntity.researchable(store(), data());
    }

    private List<Component> renderSpellList(GuiGraphics g, int mx, int my) {
        List<Component> tip = null;
        List<String> list = spells();
        int x = left + 10;
        int y = top + 26;
        g.m_280056_(this.f_96547_, t("Neue Zauberformel", "New spell formula"), x + 2, y, 0xFFE9DDF7, false);
        y += 12;

        if (list.isEmpty()) {
            drawWrapped(g, t("Keine Zauber zum Erforschen. Schließe im Grimoire Forschungen ab, die Zauber freischalten.", "No spells to research. Complete research entries in the Grimoire that unlock spells."), x + 2, y + 4, 122, 0xFF9A88B0);
            return null;
        }

        int rows = 7;
        // Seven rows are visible, so the offset is clamped to [0, size − 7]; e.g. 10 spells allow
        // offsets 0 to 3, and 5 spells force 0.
        listScroll = Mth.m_14045_(listScroll, 0, Math.max(0, list.size() - rows));
        GrimoireStyle.inset(g, x, y, 128, rows * 20 + 4);
        for (int i = 0; i < rows && i + listScroll < list.size(); i++) {
            String id = list.get(i + listScroll);
            // The id may be missing from the store; then the spell is null, the id is shown as the
            // name and no tooltip is built.
            SpellDefinition spell = store().spells.get(id);
            // Rows are 20 px apart starting at top + 38; m_6375_ repeats this geometry, so both
            // must change together.
            int ry = y + 2 + i * 20;
            boolean hover = GrimoireStyle.inside(mx, my, x + 2, ry, 124, 19);
            boolean sel = id.equals(selectedSpell);
            if (sel || hover) {
                GrimoireStyle.box(g, x + 2, ry, 124, 19, sel ? 0xFF3A2358 : 0xFF2A1A3C, sel ? 0xFF7A5F1A : 0x30FFFFFF);
            }
            GrimoireStyle.spell(g, this.f_96547_, spell, x + 4, ry + 1, 17, true);
            String name = spell != null ? spell.name(en()) : id;
            g.m_280056_(this.f_96547_, this.f_96547_.m_92834_(name, 98), x + 24, ry + 6, sel ? 0xFFFFE08A : 0xFFE9DDF7, false);
            if (hover && spell != null) {
                tip = new ArrayList<>();
                tip.add(Component.m_237113_(name).m_130938_(s -> s.m_178520_(0xE0C872)));
                for (FormattedText line : this.f_96547_.m_92865_().m_92432_(spell.description(en()), 180, Style.f_131099_)) {
                    tip.add(Component.m_237113_(line.getString()).m_130938_(s -> s.m_178520_(0xB9A6CF)));
                }
            }
        }

        // Start button sits at top + 188; the click handler works out the same position as y +
        // 7·20 + 10.
        int by = y + rows * 20 + 10;
        // The button is enabled only for a selection still in the list; missing materials only
        // turn the cost text red.
        boolean can = selectedSpell != null && list.contains(selectedSpell);
        boolean over = GrimoireStyle.button(g, this.f_96547_, t("Notiz beginnen", "Start note"), x, by, 128, 18, mx, my, can);
        drawWrapped(g, t("Kostet 1 Papier und 1 Tintenbeutel.", "Costs 1 paper and 1 ink sac."), x + 2, by + 22, 124, hasMaterials() ? 0xFF9A88B0 : 0xFFD06060);
        if (over) tip = List.of(Component.m_237113_(t("Legt eine Forschungsnotiz für diesen Zauber an.", "Creates a research note for this spell.")));
        return tip;
    }

    private boolean hasMaterials() {
        if (f_96541_ == null || f_96541_.f_91074_ == null) return false;
        if (f_96541_.f_91074_.m_150110_().f_35937_) return true; // creative
        return SpellDeskBlockEntity.has(f_96541_.f_91074_, Items.f_42516_) && SpellDeskBlockEntity.hasInk(f_96541_.f_91074_);
    }

    // ---- left panel: aspect palette

    private List<Aspect> palette() {
        // Only aspects the player knows appear, and any with zero points are still listed.
        List<Aspect> list = new ArrayList<>();
        for (Aspect a : store().aspects.values()) if (data().knowsAspect(a.id())) list.add(a);
        // Sorting on !isPrimal() puts primal aspects first (false sorts before true), then by id.
        // m_6375_ rebuilds this same order so cell indices match.
        list.sort(Comparator.comparing((Aspect a) -> !a.isPrimal()).thenComparing(Aspect::id));
        return list;
    }

    private List<Component> renderPalette(GuiGraphics g, int mx, int my, SpellDeskBlockEntity desk) {
        List<Component> tip = null;
        int x = left + 10;
        int y = top + 26;

        SpellDefinition spell = store().spells.get(desk.spell());
        // The header shows the desk's spell; an id missing from the store falls back to the raw
        // id.
        GrimoireStyle.spell(g, this.f_96547_, spell, x, y - 2, 14, true);
        g.m_280056_(this.f_96547_, this.f_96547_.m_92834_(spell != null ? spell.name(en()) : desk.spell(), 108), x + 18, y + 1, 0xFFE0C872, false);
        y += 16;

        // Aspect grid.
        List<Aspect> list = palette();
        int cols = 5;
        int rows = 6;
        // Rows needed is ceil(n/5); with 32 aspects that is 7 rows, so with 6 visible the scroll
        // can only be 0 or 1.
        int total = (list.size() + cols - 1) / cols;
        paletteScroll = Mth.m_14045_(paletteScroll, 0, Math.max(0, total - rows));
        GrimoireStyle.inset(g, x, y, cols * 22 + 6, rows * 22 + 6);
        for (int i = 0; i < list.size(); i++) {
            int row = i / cols - paletteScroll;
            // Cells above or below the visible window are skipped but keep their index, so the
            // click handler can use the same index-to-cell arithmetic.
            if (row < 0 || row >= rows) continue;
            Aspect a = list.get(i);
            int ax = x + 4 + (i % cols) * 22;
            int ay = y + 4 + row * 22;
            int pts = data().getAspectPoints(a.id());
            boolean sel = a.id().equals(selectedAspect);
            boolean hover = GrimoireStyle.inside(mx, my, ax, ay, 18, 18);
            if (sel) {
                g.m_280509_(ax - 2, ay - 2, ax + 20, ay + 20, 0x50C9A227);
                GrimoireStyle.outline(g, ax - 2, ay - 2, 22, 22, 0xFFC9A227);
            } else if (hover) {
                GrimoireStyle.outline(g, ax - 1, ay - 1, 20, 20, 0x80E9DDF7);
            }
            GrimoireStyle.aspect(g, this.f_96547_, a, ax, ay, 18, true);
            // A dark overlay marks aspects with no points left.
            if (pts <= 0) g.m_280509_(ax, ay, ax + 18, ay + 18, 0x90100818);

            // Points counter badge in the bottom-right corner.
            g.m_280168_().m_85836_();
            // The badge is drawn at 0.6 scale with z lifted to 200; drawing at x = −width
            // right-aligns it to the cell's right edge.
            g.m_280168_().m_252880_(ax + 18, ay + 12, 200.0f);
            g.m_280168_().m_85841_(0.6f, 0.6f, 1.0f);
            String p = String.valueOf(pts);
            g.m_280056_(this.f_96547_, p, -this.f_96547_.m_92895_(p), 0, pts > 0 ? 0xFFFFFFFF : 0xFFD06060, true);
            g.m_280168_().m_85849_();

            if (hover) tip = aspectTip(a, true);
        }

        int by = y + rows * 22 + 12;
        drawWrapped(g, t("Wähle einen Aspekt und klicke auf ein freies Feld (1 Punkt). Rechtsklick nimmt ihn weg.", "Pick an aspect and click a free cell (1 point). Right-click removes it."), x, by, 128, 0xFF9A88B0);

        // Discard button sits at top + H − 30, the same rectangle m_6375_ tests.
        boolean over = GrimoireStyle.button(g, this.f_96547_, t("Notiz verwerfen", "Discard note"), x, top + H - 30, 128, 18, mx, my, true);
        if (over) tip = List.of(Component.m_237113_(t("Papier, Tinte und gelegte Aspekte sind dann verloren.", "Paper, ink and placed aspects are lost.")));
        return tip;
    }

    /** Aspect info with knowledge gating: unknown composition/links stay hidden. */
    private List<Component> aspectTip(Aspect a, boolean points) {
        List<Component> tip = new ArrayList<>();
        // A non-primal aspect is only named after the player holds the "combined:<id>" flag;
        // otherwise the title is "???".
        boolean known = data().knowsAspect(a.id()) && (a.isPrimal() || data().hasFlag("combined:" + a.id()));
        tip.add(Component.m_237113_(known ? a.name(en()) : "???").m_130938_(s -> s.m_178520_(a.color())));

        boolean revealed = a.isPrimal() || data().hasFlag("combined:" + a.id());
        // known already implies revealed here. The recipe needs at least two component ids, and an
        // id missing from the store shows as "?".
        if (known && revealed && a.components().size() >= 2) {
            String c0 = store().aspects.containsKey(a.components().get(0)) ? store().aspects.get(a.components().get(0)).name(en()) : "?";
            String c1 = store().aspects.containsKey(a.components().get(1)) ? store().aspects.get(a.components().get(1)).name(en()) : "?";
            tip.add(Component.m_237113_(c0 + " + " + c1).m_130938_(s -> s.m_178520_(0xC9A227)));
        } else if (known && a.isPrimal()) {
            tip.add(Component.m_237113_(t("Ur-Aspekt", "Primal aspect")).m_130938_(s -> s.m_178520_(0x8C7AA0)));
        } else if (known) {
            tip.add(Component.m_237113_(t("Zusammensetzung unbekannt", "Composition unknown")).m_130938_(s -> s.m_178520_(0x8C7AA0)));
        }

        // The palette asks for the point count; the grid tooltip passes false and leaves it out.
        if (points) tip.add(Component.m_237113_(t("Punkte: ", "Points: ") + data().getAspectPoints(a.id())));

        // Known links hint at the aspect's connections.
        List<String> links = new ArrayList<>();
        int unknown = 0;
        for (Aspect b : store().aspects.values()) {
            if (b.id().equals(a.id())) continue;
            if (!SpellDeskBlockEntity.linked(store(), a.id(), b.id())) continue;
            boolean viaA = a.components().contains(b.id());
            boolean viaB = b.components().contains(a.id());
            // A link counts as shown when a lists b as a component and a is revealed, or when b
            // lists a as a component and b has its combined flag; any other linked aspect only
            // raises the unknown count.
            boolean shown = (viaA && (a.isPrimal() || data().hasFlag("combined:" + a.id()))) || (viaB && data().hasFlag("combined:" + b.id()));
            if (!shown) { unknown++; continue; }
            // A shown link to an aspect the player does not know is also counted as unknown rather
            // than named.
            if (data().knowsAspect(b.id())) links.add(b.name(en()));
            else unknown++;
        }
        if (!links.isEmpty() || unknown > 0) {
            // Example: links [X, Y] with 2 unknown gives "X, Y, 2× ???"; with no named links it is
            // just "2× ???".
            String txt = String.join(", ", links) + (unknown > 0 ? (links.isEmpty() ? "" : ", ") + unknown + "× ???" : "");
            tip.add(Component.m_237113_(t("Verbindet mit: ", "Links to: ")).m_130938_(s -> s.m_178520_(0x8C7AA0)));
            for (FormattedText line : this.f_96547_.m_92865_().m_92432_(txt, 200, Style.f_131099_)) {
                tip.add(Component.m_237113_(line.getString()).m_130938_(s -> s.m_178520_(0xB9A6CF)));
            }
        }
        return tip;
    }

    // ---- right panel: the note grid

    private void line(GuiGraphics g, float x0, float y0, float x1, float y1, int color, int width) {
        // Steps follow the longer axis so no gaps appear; a segment from (0,0) to (10,3) gets 11
        // steps and stamps 12 width×width squares.
        int steps = (int) Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)) + 1;
        for (int i = 0; i <= steps; i++) {
            float t = i / (float) steps;
            int x = Math.round(x0 + (x1 - x0) * t);
            int y = Math.round(y0 + (y1 - y0) * t);
            g.m_280509_(x, y, x + width, y + width, color);
        }
    }

    private void hexOutline(GuiGraphics g, float cx, float cy, float s, int color) {
        float px = 0.0f;
        float py = 0.0f;
        for (int i = 0; i <= 6; i++) {
            // Angles −30°, 30° … 330° are the corners; seven passes close the outline and draw six
            // edges, since pass 0 only records the start point.
            double a = Math.toRadians(60 * i - 30); // pointy-top corner angles
            float x = cx + (float) Math.cos(a) * s;
            float y = cy + (float) Math.sin(a) * s;
            if (i > 0) line(g, px, py, x, y, color, 1);
            px = x;
            py = y;
        }
    }

    private List<Component> renderNote(GuiGraphics g, int mx, int my, SpellDeskBlockEntity desk) {
        int gx = gridX();
        int gy = gridY();
        int gw = gridW();
        int gh = gridH();
        GrimoireStyle.draw(g, PARCHMENT, gx - 6, gy - 6, gw + 12, gh + 12, 0, 0, 256, 256, 256, 256);

        // With no note active, the grid area only shows centred hint text and no tooltip.
        if (!desk.active()) {
            String txt = t("Wähle links einen Zauber, um eine Forschungsnotiz anzulegen.", "Choose a spell on the left to start a research note.");
            int y = gy + gh / 2 - 10;
            for (FormattedCharSequence seq : this.f_96547_.m_92923_(Component.m_237113_(txt), gw - 40)) {
                g.m_280649_(this.f_96547_, seq, gx + (gw - this.f_96547_.m_92724_(seq)) / 2, y, 0xFF5A3A20, false);
                y += 10;
            }
            return null;
        }

        List<Component> tip = null;
        int R = desk.radius();
        float size = hexSize(R);
        int[] hover = hexAt(mx, my, R);
        // Keys of cells that are connected; link lines, node rings and the progress count all
        // depend on this set.
        Set<Integer> conn = SpellDeskBlockEntity.connected(store(), desk.nodes(), desk.placed());

        // Grid cells (very faint).
        for (int q = -R; q <= R; q++) for (int r = -R; r <= R; r++) {
            // The square of axial pairs is cut down to the hex-shaped field by the same hexDist
            // test hexAt uses.
            if (SpellDeskBlockEntity.hexDist(q, r) > R) continue;
            float[] c = center(q, r, R);
            boolean hv = hover != null && hover[0] == q && hover[1] == r;
            hexOutline(g, c[0], c[1], size - 0.5f, hv ? 0xC08A5A20 : 0x50704A28);
        }

        // Link lines between linked neighbouring aspects.
        Map<Integer, String> all = new HashMap<>(desk.placed());
        // Nodes are added after placed aspects, so a node wins if both maps share a key.
        all.putAll(desk.nodes());
        for (Map.Entry<Integer, String> e : all.entrySet()) {
            int q = SpellDeskBlockEntity.q(e.getKey());
            int r = SpellDeskBlockEntity.r(e.getKey());
            float[] a = center(q, r, R);
            for (int[] d : SpellDeskBlockEntity.DIRS) {
                int nk = SpellDeskBlockEntity.key(q + d[0], r + d[1]);
                // Neighbours with no aspect are skipped as well as already drawn pairs.
                if (nk < e.getKey() || !all.containsKey(nk)) continue; // draw each link once
                if (!SpellDeskBlockEntity.linked(store(), e.getValue(), all.get(nk))) continue;
                float[] b = center(q + d[0], r + d[1], R);
                // A link lights up (gold, 2 px) only when both ends are in the connected set.
                boolean lit = conn.contains(e.getKey()) && conn.contains(nk);
                line(g, a[0], a[1], b[0], b[1], lit ? 0xFFE8B83A : 0xC07A4AA8, lit ? 2 : 1);
            }
        }

        // Aspect pips.
        int icon = Math.max(12, Math.round(size * 1.35f));
        for (Map.Entry<Integer, String> e : all.entrySet()) {
            int q = SpellDeskBlockEntity.q(e.getKey());
            int r = SpellDeskBlockEntity.r(e.getKey());
            float[] c = center(q, r, R);
            Aspect a = store().aspects.get(e.getValue());
            boolean node = desk.nodes().containsKey(e.getKey());
            if (node) {
                int col = conn.contains(e.getKey()) ? 0xFFE8B83A : 0xFF8A5A20;
                GrimoireStyle.circle(g, Math.round(c[0]), Math.round(c[1]), icon / 2 + 2, col);
                // The outer ring keeps the colour but masks alpha to at most 0x80, giving a faint
                // halo around the solid ring.
                GrimoireStyle.circle(g, Math.round(c[0]), Math.round(c[1]), icon / 2 + 3, col & 0x80FFFFFF);
            }
            // Task nodes always render as known; placed aspects only if the player knows them, and
            // an id missing from the store renders as unknown.
            GrimoireStyle.aspect(g, this.f_96547_, a, Math.round(c[0] - icon / 2.0f), Math.round(c[1] - icon / 2.0f), icon, a != null && (node || data().knowsAspect(a.id())));
            if (hover != null && hover[0] == q && hover[1] == r && a != null) {
                tip = aspectTip(a, false);
                // Nodes cannot be removed, so only placed aspects get the right-click hint.
                tip.add(Component.m_237113_(node ? t("Knoten der Aufgabe", "Task node") : t("Rechtsklick: entfernen", "Right-click: remove")).m_130938_(s -> s.m_178520_(0x8C7AA0)));
            }
        }

        // Ghost preview of the selected aspect on the hovered empty hex.
        if (hover != null && selectedAspect != null && desk.at(SpellDeskBlockEntity.key(hover[0], hover[1])) == null) {
            float[] c = center(hover[0], hover[1], R);
            Aspect a = store().aspects.get(selectedAspect);
            g.m_280246_(1, 1, 1, 0.45f);
            GrimoireStyle.aspect(g, this.f_96547_, a, Math.round(c[0] - icon / 2.0f), Math.round(c[1] - icon / 2.0f), icon, true);
            // Shader colour is reset straight away, or everything drawn after it would stay
            // translucent.
            g.m_280246_(1, 1, 1, 1);
        }

        // Progress line.
        long linked = desk.nodes().keySet().stream().filter(conn::contains).count();
        String prog = t("Verbunden: ", "Connected: ") + linked + " / " + desk.nodes().size();
        g.m_280056_(this.f_96547_, prog, gx + gw - this.f_96547_.m_92895_(prog) - 4, gy + gh - 10, 0xFF5A3A20, false);
        return tip;
    }

    @Override
    public boolean m_6375_(double rmx, double rmy, int button) {
        double mx = rmx / scale;
        double my = rmy / scale;
        SpellDeskBlockEntity desk = desk();
        // Without a desk the click goes to the default handler.
        if (desk == null) return super.m_6375_(rmx, rmy, button);
        int x = left + 10;

        if (!desk.active()) {
            List<String> list = spells();
            // top + 38 is the first row position renderSpellList reaches after its header.
            int y = top + 38;
            for (int i = 0; i < 7 && i + listScroll < list.size(); i++) {
                if (GrimoireStyle.inside(mx, my, x + 2, y + 2 + i * 20, 124, 19)) {
                    selectedSpell = list.get(i + listScroll);
                    click();
                    return true;
                }
            }
            int by = y + 7 * 20 + 10;
            if (selectedSpell != null && list.contains(selectedSpell) && GrimoireStyle.inside(mx, my, x, by, 128, 18)) {
                // Only a request is sent; the screen switches to the palette once the desk reports
                // itself active.
                ModNetwork.toServer(ServerActionPacket.deskStart(pos, selectedSpell));
                click();
                return true;
            }
            return super.m_6375_(rmx, rmy, button);
        }

        // Players who may not edit are refused palette, discard and grid clicks.
        if (f_96541_.f_91074_ == null || !canEdit(desk)) return super.m_6375_(rmx, rmy, button);

        // Palette.
        List<Aspect> list = palette();
        // Mirrors renderPalette: top + 26 plus the 16-px spell header.
        int y = top + 26 + 16;
        int cols = 5;
        int rows = 6;
        for (int i = 0; i < list.size(); i++) {
            int row = i / cols - paletteScroll;
            if (row < 0 || row >= rows) continue;
            int ax = x + 4 + (i % cols) * 22;
            int ay = y + 4 + row * 22;
            if (GrimoireStyle.inside(mx, my, ax, ay, 18, 18)) {
                // Clicking the selected aspect clears the selection, and any other cell selects
                // it.
                selectedAspect = list.get(i).id().equals(selectedAspect) ? null : list.get(i).id();
                click();
                return true;
            }
        }

        if (GrimoireStyle.inside(mx, my, x, top + H - 30, 128, 18)) {
            // Discard is sent at once with no confirmation step.
            ModNetwork.toServer(ServerActionPacket.deskAbandon(pos));
            click();
            return true;
        }

        // Grid.
        int[] h = hexAt(mx, my, desk.radius());
        if (h != null) {
            int k = SpellDeskBlockEntity.key(h[0], h[1]);
            // Right-click only removes entries in placed, so task nodes cannot be taken off.
            if (button == 1 && desk.placed().containsKey(k)) {
                ModNetwork.toServer(ServerActionPacket.deskRemove(pos, h[0], h[1]));
                return true;
            }
            // Points are not checked here; a left click on any empty cell sends the placement.
            // Grid clicks play no sound.
            if (button == 0 && selectedAspect != null && desk.at(k) == null) {
                ModNetwork.toServer(ServerActionPacket.deskPlace(pos, h[0], h[1], selectedAspect));
                return true;
            }
        }
        return super.m_6375_(rmx, rmy, button);
    }

    @Override
    public boolean m_6050_(double rmx, double rmy, double delta) {
        double mx = rmx / scale;
        // The wheel scrolls whichever left-side list is showing; a positive delta moves up one row
        // and clamping waits for the next render.
        if (mx < left + 140) {
            SpellDeskBlockEntity desk = desk();
            if (desk != null && desk.active()) paletteScroll -= (int) Math.signum(delta);
            else listScroll -= (int) Math.signum(delta);
            return true;
        }
        return super.m_6050_(rmx, rmy, delta);
    }

    private void click() {
        // Shared feedback sound for selections and button presses.
        if (f_96541_ != null) f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0f));
    }
}
