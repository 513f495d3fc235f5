/*
 * Draws and drives a two-page book screen in a virtual coordinate space scaled by scale. m_88315_
 * pushes that scale, picks a renderer from the page and detail fields, and draws any tooltip the
 * renderer returns after the scale is popped. Mouse handlers convert raw coordinates with vx/vy
 * and repeat the renderers' layout arithmetic to hit-test tabs, rows, tree nodes and buttons, so a
 * layout change must be made in both places. Player state is read from ClientData and
 * DefinitionStore.CLIENT, and research, aspect combining and spell selection are sent to the
 * server as packets.
 */
package com.zalrenix.arkanum.client.screen;

import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.aspect.Aspect;
import com.zalrenix.arkanum.aspect.AspectExperiments;
import com.zalrenix.arkanum.block.ResearchTableBlock;
import com.zalrenix.arkanum.client.BookLang;
import com.zalrenix.arkanum.client.ClientData;
import com.zalrenix.arkanum.client.Handbook;
import com.zalrenix.arkanum.data.DefinitionStore;
import com.zalrenix.arkanum.data.ResearchEntry;
import com.zalrenix.arkanum.data.SpellDefinition;
import com.zalrenix.arkanum.item.WandItem;
import com.zalrenix.arkanum.network.ModNetwork;
import com.zalrenix.arkanum.network.ServerActionPacket;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.recipe.ArcaneRecipe;
import com.zalrenix.arkanum.recipe.InfusionRecipe;
import com.zalrenix.arkanum.registry.ModRecipes;
import com.zalrenix.arkanum.research.ResearchManager;
import com.zalrenix.arkanum.research.ScanKeys;
import com.zalrenix.arkanum.spell.ParticleHelper;
import com.zalrenix.arkanum.spell.SpellManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.FormattedCharSink;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraftforge.common.crafting.IShapedRecipe;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The Arcane Grimoire screen: handbook, overview, aspects, research trees,
 * spells and discoveries. Opened at a Research Table it allows research and
 * aspect experiments; otherwise it is a read-only view.
 */
public class GrimoireScreen extends Screen {

    // Spread & layout
    private static final int W = 340, H = 214;
    /**
     * Research nodes are NODE pixels square and sit SPACING virtual pixels apart per unit of
     * ResearchEntry x/y, so a node at grid x=3 starts 102 pixels right of the pan origin.
     */
    private static final int NODE = 22, SPACING = 34;

    /**
     * Side-tab pages in declaration order; pages() filters this order by atTable, so reordering
     * the constants reorders the tabs. de and en are the two tab titles, and icon is an item id
     * resolved through stack().
     */
    private enum Page {
        HANDBUCH("Handbuch", "Handbook", "minecraft:book"),
        GRUNDLAGEN("Grundlagen", "Basics", "arkanum:arcane_grimoire"),
        ASPEKTE("Aspekte", "Aspects", "arkanum:arcane_analyzer"),
        FORSCHUNG("Forschung", "Research", "minecraft:writable_book"),
        ZAUBER("Zauber", "Spells", "minecraft:blaze_powder"),
        STAEBE("Stäbe", "Wands", "arkanum:wand_arcane"),
        ALCHEMIE("Alchemie", "Alchemy", "arkanum:alchemy_cauldron"),
        INFUSION("Infusion", "Infusion", "arkanum:infusion_altar"),
        RITUALE("Rituale", "Rituals", "arkanum:ritual_core"),
        ARTEFAKTE("Artefakte", "Artifacts", "arkanum:arkan_chestplate"),
        DIMENSIONEN("Dimensionen", "Dimensions", "arkanum:void_eye"),
        ENTDECKUNGEN("Entdeckungen", "Discoveries", "arkanum:lost_page");

        final String de, en, icon;
        Page(String de, String en, String icon) { this.de = de; this.en = en; this.icon = icon; }
        String title(boolean en) { return en ? this.en : this.de; }
        /**
         * A page that shows a single research category returns that category id, and m_88315_
         * copies it into category on every frame before rendering. FORSCHUNG returns null because
         * it keeps whatever category its own tabs selected.
         */
        String treeCategory() {
            return switch (this) {
                case STAEBE -> "staebe";
                case ALCHEMIE -> "alchemie";
                case INFUSION -> "infusion";
                case RITUALE -> "rituale";
                case DIMENSIONEN -> "dimensionen";
                case ARTEFAKTE -> "artefakte";
                default -> null;
            };
        }
    }

    /**
     * A research category tab. id must equal ResearchEntry.category() values for visibleNodes() to
     * find entries, and sealed switches the tree area to renderSealedBody and disables tree
     * hit-testing.
     */
    private record Category(String id, String de, String en, String icon, boolean sealed) {
        String name(boolean e) { return e ? en : de; }
    }

    /**
     * List order is the research-tab order: tab i is drawn and hit-tested at cx() + i * 27, so
     * eleven tabs end at 295 of the 296-pixel content width. currentCategory() falls back to the
     * first entry for an unknown id.
     */
    private static final List<Category> CATEGORIES = List.of(
            new Category("grundlagen", "Grundlagen", "Basics", "arkanum:arcane_grimoire", false),
            new Category("ressourcen", "Ressourcen", "Resources", "arkanum:raw_arkanit", false),
            new Category("zauber", "Zauber", "Spells", "minecraft:blaze_powder", false),
            new Category("staebe", "Stäbe", "Wands", "arkanum:wand_iron", false),
            new Category("geraete", "Geräte", "Devices", "arkanum:arcane_workbench", false),
            new Category("artefakte", "Artefakte", "Artifacts", "arkanum:arkan_chestplate", false),
            new Category("alchemie", "Alchemie", "Alchemy", "arkanum:alchemy_cauldron", false),
            new Category("infusion", "Infusion", "Infusion", "arkanum:infusion_altar", false),
            new Category("rituale", "Rituale", "Rituals", "arkanum:ritual_core", false),
            new Category("dimensionen", "Dimensionen", "Dimensions", "arkanum:void_eye", false),
            new Category("endgame", "Hochmagie", "High Magic", "arkanum:arkanum_star", false));

    /**
     * Starting page for the read-only view; the table constructor replaces it with FORSCHUNG.
     */
    private Page page = Page.HANDBUCH;

    /**
     * Selected research category id. Tree pages overwrite it every frame through treeCategory(),
     * and openPage resets it to grundlagen when switching to FORSCHUNG.
     */
    private String category = "grundlagen";

    // Detail view (null = page view)
    private ResearchEntry detail;
    /**
     * First visible line of the detail text; openDetail sets it to 0, the mouse wheel changes it
     * without bounds, and renderDetail clamps it.
     */
    private int detailScroll;

    // Tree pan state (content coordinates)
    private double panX, panY;
    /**
     * False until renderResearchPage has placed the current tree once; openPage and category tab
     * clicks clear it so the next frame positions the new tree from scratch.
     */
    private boolean panInitialized;

    // Aspects page
    private String selA, selB;

    // Spells page
    private String viewSpell;

    // List scroll offsets (second one: discoveries right column)
    private int listScroll, listScroll2;

    // Layout rects (recomputed in init)
    private int left, top;
    /**
     * Factor from virtual book pixels to real GUI pixels, kept between 0.5 and 1 and set in
     * m_7856_.
     */
    private float scale = 1f;

    // Tree dragging
    private boolean dragging;
    /**
     * Sum of absolute drag movement in raw pixels since the press; m_6348_ treats a release below
     * 4 as a click on a node.
     */
    private double dragDist;
    /**
     * Chapters that passed the CHAPTER_RESEARCH filter; chapter and chapterScroll index into this
     * list, not into allChapters.
     */
    private List<Handbook.Chapter> chapters = List.of();
    /**
     * Every chapter from Handbook.load(), reloaded whenever m_7856_ runs.
     */
    private List<Handbook.Chapter> allChapters = List.of();
    /**
     * ClientData.version() seen by the last rebuild in refreshChapters; -1 forces the next call to
     * rebuild.
     */
    private int chaptersVersion = -1;

    /** Handbook chapters that stay hidden until the linked research is
     *  known. Chapters without an entry are always shown. */
    private static final Map<String, String> CHAPTER_RESEARCH = Map.ofEntries(
            Map.entry("ritualtempel", "ritualkunde"),
            Map.entry("wands", "stabkunde"),
            Map.entry("spells", "erste_zauber"),
            Map.entry("recipes", "arkane_werkbank"),
            Map.entry("ores", "arkane_erze"),
            Map.entry("armor", "lehrlingsruestung"),
            Map.entry("instability", "instabilitaet"),
            Map.entry("temple", "zaubertempel"),
            Map.entry("rituals", "ritualkunde"),
            Map.entry("alchemy", "alchemie_grundlagen"),
            Map.entry("infusion", "infusion_grundlagen"),
            Map.entry("endgame", "arkanum_dimension"),
            Map.entry("bestiary", "arkanum_bestiarium"),
            Map.entry("golems", "golemkunde"),
            Map.entry("hochmagie", "hochmagie"),
            Map.entry("baukunst", "runenkunde"),
            Map.entry("neue_wesen", "arkanum_dimension"),
            Map.entry("meteore", "meteorkunde"),
            Map.entry("tiefen", "tiefen_des_arkanum"),
            Map.entry("fundstuecke", "arkanum_dimension"),
            Map.entry("besen", "flugbesen"),
            Map.entry("schreibpult", "schreibpult"));
    /**
     * Index of the selected chapter within chapters.
     */
    private int chapter;
    private int chapterScroll;

    // Book text
    private int bookScroll;

    /** Rebuilds the visible chapter list when the player data changed,
     *  keeping the selected chapter where possible. */
    private void refreshChapters() {
        // Work is skipped while the version is unchanged and the filtered list is non-empty; an
        // empty filtered list is rebuilt on every call.
        int v = ClientData.version();
        if (v == chaptersVersion && chapters.size() <= allChapters.size() && !chapters.isEmpty()) return;
        chaptersVersion = v;
        // The selection is remembered by id because filtering can shift indexes: if spells was at
        // index 2 and a newly learned research unhides an earlier chapter, spells moves to index 3
        // and the loop below finds it there.
        String selId = chapter < chapters.size() ? chapters.get(chapter).id() : null;
        List<Handbook.Chapter> out = new ArrayList<>();
        for (Handbook.Chapter c : allChapters) {
            String req = CHAPTER_RESEARCH.get(c.id());
            // Chapters listed in CHAPTER_RESEARCH stay out until the player has the linked
            // research.
            if (req != null && !data().hasResearch(req)) continue;
            out.add(c);
        }
        chapters = out;
        // Falls back to the first chapter when the old selection is no longer in the list.
        chapter = 0;
        for (int i = 0; i < out.size(); i++)
            if (out.get(i).id().equals(selId)) chapter = i;
        // Clearing the cache key makes buildBook rewrap the text for the new indexes.
        bookCacheKey = "";
    }

    /**
     * Wrapped handbook rows and their colours, parallel by index. Image and recipe placeholder
     * rows get colour 0, which drawRows does not use for them.
     */
    private List<FormattedCharSequence> bookLines = List.of();
    private List<Integer> bookColors = List.of();
    /**
     * Key of the input that built bookLines; the empty string forces the next buildBook call to
     * rebuild.
     */
    private String bookCacheKey = "";

    // Last experiment result on the aspects page
    private String expResult;
    private int expResultColor;
    /**
     * Time in milliseconds when expResult was set; renderAspects shows the message for 6000 ms
     * after it.
     */
    private long expResultAt;
    /**
     * Fixed at construction: chooses the table page set, enables the research and combine actions,
     * and turns on the proximity check.
     */
    private final boolean atTable;

    public GrimoireScreen() { this(false); }

    /** Closes the table view once the player is no longer near a Research Table. */
    @Override public void m_86600_() {
        // The proximity check runs only for a table screen and is skipped while f_96541_ or its
        // player is null; m_7379_ is called as soon as ResearchTableBlock.near is false.
        super.m_86600_();
        if (atTable && f_96541_ != null && f_96541_.f_91074_ != null && !ResearchTableBlock.near(f_96541_.f_91074_))
            m_7379_();
    }

    /**
     * @param atTable {@code true} when opened at a Research Table, which
     *        enables research and aspect experiments; {@code false} opens a
     *        read-only view.
     */
    public GrimoireScreen(boolean atTable) {
        // The title is fixed English text; the visible header uses the page title in the BookLang
        // language instead.
        super(Component.m_237113_(atTable ? "Research Table" : "Arcane Grimoire"));
        this.atTable = atTable;
        // A table screen starts on the research page, since Handbook, Basics and Discoveries are
        // not among its tabs.
        if (atTable) page = Page.FORSCHUNG;
    }

    /**
     * Tooltip shown in the read-only view when hovering an action that needs a Research Table.
     */
    private List<Component> tableHint() {
        return List.of(Component.m_237113_(
                L("Nur am Forschungstisch – das Grimoire zeigt nur dein Wissen.",
                        "Only at a Research Table – the Grimoire only shows your knowledge.")));
    }

    @Override protected void m_7856_() {
        // The book is drawn in a virtual coordinate space: shrink it (down to
        // half size) when the window can't hold the spread 1:1.
        scale = Math.min(1f, Math.min((this.f_96543_ - 8) / (float) W, (this.f_96544_ - 8) / (float) H));
        // The 0.5 floor wins over the fit, so in windows narrower than 178 pixels (340 * 0.5 + 8)
        // the spread overflows the window.
        scale = Math.max(0.5f, scale);
        // Virtual screen size in which the 340x214 spread is centred. Example: a 300x200 window
        // gives scale min(292/340, 192/214) = 0.859, a virtual 349x232 area, so left = 4 and top =
        // 9.
        int vw = (int) (this.f_96543_ / scale), vh = (int) (this.f_96544_ / scale);
        left = (vw - W) / 2;
        top = (vh - H) / 2;
        allChapters = Handbook.load();
        chapters = List.of();
        // Resetting the version makes refreshChapters rebuild even if ClientData.version() has not
        // changed since the last layout.
        chaptersVersion = -1;
        refreshChapters();
        bookCacheKey = "";
        // GrimoireStyle's caches are dropped together with the book text cache whenever the layout
        // is recomputed.
        GrimoireStyle.clearCaches();
    }

    @Override public boolean m_7043_() { return false; }

    private DefinitionStore store() { return DefinitionStore.CLIENT; }
    private ArcanePlayerData data() { return ClientData.PLAYER; }
    /**
     * The language comes from BookLang, not from the game locale, so toggling the header button
     * changes every L(...) result on the next frame.
     */
    private static boolean en() { return BookLang.en(); }
    /**
     * Returns the German or the English literal according to the current BookLang setting.
     */
    private static String L(String de, String en) { return en() ? en : de; }

    // Layout geometry
    private int cx() { return left + 34; }          // content left

    private int cy() { return top + 26; }            // content top (below header)

    /**
     * Content width 296 and, in ch(), height 180; cx() + cw() ends 10 pixels inside the right edge
     * of the 340-wide spread.
     */
    private int cw() { return W - 44; }
    private int ch() { return H - 34; }

    /**
     * Lowest y content may use; most lists derive their row counts from bottom() minus their top.
     */
    private int bottom() { return top + H - 8; }

    /**
     * Language button position; the header readouts are right-aligned against langX() - 6.
     */
    private int langX() { return left + W - 36; }

    private int langY() { return top + 7; }

    /** Mouse coordinates in the scaled coordinate space. */
    private double vx(double mx) { return mx / scale; }

    /**
     * Both only divide by scale; left and top already live in the same virtual space, so no offset
     * is needed.
     */
    private double vy(double my) { return my / scale; }

    /** Scissor with scaled coordinates (the GL scissor lives in real pixels). */
    private void scissor(GuiGraphics g, int x0, int y0, int x1, int y1) {
        // Start edges are floored and end edges ceiled so the clip never cuts into a partly
        // covered pixel; at scale 0.75 the range 10..21 becomes 7..16.
        g.m_280588_((int) Math.floor(x0 * scale), (int) Math.floor(y0 * scale),
                (int) Math.ceil(x1 * scale), (int) Math.ceil(y1 * scale));
    }

    /**
     * Everything is drawn inside a pose scaled by scale, with hover tests on virtual mouse
     * coordinates; the tooltip is drawn after the pop at the raw mouse position so it is not
     * scaled. Later tooltip assignments win: header readouts, then the language button, then
     * whatever the page renderer returns.
     */
    @Override public void m_88315_(GuiGraphics g, int rmx, int rmy, float pt) {
        m_280273_(g);
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(scale, scale, 1f);
        // Mouse position truncated to whole virtual pixels for every hover test below.
        int mx = (int) vx(rmx), my = (int) vy(rmy);
        GrimoireStyle.book(g, left, top, W, H);
        List<Component> tooltip = null;
        boolean en = en();

        // Side tabs, one per page
        Page[] pages = pages();
        for (int i = 0; i < pages.length; i++) {
            // Tabs are stacked 16 pixels apart from top + 10; m_6375_ repeats this geometry for
            // clicks.
            int bx = left + 6, by = top + 10 + i * 16;
            boolean sel = pages[i] == page;
            boolean hover = GrimoireStyle.inside(mx, my, bx, by, 20, 15);
            GrimoireStyle.tab(g, bx, by, 20, 15, sel ? 2 : hover ? 1 : 0);
            itemScaled(g, stack(pages[i].icon), bx + 3, by + 1, 0.8125f);
            if (hover) tooltip = List.of(Component.m_237113_(pages[i].title(en)));
        }

        // Header over both pages
        g.m_280056_(f_96547_, "✦ " + page.title(en), cx(), top + 10, 0xFFE0C872, true);
        String tier = ResearchManager.tierName(data().getTier(), en);
        int topRight = langX() - 6;
        // Readouts are laid out right to left from topRight: the tier name, the aspect count 10
        // pixels before it, and the knowledge value 8 pixels before that, each measured with the
        // font width.
        int tierX = topRight - f_96547_.m_92895_(tier);
        g.m_280056_(f_96547_, tier, tierX, top + 10, 0xFFB57EDC, true);
        String know = "✦ " + data().getKnowledge();
        // Shows discovered aspects over all defined aspects, for example 7/24.
        String asp = "◆ " + data().discoveredAspects().size() + "/" + store().aspects.size();
        int ax = tierX - 10 - f_96547_.m_92895_(asp);
        int kx = ax - 8 - f_96547_.m_92895_(know);
        // Mode hint in small text between the page title and the readouts;
        // falls back to the bare icon when the full text doesn't fit.
        String full = atTable ? L("⚒ Forschungstisch", "⚒ Research Table")
                : L("✎ nur lesen", "✎ read only");
        final float small = 0.75f;
        int modeX = cx() + f_96547_.m_92895_("✦ " + page.title(en)) + 8;
        // room is the gap between the page title and the knowledge readout. The mode text is drawn
        // at 0.75 scale, so its scaled width is compared; the bare icon is tried next, and if even
        // that does not fit nothing is drawn.
        int room = kx - 8 - modeX;
        String mode = f_96547_.m_92895_(full) * small <= room ? full : (atTable ? "⚒" : "✎");
        int mw = (int) (f_96547_.m_92895_(mode) * small);
        if (mw <= room) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(modeX, top + 11, 0);
            g.m_280168_().m_85841_(small, small, 1f);
            g.m_280056_(f_96547_, mode, 0, 0, atTable ? 0xFF7FE0A0 : 0xFF8A7AA0, true);
            g.m_280168_().m_85849_();
            // The hover box is at least 6 pixels wide so a bare icon stays hoverable. At a table
            // the tooltip repeats the mode text without its two-character icon prefix; otherwise
            // it is the read-only hint.
            if (GrimoireStyle.inside(mx, my, modeX, top + 9, Math.max(6, mw), 10))
                tooltip = atTable ? List.of(Component.m_237113_(full.substring(2)))
                                  : tableHint();
        }
        g.m_280056_(f_96547_, asp, ax, top + 10, 0xFF7FE5E8, true);
        g.m_280056_(f_96547_, know, kx, top + 10, 0xFFFFE08A, true);
        if (GrimoireStyle.inside(mx, my, kx, top + 8, f_96547_.m_92895_(know), 12))
            tooltip = List.of(Component.m_237113_(
                    L("Arkane Erkenntnis: ", "Arcane Insight: ") + data().getKnowledge()));
        else if (GrimoireStyle.inside(mx, my, ax, top + 8, f_96547_.m_92895_(asp), 12)) {
            int pts = 0;
            // Negative point values are not subtracted from the total; each aspect adds max(0,
            // points).
            for (int v : data().aspectPoints().values()) pts += Math.max(0, v);
            tooltip = List.of(
                    Component.m_237113_(L("Entdeckte Aspekte: ", "Discovered aspects: ") + data().discoveredAspects().size() + " / " + store().aspects.size()),
                    Component.m_237113_(L("Aspektpunkte gesamt: ", "Total aspect points: ") + pts));
        }

        // Language switch
        if (GrimoireStyle.button(g, f_96547_, en ? "EN" : "DE", langX(), langY(), 26, 13, mx, my, true))
            tooltip = List.of(Component.m_237113_(
                    L("Sprache der Mod: Deutsch (klicken für Englisch)",
                            "Mod language: English (click for German)")));

        // Page content
        List<Component> t2;
        // An open detail view replaces every page body while the side tabs and the header stay
        // active.
        if (detail != null) t2 = renderDetail(g, mx, my);
        else {
            String tree = page.treeCategory();
            // Tree pages force their own category here, so the default branch below renders that
            // category without tabs.
            if (tree != null) category = tree;
            t2 = switch (page) {
                case HANDBUCH -> renderHandbook(g, mx, my);
                case GRUNDLAGEN -> renderOverview(g, mx, my);
                case ASPEKTE -> renderAspects(g, mx, my);
                case FORSCHUNG -> renderResearchPage(g, mx, my, true);
                case ZAUBER -> renderSpells(g, mx, my);
                case ENTDECKUNGEN -> renderDiscoveries(g, mx, my);
                // STAEBE, ALCHEMIE, INFUSION, RITUALE, ARTEFAKTE and DIMENSIONEN all reach this
                // branch and show one tree without category tabs.
                default -> renderResearchPage(g, mx, my, false);
            };
        }
        // A tooltip from the page body replaces any header tooltip.
        if (t2 != null) tooltip = t2;

        g.m_280168_().m_85849_();
        // Raw mouse coordinates are used because the scaled pose has already been popped.
        if (tooltip != null) g.m_280666_(f_96547_, tooltip, rmx, rmy);
    }

    /** Draws {@code stack} scaled by {@code s} at the given position. */
    private void itemScaled(GuiGraphics g, ItemStack stack, int x, int y, float s) {
        g.m_280168_().m_85836_();
        // The stack is drawn at the origin of a translated pose so scaling does not shift its
        // position; at 0.8125 a 16-pixel icon becomes 13 pixels.
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(s, s, 1f);
        g.m_280480_(stack, 0, 0);
        g.m_280168_().m_85849_();
    }

    /**
     * Runs r with the pose moved 250 units along z, so overlays such as the sealed-tab shading and
     * the tier star draw above item icons drawn earlier.
     */
    private void overItems(GuiGraphics g, Runnable r) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 250);
        r.run();
        g.m_280168_().m_85849_();
    }

    /** Scrollbar: {@code total} rows, {@code visible} shown. */
    private void scrollbar(GuiGraphics g, int x, int y, int h, int scroll, int visible, int total) {
        // No bar is drawn when all rows fit.
        if (total <= visible) return;
        // Thumb height is proportional to the visible share with a 10-pixel minimum, and scroll
        // 0..total-visible maps onto 0..h-thumbH. Example: h=100, visible=10, total=40, scroll=15
        // gives thumbH=25 and thumbY = y + 75*15/30 = y + 37.
        int thumbH = Math.max(10, h * visible / total);
        int thumbY = y + (h - thumbH) * scroll / Math.max(1, total - visible);
        g.m_280509_(x, y, x + 2, y + h, 0xFF2A1A3C);
        g.m_280509_(x, thumbY, x + 2, thumbY + thumbH, 0xFFC9A227);
    }

    // ========================================================================
    // Page renderers
    // ========================================================================

    /** Chapter rows that fit in the page height. */
    private int chapterRows() { return (ch() - 2) / 14; }

    /**
     * Draws a 104-pixel chapter list on the left and the wrapped chapter text on the right, each
     * with its own scroll offset. m_6375_ uses the same 104-pixel rows and m_6050_ the same split
     * at cx() + 108.
     */
    private List<Component> renderHandbook(GuiGraphics g, int mx, int my) {
        boolean en = en();
        int x = cx(), y = cy() + 1;
        List<Component> tip = null;
        // Called every frame, so research learned while the screen is open unhides gated chapters
        // immediately.
        refreshChapters();
        if (chapters.isEmpty()) {
            g.m_280056_(f_96547_, L("Handbuch nicht gefunden.", "Handbook not found."), x, y, 0xFFD06060, false);
            return null;
        }
        int rows = chapterRows();
        // The wheel can push chapterScroll past the end; clamping here keeps the last page full.
        // With 12 rows and 20 chapters the range is 0..8.
        chapterScroll = Mth.m_14045_(chapterScroll, 0, Math.max(0, chapters.size() - rows));
        for (int v = 0; v < rows && v + chapterScroll < chapters.size(); v++) {
            int i = v + chapterScroll;
            Handbook.Chapter c = chapters.get(i);
            int ry = y + v * 14;
            boolean sel = i == chapter;
            boolean hover = GrimoireStyle.inside(mx, my, x, ry, 104, 13);
            GrimoireStyle.box(g, x, ry, 104, 13,
                    sel ? 0xFF3A2358 : hover ? 0xFF2A1A3C : 0x50000000,
                    sel ? 0xFF7A5F1A : 0x30FFFFFF);
            if (sel) g.m_280509_(x, ry, x + 2, ry + 14 - 1, 0xFFC9A227);
            itemScaled(g, stack(c.icon()), x + 3, ry + 1, 0.72f);
            String title = c.title(en);
            // Titles over 86 pixels are cut to 80 pixels plus an ellipsis, and only cut titles get
            // a hover tooltip.
            boolean cut = f_96547_.m_92895_(title) > 86;
            g.m_280056_(f_96547_, cut ? f_96547_.m_92834_(title, 80) + "…" : title, x + 17, ry + 3,
                    sel ? 0xFFFFE08A : 0xFFE9DDF7, false);
            if (hover && cut) tip = List.of(Component.m_237113_(title));
        }
        scrollbar(g, x + 108 - 3, y, rows * 14 - 1, chapterScroll, rows, chapters.size());

        // Book text (right of the chapters), clipped to the page.
        int bx = x + 108 + 6, bw = cw() - 108 - 6;
        // The text column runs from just under the header to bottom(); with the default layout bh
        // is 180, giving (180 - 6) / 10 = 17 visible rows.
        int by = y - 1, bh = bottom() - by;
        GrimoireStyle.inset(g, bx - 3, by, bw + 3, bh);
        // The wrap width leaves 10 pixels for padding and the scrollbar; buildBook returns at once
        // when its cache key is unchanged.
        buildBook(bw - 10);
        int lines = (bh - 6) / 10;
        bookScroll = Mth.m_14045_(bookScroll, 0, Math.max(0, bookLines.size() - lines));
        drawRows(g, bookLines, bookColors, bx + 2, by + 4, bw - 10, bookScroll, lines);
        scrollbar(g, bx + bw - 5, by + 3, bh - 6, bookScroll, lines, bookLines.size());
        return tip;
    }

    /** Diagram texture referenced by {@code [img:name]} lines. */
    private record Diagram(String name, int texW, int texH) {
        /**
         * Textures are looked up by name under textures/gui/diagram in the mod namespace.
         */
        ResourceLocation tex() { return ArkanumMod.id("textures/gui/diagram/" + name + ".png"); }
    }

    /**
     * Registered diagram names; an [img:name] line whose name is not in this map produces no rows
     * at all.
     */
    private static final Map<String, Diagram> DIAGRAMS = new HashMap<>();

    static {
        // Every listed diagram is treated as a 256x160 texture, and addImage scales from these
        // sizes.
        for (String n : new String[]{"portal", "infusion", "alchemy", "ritual", "temple", "workbench", "bestiary",
                "guardians", "structures", "analyzer", "orb_pedestal", "golem"})
            DIAGRAMS.put(n, new Diagram(n, 256, 160));
    }

    /** One row of a diagram image ({@code offset} = row within the image). */
    private record ImgRow(Diagram d, int w, int h, int offset) implements FormattedCharSequence {
        /**
         * Emits no characters, so the row is blank if drawn as text; drawRows recognises the type
         * and draws the picture instead.
         */
        @Override public boolean m_13731_(FormattedCharSink sink) { return true; }
    }

    /** Placeholder rows reserving space for a recipe card. */
    private record RecipeRow(ResourceLocation id, int offset)
            implements FormattedCharSequence {
        /**
         * Card height in pixels; addImage reserves (60 + 9) / 10 = 6 rows of 10 pixels for one
         * card.
         */
        static final int H = 60;

        @Override public boolean m_13731_(FormattedCharSink sink) { return true; }
    }

    /**
     * Returns true for any [recipe:...] or [img:...] marker, even one that produced no rows, so
     * callers never wrap it as text. Each marker expands into consecutive placeholder rows
     * carrying their offset, which lets the text scroll through a picture one row at a time.
     */
    private boolean addImage(List<FormattedCharSequence> lines, List<Integer> colors, String raw, int width) {
        if (raw.startsWith("[recipe:") && raw.endsWith("]")) {
            ResourceLocation id = ResourceLocation.m_135820_(
                    raw.substring(8, raw.length() - 1).trim());
            // An unparsable recipe id swallows the line without output.
            if (id == null) return true;
            int rows = (RecipeRow.H + 9) / 10;
            for (int i = 0; i < rows; i++) { lines.add(new RecipeRow(id, i)); colors.add(0); }
            return true;
        }
        if (!raw.startsWith("[img:") || !raw.endsWith("]")) return false;
        Diagram d = DIAGRAMS.get(raw.substring(5, raw.length() - 1).trim());
        if (d == null) return true;
        // Pictures are at most half the texture width and keep its aspect ratio, plus about a row
        // of spacing. Example: width 172 gives w=128, h=80, rows=(80 + 13) / 10 = 9; width 100
        // gives w=100, h=62, rows=7.
        int w = Math.min(width, d.texW() / 2);
        int h = d.texH() * w / d.texW();
        int rows = (h + 13) / 10;
        for (int i = 0; i < rows; i++) {
            lines.add(new ImgRow(d, w, h, i));
            colors.add(0);
        }
        return true;
    }

    /** Draws text rows and diagram/recipe rows (clipped to the page). */
    private void drawRows(GuiGraphics g, List<FormattedCharSequence> lines, List<Integer> colors,
                          int x, int y, int width, int from, int count) {
        // The scissor is set only once a picture or card row appears and is released at the end;
        // text rows need no clip because they stay within the count rows.
        boolean clipped = false;
        for (int i = 0; i < count && i + from < lines.size(); i++) {
            FormattedCharSequence line = lines.get(i + from);
            if (line instanceof ImgRow img) {
                // A picture is drawn from its first row, or from the top visible row when its
                // first rows are scrolled off; iy then moves up by offset rows and the scissor
                // hides the part above. Example: a row with offset 3 at i=0 starts the picture 30
                // pixels above y.
                if (i == 0 || img.offset() == 0) {
                    if (!clipped) {
                        scissor(g, x - 2, y - 2, x + width + 2, y + count * 10);
                        clipped = true;
                    }
                    int iy = y + (i - img.offset()) * 10 + 2;
                    int ix = x + (width - img.w()) / 2;
                    // Two filled rectangles form a one-pixel frame around a one-pixel backing
                    // behind the texture.
                    g.m_280509_(ix - 2, iy - 2, ix + img.w() + 2, iy + img.h() + 2, 0xFF7A5F1A);
                    g.m_280509_(ix - 1, iy - 1, ix + img.w() + 1, iy + img.h() + 1, 0xFF140C1E);
                    GrimoireStyle.draw(g, img.d().tex(), ix, iy, img.w(), img.h(),
                            0, 0, img.d().texW(), img.d().texH(), img.d().texW(), img.d().texH());
                }
            } else if (line instanceof RecipeRow recipe) {
                // Recipe cards follow the same first-visible-row rule as pictures.
                if (i == 0 || recipe.offset() == 0) {
                    if (!clipped) {
                        scissor(g, x - 2, y - 2, x + width + 2, y + count * 10);
                        clipped = true;
                    }
                    drawRecipe(g, recipe.id(), x, y + (i - recipe.offset()) * 10 + 1, width);
                }
            } else {
                // The colour is read from the parallel list at the same absolute index as the
                // line.
                g.m_280649_(f_96547_, line, x, y + i * 10, colors.get(i + from), false);
            }
        }
        if (clipped) g.m_280618_();
    }

    /** Renders a recipe card: ingredient grid → result with name, station
     *  and costs. */
    private void drawRecipe(GuiGraphics g, ResourceLocation id, int x, int y, int width) {
        // Without a level nothing is drawn, not even the frame; the recipe is looked up by id in
        // the level's recipe manager.
        if (f_96541_ == null || f_96541_.f_91073_ == null) return;
        Optional<? extends Recipe<?>> opt =
                f_96541_.f_91073_.m_7465_().m_44043_(id);
        int w = 150;
        // The card is 150 pixels wide, centred in the text width, or left-aligned when the width
        // is smaller.
        int ox = x + Math.max(0, (width - w) / 2);
        g.m_280509_(ox - 2, y - 1, ox + w + 2, y + RecipeRow.H - 3, 0xFF7A5F1A);
        g.m_280509_(ox - 1, y, ox + w + 1, y + RecipeRow.H - 4, 0xFF1A1026);
        // A recipe that is not found still gets the frame, with its id in an error line.
        if (opt.isEmpty()) {
            g.m_280056_(f_96547_, L("Rezept fehlt: ", "Missing recipe: ") + id, ox + 3, y + 4, 0xFFB05050, false);
            return;
        }
        Recipe<?> r = opt.get();
        List<Ingredient> ings = r.m_7527_();
        int gw = 3;
        // Arcane recipes wrap a vanilla recipe that carries the grid shape
        Recipe<?> shape = r instanceof ArcaneRecipe ar0 ? ar0.inner() : r;
        // gw is the row width used to place ingredients; recipes that are not shaped keep 3, so
        // their ingredients fill rows of three.
        if (shape instanceof IShapedRecipe<?> sr) gw = sr.getRecipeWidth();
        // Animation step: the level value is divided by 20, so an ingredient with several
        // alternatives shows the next one at each step.
        long tick = f_96541_.f_91073_.m_46467_() / 20L;
        int gx = ox + 4, gy = y + 3;
        for (int slot = 0; slot < 9; slot++) {
            int sx = gx + (slot % 3) * 17, sy = gy + (slot / 3) * 17;
            g.m_280509_(sx, sy, sx + 16, sy + 16, 0xFF2E2240);
            g.m_280509_(sx, sy, sx + 16, sy + 1, 0xFF0E0816);
            g.m_280509_(sx, sy, sx + 1, sy + 16, 0xFF0E0816);
        }
        // Ingredient i goes to column i % gw and row i / gw, and anything outside the 3x3 grid is
        // skipped. Example: with gw=2, ingredient 3 lands in column 1, row 1.
        for (int i = 0; i < ings.size(); i++) {
            int col = i % gw, row = i / gw;
            if (row > 2 || col > 2) continue;
            ItemStack[] items = ings.get(i).m_43908_();
            // Ingredients with no matching stacks leave their slot empty.
            if (items.length == 0) continue;
            g.m_280480_(items[(int) (tick % items.length)], gx + col * 17, gy + row * 17);
        }
        ItemStack out = r.m_8043_(f_96541_.f_91073_.m_9598_());
        g.m_280056_(f_96547_, "→", ox + 64, gy + 21, 0xFFC9A227, false);
        int rx = ox + 80, ry = gy + 17;
        g.m_280509_(rx - 3, ry - 3, rx + 19, ry + 19, 0xFFC9A227);
        g.m_280509_(rx - 2, ry - 2, rx + 18, ry + 18, 0xFF2E2240);
        g.m_280480_(out, rx, ry);
        g.m_280370_(f_96547_, out, rx, ry);
        boolean arcane = r instanceof ArcaneRecipe;
        boolean infusion = r instanceof InfusionRecipe;
        // Station label by recipe type: arcane and infusion recipes name their devices,
        // stonecutter recipes the stonecutter, and every other type the crafting table.
        String station = arcane ? L("Arkane Werkbank", "Arcane Workbench")
                : infusion ? L("Infusionsaltar", "Infusion Altar")
                : r instanceof StonecutterRecipe
                        ? L("Steinmetz", "Stonecutter") : L("Werkbank", "Crafting Table");
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(ox + 104, gy + 4, 0);
        g.m_280168_().m_85841_(0.7f, 0.7f, 1f);
        int ty = 0;
        // The result name is wrapped at 64 units inside the 0.7 scale, so it occupies about 45
        // pixels next to the result slot.
        for (FormattedCharSequence l : f_96547_.m_92923_(Component.m_237113_(
                out.m_41786_().getString()), 64)) {
            g.m_280649_(f_96547_, l, 0, ty, 0xFFC9A227, false);
            ty += 10;
        }
        g.m_280056_(f_96547_, station, 0, ty + 4, 0xFFB9A8D0, false);
        // Mana lines appear only for a positive cost and sit one row below the station name.
        if (arcane && ((ArcaneRecipe) r).mana() > 0)
            g.m_280056_(f_96547_, ((ArcaneRecipe) r).mana() + " Mana", 0, ty + 14, 0xFF7FB2FF, false);
        if (infusion && ((InfusionRecipe) r).mana() > 0)
            g.m_280056_(f_96547_, ((InfusionRecipe) r).mana() + " Mana", 0, ty + 14, 0xFF7FB2FF, false);
        g.m_280168_().m_85849_();
    }

    /** Rebuilds the chapter text only when the source text changes
     *  (chapter, language, re-layout) — not every frame. */
    private void buildBook(int width) {
        boolean en = en();
        // The key joins chapter index, language, wrap width and ClientData.version(), for example
        // 3|true|172|12; the version is part of it because auto chapters depend on learned spells
        // and research.
        String key = chapter + "|" + en + "|" + width + "|" + ClientData.version();
        if (key.equals(bookCacheKey)) return;
        bookCacheKey = key;
        List<String> raw = new ArrayList<>();
        if (chapter < chapters.size()) {
            Handbook.Chapter c = chapters.get(chapter);
            raw.addAll(c.lines(en));
            // Auto chapters append generated spell or recipe lines.
            if ("spells".equals(c.auto())) raw.addAll(spellLines(en));
            if ("recipes".equals(c.auto())) raw.addAll(recipeLines(en));
        }
        List<FormattedCharSequence> lines = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (String r : raw) {
            // Markers are matched on the trimmed line, while the style prefixes below are matched
            // on the untrimmed one.
            if (addImage(lines, colors, r.trim(), width)) continue;
            int color = 0xFFE9DDF7;
            String text = r;
            // The prefixes "# ", "> " and "~ " are removed and only set the colour; "• " sets a
            // colour but keeps its bullet in the text.
            if (r.startsWith("# ")) { color = 0xFFE0C872; text = r.substring(2); }
            else if (r.startsWith("> ")) { color = 0xFFB57EDC; text = r.substring(2); }
            else if (r.startsWith("• ")) { color = 0xFFCFC2E0; }
            else if (r.startsWith("~ ")) { color = 0xFF9A88B0; text = r.substring(2); }
            // An empty line, including a bare prefix such as "# ", becomes exactly one blank row.
            if (text.isEmpty()) { lines.add(FormattedCharSequence.f_13691_); colors.add(0); continue; }
            for (FormattedCharSequence s : f_96547_.m_92923_(Component.m_237113_(text), width)) {
                lines.add(s);
                colors.add(color);
            }
        }
        bookLines = lines;
        bookColors = colors;
    }

    /** Research entry that unlocks {@code unlock} (e.g. {@code spell:heal}). */
    private String researchFor(String unlock) {
        // Linear search in store iteration order; the first entry that lists the unlock wins, and
        // null means no entry does.
        for (ResearchEntry e : store().research.values())
            if (e.unlocks().contains(unlock)) return e.id();
        return null;
    }

    /** The Spells chapter contents — learned spells only. */
    private List<String> spellLines(boolean en) {
        // The summary counts every defined spell, but the body lists only known ones, each as
        // heading, description, optional combination line, two stat lines and the unlocking
        // research.
        List<String> out = new ArrayList<>();
        int total = store().spells.size(), knownCount = 0;
        for (SpellDefinition s : store().spells.values())
            if (data().knowsSpell(s.id())) knownCount++;
        out.add("~ " + L("Erlernt: ", "Learned: ") + knownCount + " / " + total
                + L(" – weitere Zauber erscheinen hier, sobald du sie erforschst.",
                        " – more spells appear here once you research them."));
        out.add("");
        for (SpellDefinition s : store().spells.values()) {
            boolean known = data().knowsSpell(s.id());
            if (!known) continue; // locked until researched
            out.add("# " + (known ? "✔ " : "") + s.name(en)
                    + "  (" + nameOf(s.element(), true) + ", " + L("Stufe ", "tier ") + s.tier() + ")");
            out.add(s.description(en));
            if (s.isCombo()) {
                // Combination parts are looked up by id and fall back to the raw id when a part is
                // not defined.
                SpellDefinition a = store().spells.get(s.combo().get(0));
                SpellDefinition b = store().spells.get(s.combo().get(1));
                out.add("> " + L("Kombination im Zaubertempel: ", "Combination at the Spell Temple: ")
                        + (a != null ? a.name(en) : s.combo().get(0)) + " + "
                        + (b != null ? b.name(en) : s.combo().get(1)));
            }
            // The cooldown is divided by 20 and formatted with one decimal under Locale.ROOT, so
            // 30 becomes 1.5s in either language; the range part is left out when it is not
            // positive.
            out.add("• Mana " + Math.round(s.mana()) + " · " + L("Abklingzeit ", "Cooldown ")
                    + String.format(Locale.ROOT, "%.1fs", s.cooldown() / 20f)
                    + (s.range() > 0 ? " · " + L("Reichweite ", "Range ") + Math.round(s.range()) : "")
                    + " · " + L("Stab-Stufe ", "Wand tier ") + s.wandTier());
            out.add("• " + L("Instabilität +", "Instability +") + s.instability() + " · "
                    + L("Max. Verbesserung ", "Max. enhancement ") + SpellDefinition.roman(s.maxLevel()));
            // The research line names the first entry whose unlocks include spell:<id> and is
            // omitted when there is none.
            String rid = researchFor("spell:" + s.id());
            ResearchEntry re = rid == null ? null : store().research.get(rid);
            if (re != null) {
                out.add("~ " + L("Forschung: ", "Research: ") + re.title(en)
                        + (data().hasResearch(rid) ? " ✔" : ""));
            }
            out.add("");
        }
        return out;
    }

    // ------------------------------------------------------------------------
    // Arcane recipes as text lines, grouped by the research that unlocks
    // them (research order, then recipe id); recipes whose research is
    // still missing stay hidden and are only counted.
    // ------------------------------------------------------------------------
    private List<String> recipeLines(boolean en) {
        List<String> out = new ArrayList<>();
        // The recipe manager comes from the level; without a level the auto chapter is empty.
        if (f_96541_ == null || f_96541_.f_91073_ == null) return out;
        List<ArcaneRecipe> recipes = new ArrayList<>(f_96541_.f_91073_.m_7465_()
                .m_44013_(ModRecipes.ARCANE_TYPE.get()));
        List<String> order = new ArrayList<>(store().research.keySet());
        // Sorting by the research id's position in the store key order keeps recipes of one
        // research together; a research that is not a store key gets index -1 and sorts first, and
        // ties fall back to the recipe id.
        recipes.sort(Comparator
                .comparingInt((ArcaneRecipe r) -> order.indexOf(r.research()))
                .thenComparing(r -> r.m_6423_().toString()));
        String lastResearch = null;
        int hidden = 0;
        for (ArcaneRecipe r : recipes) {
            // Recipes whose research is missing are counted and skipped; a null or empty research
            // is always listed.
            if (r.research() != null && !r.research().isEmpty()
                    && !data().hasResearch(r.research())) { hidden++; continue; }
            // A heading is added whenever the research differs from the previous listed recipe,
            // which relies on the grouping from the sort.
            if (!Objects.equals(lastResearch, r.research())) {
                lastResearch = r.research();
                ResearchEntry re = store().research.get(r.research());
                out.add("");
                out.add("# " + (re != null ? re.title(en) : r.research())
                        + (data().hasResearch(r.research()) ? "  ✔" : ""));
            }
            ItemStack result = r.m_8043_(f_96541_.f_91073_.m_9598_());
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (Ingredient ing : r.m_7527_()) {
                ItemStack[] items = ing.m_43908_();
                if (items.length == 0) continue;
                // Ingredients are grouped by the display name of their first alternative, in
                // first-seen order, so ingredients [A, A, B] become "2× A, 1× B".
                counts.merge(items[0].m_41786_().getString(), 1, Integer::sum);
            }
            StringBuilder sb = new StringBuilder();
            counts.forEach((name, count) -> {
                if (sb.length() > 0) sb.append(", ");
                sb.append(count).append("× ").append(name);
            });
            // The result count is prefixed only when above one, and mana appended only when
            // positive.
            out.add("• " + (result.m_41613_() > 1 ? result.m_41613_() + "× " : "")
                    + result.m_41786_().getString() + "  –  " + sb
                    + (r.mana() > 0 ? "  (" + r.mana() + " Mana)" : ""));
        }
        // Hidden recipes are summarised in a single count line at the end.
        if (hidden > 0) {
            out.add("");
            out.add("~ " + hidden + L(" weitere Rezepte werden durch Forschung freigeschaltet.",
                    " more recipes are unlocked through research."));
        }
        return out;
    }

    /**
     * Stacks the tier bar, stat panel, instability bar, next-step hint and intro text downwards
     * with fixed y steps; the two wrapped texts stop once y passes bottom() - 10.
     */
    private List<Component> renderOverview(GuiGraphics g, int mx, int my) {
        boolean en = en();
        int x = cx(), y = cy() + 3;
        ArcanePlayerData d = data();
        DefinitionStore s = store();
        // Tier indicator
        g.m_280056_(f_96547_, L("Magie-Stufe: ", "Magic tier: ") + ResearchManager.tierName(d.getTier(), en) + " (" + d.getTier() + "/5)", x, y, 0xFFE9DDF7, false);
        // Six segments for tiers 0 to 5: segW = (296 - 10) / 6 = 47 with 2-pixel gaps, and a
        // segment is lit when its index is at or below the player's tier.
        int segW = (cw() - 10) / 6;
        for (int i = 0; i <= 5; i++) {
            int bx = x + i * (segW + 2);
            boolean reached = i <= d.getTier();
            GrimoireStyle.box(g, bx, y + 12, segW, 11, reached ? 0xFF5A3A8A : 0xFF20142E, reached ? 0xFFC9A227 : 0xFF3A2A48);
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(bx + segW / 2f, y + 14.5f, 0);
            g.m_280168_().m_85841_(0.6f, 0.6f, 1f);
            String tn = ResearchManager.tierName(i, en);
            // Tier names are drawn at 0.6 scale, so the cut width is the segment width divided by
            // 0.6, minus 4.
            g.m_280137_(f_96547_, f_96547_.m_92834_(tn, (int) (segW / 0.6f) - 4), 0, 0, reached ? 0xFFFFF2B0 : 0xFF9A88B0);
            g.m_280168_().m_85849_();
        }
        y += 31;
        // Stat panel
        int researched = 0, total = 0;
        // Counts every research entry in the store, automatic ones included.
        for (ResearchEntry e : s.research.values()) { total++; if (d.hasResearch(e.id())) researched++; }
        String[][] stats = {
                {L("Arkane Erkenntnis", "Arcane Insight"), String.valueOf(d.getKnowledge())},
                {L("Analysierte Objekte", "Analysed objects"), String.valueOf(d.scanned().size())},
                {L("Entdeckte Aspekte", "Discovered aspects"), d.discoveredAspects().size() + " / " + s.aspects.size()},
                {L("Forschungen", "Research"), researched + " / " + total},
                {L("Bekannte Zauber", "Known spells"), d.spellLevels().size() + " / " + s.spells.size()},
                {L("Gewirkte Zauber", "Spells cast"), String.valueOf(d.getSpellsCast())}};
        // Two columns of colW pixels with values right-aligned; stat i goes to column i % 2 and
        // row i / 2, giving three rows 12 pixels apart.
        int colW = cw() / 2 - 6;
        GrimoireStyle.inset(g, x - 3, y - 3, cw() + 3, 41);
        for (int i = 0; i < stats.length; i++) {
            int col = i % 2, row = i / 2;
            int sx = x + col * (colW + 8), sy = y + row * 12;
            g.m_280056_(f_96547_, stats[i][0] + ":", sx, sy, 0xFF9A88B0, false);
            g.m_280056_(f_96547_, stats[i][1], sx + colW - f_96547_.m_92895_(stats[i][1]), sy, 0xFFE9DDF7, false);
        }
        y += 44;
        // Instability
        float inst = d.getInstability();
        g.m_280056_(f_96547_, L("Instabilität", "Instability"), x, y, 0xFF9A88B0, false);
        int barX = x + 80, barW = cw() - 84;
        GrimoireStyle.box(g, barX, y, barW, 9, 0xFF20142E, 0xFF4A3A60);
        // Colour changes at 40 and at 75; the fill is proportional to instability over 100, so 50
        // on the default 212-pixel bar fills 105 pixels.
        int col = inst < 40 ? 0xFF9B59D0 : inst < 75 ? 0xFFD05959 : 0xFFFF2020;
        int fw = (int) ((barW - 2) * inst / 100f);
        if (fw > 0) g.m_280024_(barX + 1, y + 1, barX + 1 + fw, y + 8, col, GrimoireStyle.darken(col, 0.6f) | 0xFF000000);
        String pct = Math.round(inst) + "%";
        g.m_280056_(f_96547_, pct, barX + barW - f_96547_.m_92895_(pct) - 2, y + 1, 0xFFFFFFFF, true);
        y += 16;
        // Guidance
        g.m_280056_(f_96547_, L("Nächste Erkenntnis:", "Next insight:"), x, y, 0xFFE0C872, false);
        y += 11;
        String hint = nextHint();
        for (FormattedCharSequence line : f_96547_.m_92923_(Component.m_237113_(hint), cw() - 4)) {
            if (y > bottom() - 10) break;
            g.m_280649_(f_96547_, line, x, y, 0xFFE9DDF7, false);
            y += 10;
        }
        y += 4;
        String intro = L("Neu hier? Die Seite \"Handbuch\" (Buch-Symbol ganz oben links) erklärt alles Schritt für Schritt.",
                "New here? The \"Handbook\" page (book icon at the very top left) explains everything step by step.");
        for (FormattedCharSequence line : f_96547_.m_92923_(Component.m_237113_(intro), cw() - 4)) {
            if (y > bottom() - 10) break;
            g.m_280649_(f_96547_, line, x, y, 0xFF9A88B0, false);
            y += 10;
        }
        return null;
    }

    /**
     * Returns the first step that applies: the erwachen research missing, nothing scanned yet,
     * then the first non-automatic unresearched entry in store order that ResearchManager reports
     * AVAILABLE, and otherwise a general hint about lost pages and analysing.
     */
    private String nextHint() {
        boolean en = en();
        ArcanePlayerData d = data();
        if (!d.hasResearch("erwachen"))
            return L("Schlage das Grimoire erneut auf – das Erwachen steht bevor.",
                    "Open the grimoire again – the Awakening is near.");
        if (d.scanned().isEmpty())
            return L("Stelle einen Arkanen Analysator her und untersuche Erze, Pflanzen und Kreaturen.",
                    "Craft an Arcane Analyzer and examine ores, plants and creatures.");
        for (ResearchEntry e : store().research.values())
            if (!e.auto() && !d.hasResearch(e.id())
                    && ResearchManager.status(store(), d, e) == ResearchManager.Status.AVAILABLE)
                return L("Erforsche \"", "Research \"") + e.title(en) + "\" (" + categoryName(e.category()) + ").";
        return L("Suche Verlorene Seiten in alten Gemäuern und analysiere Neues, um weitere Forschung zu enthüllen.",
                "Search old ruins for Lost Pages and analyse new things to reveal further research.");
    }

    /**
     * Falls back to the raw id for categories not in CATEGORIES, such as entdeckungen.
     */
    private String categoryName(String id) {
        for (Category c : CATEGORIES) if (c.id.equals(id)) return c.name(en());
        return id;
    }

    // ========================================================================
    // Aspects page (grid + experiments)
    // ========================================================================

    /** Primal aspects first, then compounds by nesting depth, then id. */
    private List<Aspect> sortedAspects() {
        // Recomputed on every call, and the grid and the click handler both use it, so their
        // index-to-cell mapping agrees. The key !isPrimal is false for primal aspects, which puts
        // them first.
        List<Aspect> list = new ArrayList<>(store().aspects.values());
        list.sort(Comparator.comparing((Aspect a) -> !a.isPrimal())
                .thenComparing(a -> depth(a, 0))
                .thenComparing(Aspect::id));
        return list;
    }

    // Aspect grid: 11 per row, 18 px icons on a 27 px pitch.
    private static final int ASP_PER_ROW = 11, ASP_SIZE = 18, ASP_GX = 27, ASP_GY = 27;

    /**
     * Ceiling division: 25 aspects give 3 rows, 22 give 2.
     */
    private int aspectRows(int n) { return (n + ASP_PER_ROW - 1) / ASP_PER_ROW; }

    /** Rows visible in the aspect grid at once (fixed: the experiment panel
     *  below must never shift). */
    private static final int ASP_VIS_ROWS = 5;

    /**
     * The grid scrolls by whole rows through listScroll: cell i sits in column i % 11 and row i /
     * 11 - listScroll, and only rows 0 to 4 are drawn. The experiment panel below has fixed
     * coordinates that m_6375_ repeats.
     */
    private List<Component> renderAspects(GuiGraphics g, int mx, int my) {
        boolean en = en();
        List<Component> tip = null;
        int x = cx() + 2, y = cy() + 3;
        List<Aspect> list = sortedAspects();
        listScroll = Mth.m_14045_(listScroll, 0, Math.max(0, aspectRows(list.size()) - ASP_VIS_ROWS));
        for (int i = 0; i < list.size(); i++) {
            Aspect a = list.get(i);
            int row = i / ASP_PER_ROW - listScroll;
            if (row < 0 || row >= ASP_VIS_ROWS) continue;
            int ax = x + i % ASP_PER_ROW * ASP_GX, ay = y + row * ASP_GY;
            // An aspect counts as known when flagged known or when it holds points, so it can show
            // here before knowsAspect is true; selecting it by click still requires knowsAspect.
            boolean known = data().knowsAspect(a.id()) || data().getAspectPoints(a.id()) > 0;
            boolean selected = a.id().equals(selA) || a.id().equals(selB);
            boolean hover = GrimoireStyle.inside(mx, my, ax, ay, ASP_SIZE, ASP_SIZE);
            if (selected) {
                g.m_280509_(ax - 3, ay - 3, ax + ASP_SIZE + 3, ay + ASP_SIZE + 3, 0x50C9A227);
                GrimoireStyle.outline(g, ax - 3, ay - 3, ASP_SIZE + 6, ASP_SIZE + 6, 0xFFC9A227);
            } else if (hover && known) {
                GrimoireStyle.outline(g, ax - 2, ay - 2, ASP_SIZE + 4, ASP_SIZE + 4, 0x80E9DDF7);
            }
            GrimoireStyle.aspect(g, f_96547_, a, ax, ay, ASP_SIZE, known);
            // Known aspects show their points right under the sprite.
            if (known) {
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(ax + ASP_SIZE / 2f, ay + ASP_SIZE + 1, 0);
                g.m_280168_().m_85841_(0.7f, 0.7f, 1f);
                g.m_280137_(f_96547_, String.valueOf(data().getAspectPoints(a.id())), 0, 0, 0xFF9A88B0);
                g.m_280168_().m_85849_();
            }
            if (hover) {
                tip = new ArrayList<>();
                if (!known) {
                    tip.add(Component.m_237113_(L("Unbekannter Aspekt", "Unknown aspect")));
                    tip.add(Component.m_237113_(L("Analysiere Objekte oder kombiniere Aspekte.", "Analyse objects or combine aspects.")).m_130938_(s -> s.m_178520_(0x8C7AA0)));
                } else if (!revealed(a)) {
                    tip.add(Component.m_237113_(L("Unbekannter Aspekt", "Unknown aspect")).m_130938_(s -> s.m_178520_(a.color())));
                    tip.add(Component.m_237113_(L("Mit dem Analysator gesehen – setze ihn einmal im Experiment zusammen, um mehr zu erfahren.", "Seen with the Analyzer – combine it once in an experiment to learn more.")).m_130938_(s -> s.m_178520_(0x8C7AA0)));
                    tip.add(Component.m_237113_(L("Punkte: ", "Points: ") + data().getAspectPoints(a.id())));
                } else {
                    tip.add(Component.m_237113_(a.name(en)).m_130938_(s -> s.m_178520_(a.color())));
                    tip.add(Component.m_237113_(a.isPrimal() ? L("Ur-Aspekt", "Primal aspect") : L("Zusammengesetzt", "Compound")).m_130938_(s -> s.m_178520_(0x8C7AA0)));
                    // A compound reveals its recipe only once it has been
                    // brewed at least once in an experiment.
                    boolean revealed = a.isPrimal() || data().hasFlag("combined:" + a.id());
                    // The recipe line needs at least two components and names only the first two.
                    if (revealed && a.components().size() >= 2)
                        tip.add(Component.m_237113_(nameOf(a.components().get(0), false) + " + " + nameOf(a.components().get(1), false)).m_130938_(s -> s.m_178520_(0xC9A227)));
                    if (revealed && !a.description(en).isEmpty())
                        tip.add(Component.m_237113_(a.description(en)).m_130938_(s -> s.m_178520_(0xB9A6CF)));
                    if (!revealed)
                        tip.add(Component.m_237113_(L("Zusammensetzung unbekannt – setze ihn einmal im Experiment zusammen.", "Composition unknown – combine it once in an experiment.")).m_130938_(s -> s.m_178520_(0x8C7AA0)));
                    tip.add(Component.m_237113_(L("Punkte: ", "Points: ") + data().getAspectPoints(a.id())));
                }
            }
        }
        int rowsTotal = aspectRows(list.size());
        scrollbar(g, cx() + cw() - 3, y, ASP_VIS_ROWS * ASP_GY - 6, listScroll, ASP_VIS_ROWS, rowsTotal);

        // Experiment panel: two aspect slots and the combine button, at a
        // fixed position below the grid.
        int by = bottom() - 34;
        GrimoireStyle.rule(g, cx(), cx() + cw(), by - 5);
        // Without the aspektlehre research the panel shows an explanation instead of the slots;
        // the click handler checks the same research.
        if (!data().hasResearch("aspektlehre")) {
            for (FormattedCharSequence line : f_96547_.m_92923_(Component.m_237113_(
                    L("Erforsche \"Aspektlehre\", um Aspekte zu kombinieren.",
                            "Research \"Study of Aspects\" to combine aspects.")), cw())) {
                g.m_280649_(f_96547_, line, cx(), by + 4, 0xFF9A88B0, false);
                by += 10;
            }
        } else {
            g.m_280056_(f_96547_, L("Experiment:", "Experiment:"), cx(), by + 5, 0xFFE0C872, false);
            drawSlot(g, cx() + 64, by, selA);
            g.m_280056_(f_96547_, "+", cx() + 88, by + 5, 0xFFE9DDF7, false);
            drawSlot(g, cx() + 96, by, selB);
            // enough needs both slots filled and each aspect holding at least
            // AspectExperiments.COST points; ready additionally requires the table.
            boolean enough = selA != null && selB != null
                    && data().getAspectPoints(selA) >= AspectExperiments.COST
                    && data().getAspectPoints(selB) >= AspectExperiments.COST;
            boolean ready = atTable && enough;
            boolean overCombine = GrimoireStyle.inside(mx, my, cx() + 124, by + 1, 80, 16);
            GrimoireStyle.button(g, f_96547_, L("Kombinieren", "Combine"), cx() + 124, by + 1, 80, 16, mx, my, ready);
            if (overCombine) tip = !atTable ? tableHint() : List.of(Component.m_237113_(
                    L("Kostet je ", "Costs ") + "2"
                            + L(" Punkte. Ein Fehlschlag erzeugt Instabilität.",
                            " points each. A failure creates instability.")));
            // Result preview only for compositions already revealed.
            String status; int statusColor = 0xFF9A88B0;
            if (selA == null || selB == null) status = L("Klicke zwei Aspekte an", "Click two aspects");
            else if (!enough) { status = L("Je 2 Punkte nötig", "2 points each needed"); statusColor = 0xFFE06060; }
            else {
                // The preview asks the client store for the combination and names the result only
                // if it is already revealed, so unbrewed compounds stay unnamed.
                Aspect r = store().combine(selA, selB);
                if (r != null && revealed(r)) {
                    status = L("→ 2 " + r.name(false) + " herstellen", "→ make 2 " + r.name(true));
                    statusColor = 0xFF000000 | r.color();
                } else status = L("Ergebnis unbekannt – wage es!", "Unknown result – try it!");
            }
            // The status text gets the room from cx() + 210 to the content edge, cut at cw() - 212
            // = 84 pixels.
            g.m_280056_(f_96547_, f_96547_.m_92834_(status, cw() - 212), cx() + 210, by + 5, statusColor, false);
            g.m_280056_(f_96547_, L("Mausrad: blättern", "Mouse wheel: scroll"), cx(), by + 21, 0xFF6A5A80, false);
            // The last experiment message stays visible for six seconds after expResultAt.
            if (expResult != null && System.currentTimeMillis() - expResultAt < 6000L) {
                g.m_280056_(f_96547_, f_96547_.m_92834_(expResult, cw() - 110),
                        cx() + 110, by + 21, expResultColor, false);
            }
        }
        return tip;
    }

    /** Nesting depth of an aspect (0 = primal). */
    private int depth(Aspect a, int guard) {
        // guard stops recursion after 17 levels so a cyclic component list cannot recurse without
        // end, and direct self-references are skipped. Example: a compound of two primal aspects
        // has depth 1, and a compound of that one and a primal aspect depth 2.
        if (a.isPrimal() || guard > 16) return 0;
        int d = 0;
        for (String c : a.components()) {
            Aspect ca = store().aspects.get(c);
            if (ca != null && ca != a) d = Math.max(d, depth(ca, guard + 1));
        }
        return d + 1;
    }

    /** Draws an empty slot frame, or the aspect sprite when set. */
    private void drawSlot(GuiGraphics g, int x, int y, String aspect) {
        // A null or undefined id draws an empty slot frame.
        Aspect a = aspect == null ? null : store().aspects.get(aspect);
        if (a == null) {
            GrimoireStyle.inset(g, x - 1, y - 1, ASP_SIZE + 2, ASP_SIZE + 2);
        } else {
            GrimoireStyle.aspect(g, f_96547_, a, x, y, ASP_SIZE, true);
        }
    }

    /**
     * With always set the aspect is named even when unrevealed; otherwise unrevealed aspects show
     * as ???, and undefined ids are returned as they are.
     */
    private String nameOf(String aspect, boolean always) {
        Aspect a = store().aspects.get(aspect);
        if (a == null) return aspect;
        return always || revealed(a) ? a.name(en()) : "???";
    }

    /** Composition known? Primal: has been seen/entered; compound: brewed once. */
    private boolean revealed(Aspect a) {
        // A null aspect counts as unrevealed, so a failed combination lookup is treated like an
        // unknown result.
        if (a == null) return false;
        if (a.isPrimal()) return data().knowsAspect(a.id()) || data().getAspectPoints(a.id()) > 0;
        return data().hasFlag("combined:" + a.id());
    }

    // ========================================================================
    // Research page — pannable research tree
    // ========================================================================

    /** The research page only: the tree starts below the category tabs.
     *  Every other page uses the full height (its content starts at cy()). */
    private int treeTop(boolean showTabs) { return showTabs ? cy() + 24 : cy(); }

    /** All non-hidden entries of the selected category. */
    private List<ResearchEntry> visibleNodes() {
        // Filters the whole store on every call, in store order; HIDDEN entries are dropped while
        // GLIMPSED ones stay and are drawn with a question mark.
        List<ResearchEntry> visible = new ArrayList<>();
        for (ResearchEntry e : store().research.values()) {
            if (!e.category().equals(category)) continue;
            if (ResearchManager.status(store(), data(), e) == ResearchManager.Status.HIDDEN) continue;
            visible.add(e);
        }
        return visible;
    }

    private Category currentCategory() {
        // An unknown id resolves to the first category, so the tree always has a Category to work
        // with.
        return CATEGORIES.stream().filter(c -> c.id.equals(category)).findFirst().orElse(CATEGORIES.get(0));
    }

    /**
     * Draws optional category tabs, then either the sealed text or the pannable tree clipped to
     * the inset area; node positions come from nodeX and nodeY, which nodeAt reuses for clicks.
     */
    private List<Component> renderResearchPage(GuiGraphics g, int mx, int my, boolean showTabs) {
        boolean en = en();
        List<Component> tip = null;
        if (showTabs) {
            for (int i = 0; i < CATEGORIES.size(); i++) {
                Category c = CATEGORIES.get(i);
                int tx = cx() + i * 27, ty = cy();
                boolean sel = c.id.equals(category);
                boolean hover = GrimoireStyle.inside(mx, my, tx, ty, 25, 20);
                GrimoireStyle.tab(g, tx, ty, 25, 20, sel ? 2 : hover ? 1 : 0);
                g.m_280480_(stack(c.icon), tx + 4, ty + 2);
                // Sealed tabs get a translucent overlay drawn above their item icon.
                if (c.sealed) overItems(g, () -> g.m_280509_(tx + 2, ty + 2, tx + 23, ty + 18, 0xA0100818));
                if (hover) tip = List.of(Component.m_237113_(c.name(en) + (c.sealed ? L(" (versiegelt)", " (sealed)") : "")));
            }
        }
        int areaTop = treeTop(showTabs);
        Category cat = currentCategory();
        if (cat.sealed) {
            List<Component> t = renderSealedBody(g, category, areaTop);
            // A hovered tab tooltip takes priority over the sealed body's.
            return tip != null ? tip : t;
        }
        int ax = cx(), ay = areaTop, aw = cw(), ah = bottom() - areaTop;
        GrimoireStyle.inset(g, ax, ay, aw, ah);

        List<ResearchEntry> visible = visibleNodes();
        if (visible.isEmpty()) {
            g.m_280137_(f_96547_, L("Noch ist hier nichts zu erkennen...", "Nothing can be seen here yet..."), ax + aw / 2, ay + ah / 2 - 4, 0xFF9A88B0);
            return tip;
        }
        // Initial pan: center a small tree, otherwise start at its top-left;
        // panning is then clamped to the tree's bounds.
        int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
        for (ResearchEntry e : visible) {
            minX = Math.min(minX, e.x());
            maxX = Math.max(maxX, e.x());
            minY = Math.min(minY, e.y());
            maxY = Math.max(maxY, e.y());
        }
        // Tree extent in virtual pixels is the grid span times SPACING plus one node, so x from 0
        // to 4 gives treeW = 4 * 34 + 22 = 158.
        double treeW = (maxX - minX) * SPACING + NODE, treeH = (maxY - minY) * SPACING + NODE;
        if (!panInitialized) {
            // With aw = 296 that example tree (158 < 280) is centred: panX = (296 - 158) / 2 - 0 =
            // 69. Trees wider than aw - 16 start with their leftmost node 10 pixels inside the
            // area.
            panX = treeW < aw - 16 ? (aw - treeW) / 2 - minX * SPACING : 10 - minX * SPACING;
            panY = treeH < ah - 16 ? (ah - treeH) / 2 - minY * SPACING : 10 - minY * SPACING;
            panInitialized = true;
        }
        // Clamped every frame, which also bounds dragging, because m_7979_ changes panX and panY
        // without limits.
        panX = clampPan(panX, aw, treeW, minX);
        panY = clampPan(panY, ah, treeH, minY);

        scissor(g, ax + 2, ay + 2, ax + aw - 2, ay + ah - 2);
        // Right-angled connector lines from each visible parent.
        Set<String> ids = new HashSet<>();
        // Connectors are drawn only when the parent is visible too, so hidden parents leave no
        // dangling lines.
        visible.forEach(visibleEntry -> ids.add(visibleEntry.id()));
        for (ResearchEntry e : visible) {
            for (String p : e.parents()) {
                if (!ids.contains(p)) continue;
                ResearchEntry pe = store().research.get(p);
                int x1 = nodeX(ax, pe) + NODE / 2, y1 = nodeY(ay, pe) + NODE / 2;
                int x2 = nodeX(ax, e) + NODE / 2, y2 = nodeY(ay, e) + NODE / 2;
                // Three line colours: parent and child researched, only the parent researched, and
                // parent not researched.
                int col = data().hasResearch(p)
                        ? (data().hasResearch(e.id()) ? 0xFFC9A227 : 0xFF9A7ACF)
                        : 0xFF3E2E50;
                // The horizontal leg runs at the parent's centre height and the vertical leg at
                // the child's centre column, forming an L from parent to child.
                hLine(g, Math.min(x1, x2), Math.max(x1, x2), y1, col);
                vLine(g, x2, Math.min(y1, y2), Math.max(y1, y2), col);
            }
        }
        ResearchEntry hovered = null;
        for (ResearchEntry e : visible) {
            int nx = nodeX(ax, e), ny = nodeY(ay, e);
            ResearchManager.Status st = ResearchManager.status(store(), data(), e);
            // Node state for GrimoireStyle.node: 3 complete, 2 available with every requirement
            // met, 1 available with something unmet, 0 for anything else.
            int state = switch (st) {
                case COMPLETE -> 3;
                case AVAILABLE -> ResearchManager.allMet(ResearchManager.requirements(store(), data(), f_96541_.f_91074_, e, en)) ? 2 : 1;
                default -> 0;
            };
            GrimoireStyle.node(g, nx, ny, NODE, state);
            if (st == ResearchManager.Status.GLIMPSED)
                g.m_280137_(f_96547_, "?", nx + NODE / 2, ny + 7, 0xFF8A7AA6);
            else {
                g.m_280480_(stack(e.icon()), nx + 3, ny + 3);
                // Research that grants a new magic tier carries a star badge.
                if (e.grantsTier() > 0)
                    overItems(g, () -> g.m_280056_(f_96547_, "★", nx + NODE - 7, ny - 1, 0xFFFFD700, true));
            }
            // Hover also requires the mouse inside the area, because nodes panned outside the
            // scissor still have screen positions there.
            if (GrimoireStyle.inside(mx, my, nx, ny, NODE, NODE) && GrimoireStyle.inside(mx, my, ax, ay, aw, ah))
                hovered = e;
        }
        g.m_280618_();
        // No node tooltip is shown while dragging.
        if (hovered != null && !dragging) {
            ResearchManager.Status st = ResearchManager.status(store(), data(), hovered);
            tip = new ArrayList<>();
            tip.add(Component.m_237113_(st == ResearchManager.Status.GLIMPSED ? "???" : hovered.title(en))
                    .m_130938_(s -> s.m_178520_(0xE0C872)));
            tip.add(Component.m_237113_(
                    st == ResearchManager.Status.COMPLETE ? L("Erforscht", "Researched")
                            : st == ResearchManager.Status.AVAILABLE ? L("Erforschbar – klicken für Details", "Available – click for details")
                            : L("Noch verborgen", "Still hidden"))
                    .m_130938_(s -> s.m_178520_(0x9A88B0)));
            // Breakthrough: this entry opens a new magic tier.
            if (hovered.grantsTier() > 0 && st != ResearchManager.Status.GLIMPSED)
                tip.add(Component.m_237113_(
                        "★ " + L("Neue Magie-Stufe: ", "New magic tier: ")
                        + ResearchManager.tierName(hovered.grantsTier(), en))
                        .m_130938_(s -> s.m_178520_(0xFFD700)));
        }
        g.m_280056_(f_96547_, L("Ziehen: bewegen", "Drag: move"), ax + 5, ay + ah - 11, 0xFF6A5A80, false);
        return tip;
    }

    /**
     * Keeps at least 30 pixels of tree inside the area on each side. Example: area 296, tree 400,
     * minCoord 0 gives lo=-134 and hi=30 and pan is clamped between them; for a tree of 200, lo=66
     * exceeds hi=30, so the midpoint 48 is returned and the tree cannot move.
     */
    private double clampPan(double pan, int area, double treeSize, int minCoord) {
        double lo = area - 30 - treeSize - minCoord * SPACING;
        double hi = 30 - minCoord * SPACING;
        if (lo > hi) return (lo + hi) / 2;
        return Mth.m_14008_(pan, lo, hi);
    }

    /**
     * The cast truncates the pan, so fractional drag offsets accumulate in panX while nodes move
     * in whole pixels.
     */
    private int nodeX(int ax, ResearchEntry e) { return ax + (int) panX + e.x() * SPACING; }

    private int nodeY(int ay, ResearchEntry e) { return ay + (int) panY + e.y() * SPACING; }

    /** Connector segment: a dark shadow with a 2px line of the given color. */
    private void hLine(GuiGraphics g, int x1, int x2, int y, int col) {
        // The shadow rectangle extends one pixel further than the coloured one, leaving a dark
        // edge below a horizontal line and to the right of a vertical one.
        g.m_280509_(x1, y - 1, x2 + 1, y + 2, 0x80000000);
        g.m_280509_(x1, y - 1, x2 + 1, y + 1, col);
    }

    private void vLine(GuiGraphics g, int x, int y1, int y2, int col) {
        g.m_280509_(x - 1, y1, x + 2, y2 + 1, 0x80000000);
        g.m_280509_(x - 1, y1, x + 1, y2 + 1, col);
    }

    /** Hit-testing in the same scaled coordinates the tree is drawn in. */
    private ResearchEntry nodeAt(double mx, double my) {
        // Tabs, and so the tree top, depend only on whether the page is FORSCHUNG, matching the
        // flag m_88315_ passes to renderResearchPage.
        boolean showTabs = page == Page.FORSCHUNG;
        int areaTop = treeTop(showTabs);
        int ax = cx(), aw = cw(), ah = bottom() - areaTop;
        // Points outside the tree area return null even where a node extends past the area.
        if (currentCategory().sealed || !GrimoireStyle.inside(mx, my, ax, areaTop, aw, ah)) return null;
        for (ResearchEntry e : visibleNodes())
            if (GrimoireStyle.inside(mx, my, nodeX(ax, e), nodeY(areaTop, e), NODE, NODE)) return e;
        return null;
    }

    // ========================================================================
    // Detail view (entry + requirements + research button)
    // ========================================================================

    private int dX() { return cx() + 4; }

    private int dY() { return cy() + 2; }

    private int dW() { return cw() - 8; }

    private int dH() { return ch() - 6; }

    /** The research button is shown for entries that are neither complete
     *  nor automatic. */
    private boolean researchButtonVisible(ResearchEntry e) {
        ResearchManager.Status st = ResearchManager.status(store(), data(), e);
        return st != ResearchManager.Status.COMPLETE && !e.auto();
    }

    /** Researching needs the table AND met requirements. */
    private boolean researchButtonEnabled(ResearchEntry e) {
        ResearchManager.Status st = ResearchManager.status(store(), data(), e);
        // Uses the same requirement check that picks the node state in the tree, so an enabled
        // button corresponds to a state-2 node.
        return atTable && st == ResearchManager.Status.AVAILABLE && !e.auto()
                && ResearchManager.allMet(ResearchManager.requirements(store(), data(), f_96541_.f_91074_, e, en()));
    }

    /**
     * Builds body text, requirements and unlocks into one line list on every frame and shows
     * maxLines of it from detailScroll through drawRows; the buttons sit 20 pixels above the panel
     * bottom at positions m_6375_ repeats.
     */
    private List<Component> renderDetail(GuiGraphics g, int mx, int my) {
        boolean en = en();
        ResearchEntry e = detail;
        int x = dX(), y = dY(), w = dW(), h = dH();
        GrimoireStyle.panel(g, x - 4, y - 2, w + 8, h + 6);
        int tx = x + 8, tw = w - 16;
        ResearchManager.Status st = ResearchManager.status(store(), data(), e);
        // HIDDEN and GLIMPSED both count as glimpsed: the icon, title, body and unlock list are
        // replaced by placeholders.
        boolean glimpsed = st == ResearchManager.Status.GLIMPSED || st == ResearchManager.Status.HIDDEN;
        g.m_280480_(glimpsed ? new ItemStack(Items.f_42516_) : stack(e.icon()), tx, y + 8);
        g.m_280056_(f_96547_, f_96547_.m_92834_(glimpsed ? "???" : e.title(en), tw - 22), tx + 20, y + 8, 0xFFE0C872, true);
        String status = st == ResearchManager.Status.COMPLETE ? L("✔ Erforscht", "✔ Researched")
                : st == ResearchManager.Status.AVAILABLE ? L("Erforschbar", "Available") : L("Unleserlich", "Illegible");
        g.m_280056_(f_96547_, status + "  ·  " + categoryName(e.category()), tx + 20, y + 18, 0xFF9A88B0, false);
        GrimoireStyle.rule(g, tx, tx + tw, y + 29);

        // Body text + requirements in one scroll flow
        List<FormattedCharSequence> lines = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        if (glimpsed) {
            addWrapped(lines, colors, L("Die Schrift verschwimmt vor deinen Augen. Vielleicht verstehst du mehr, wenn du die vorherigen Geheimnisse gelüftet hast.",
                    "The writing blurs before your eyes. Perhaps you will understand more once you have uncovered the previous secrets."), 0xFF9A88B0, tw - 6);
        } else {
            // Each paragraph is followed by one blank row.
            for (String para : e.text(en)) {
                addWrapped(lines, colors, para, 0xFFE9DDF7, tw - 6);
                lines.add(FormattedCharSequence.f_13691_);
                colors.add(0);
            }
        }
        if (st != ResearchManager.Status.COMPLETE) {
            addWrapped(lines, colors, L("Voraussetzungen & Kosten:", "Requirements & costs:"), 0xFFE0C872, tw - 6);
            for (ResearchManager.Requirement r : ResearchManager.requirements(store(), data(), f_96541_.f_91074_, e, en)) {
                String label = r.label().getString();
                // In the glimpsed state only requirements whose label starts with Forschung or
                // Research are listed, one word per language.
                if (glimpsed && !label.startsWith("Forschung") && !label.startsWith("Research")) continue;
                addWrapped(lines, colors, (r.met() ? "✔ " : "✘ ") + label, r.met() ? 0xFF6FD08C : 0xFFD06060, tw - 6);
            }
        }
        if (!glimpsed && !e.unlocks().isEmpty()) {
            lines.add(FormattedCharSequence.f_13691_);
            colors.add(0);
            addWrapped(lines, colors, L("Schaltet frei:", "Unlocks:"), 0xFFE0C872, tw - 6);
            for (String u : e.unlocks()) addWrapped(lines, colors, "• " + unlockLabel(u), 0xFFB57EDC, tw - 6);
        }
        // The text area runs from 34 pixels below the panel top to 24 above its bottom; with dH()
        // = 174 that is (150 - 34) / 10 = 11 rows.
        int textTop = y + 34, textBottom = y + h - 24;
        int maxLines = (textBottom - textTop) / 10;
        detailScroll = Mth.m_14045_(detailScroll, 0, Math.max(0, lines.size() - maxLines));
        drawRows(g, lines, colors, tx, textTop, tw - 6, detailScroll, maxLines);
        scrollbar(g, tx + tw - 2, textTop, maxLines * 10, detailScroll, maxLines, lines.size());

        // Buttons: back and research
        int by = y + h - 20;
        GrimoireStyle.button(g, f_96547_, L("Zurück", "Back"), tx, by, 60, 16, mx, my, true);
        // The scroll hint shows while rows remain below the visible window.
        if (detailScroll + maxLines < lines.size())
            g.m_280056_(f_96547_, L("▼ Mausrad", "▼ Scroll"), tx + 68, by + 4, 0xFF6A5A80, false);
        if (researchButtonVisible(e)) {
            GrimoireStyle.button(g, f_96547_, atTable ? L("Erforschen", "Research") : L("Am Tisch", "At table"),
                    tx + tw - 84, by, 84, 16, mx, my, researchButtonEnabled(e));
            // In the read-only view, hovering the research button returns the table hint in place
            // of any other tooltip.
            if (!atTable && GrimoireStyle.inside(mx, my, tx + tw - 84, by, 84, 16))
                return tableHint();
        }
        return null;
    }

    /** Readable label for everything a research entry can unlock. */
    private String unlockLabel(String u) {
        // Maps an unlock string by its prefix: spell:, recipe: or item:, aspect:, knowledge: and
        // text:; anything else is returned unchanged.
        boolean en = en();
        if (u.startsWith("spell:")) {
            SpellDefinition s = store().spells.get(u.substring(6));
            return L("Zauber: ", "Spell: ") + (s != null ? s.name(en) : u.substring(6));
        }
        if (u.startsWith("recipe:") || u.startsWith("item:")) {
            // Everything after the first colon is parsed as the location, so
            // recipe:arkanum:alchemy/foo gives arkanum:alchemy/foo.
            ResourceLocation rl = ResourceLocation.m_135820_(u.substring(u.indexOf(':') + 1));
            String name = null;
            // Only recipe: unlocks consult the recipe manager, and the output name is used only
            // when the output stack is not empty.
            if (rl != null && f_96541_ != null && f_96541_.f_91073_ != null && u.startsWith("recipe:")) {
                Optional<? extends Recipe<?>> r =
                        f_96541_.f_91073_.m_7465_().m_44043_(rl);
                if (r.isPresent()) {
                    ItemStack out = r.get().m_8043_(f_96541_.f_91073_.m_9598_());
                    if (!out.m_41619_()) name = out.m_41786_().getString();
                    // Prefix the station for alchemy and infusion recipes.
                    String path = rl.m_135815_();
                    if (name != null && path.startsWith("alchemy/"))
                        name = L("Alchemie: ", "Alchemy: ") + name;
                    else if (name != null && path.startsWith("infusion/"))
                        name = L("Infusion: ", "Infusion: ") + name;
                }
            }
            // The fallback looks up an item named after the last path segment, so
            // arkanum:alchemy/foo tries arkanum:foo; Items.f_41852_ counts as not found.
            if (name == null && rl != null) {
                Item item = ForgeRegistries.ITEMS.getValue(
                        new ResourceLocation(rl.m_135827_(), rl.m_135815_().substring(rl.m_135815_().lastIndexOf('/') + 1)));
                if (item != null && item != Items.f_41852_)
                    name = item.m_41466_().getString();
            }
            // Names that already carry the station get no "Recipe" prefix.
            if (name != null && (name.startsWith("Alchemie") || name.startsWith("Alchemy")
                    || name.startsWith("Infusion")))
                return name;
            // Names starting with Alchemie, Alchemy or Infusion were returned above without this
            // prefix, which also covers an item whose own name starts that way; with no name at
            // all the raw unlock string is shown.
            return L("Rezept: ", "Recipe: ") + (name != null ? name : u);
        }
        if (u.startsWith("aspect:")) return L("Aspekt: ", "Aspect: ") + nameOf(u.substring(7), false);
        // knowledge:5 becomes "+5 Arcane Insight"; the text after the prefix is inserted as
        // written, not parsed.
        if (u.startsWith("knowledge:")) return "+" + u.substring(10) + L(" Arkane Erkenntnis", " Arcane Insight");
        if (u.startsWith("text:")) {
            String t = u.substring(5);
            // Only these two literal texts get an English version; any other text: unlock is shown
            // as written in both languages.
            if (en && t.equals("Aspekt-Experimente im Grimoire")) return "Aspect experiments in the grimoire";
            if (en && t.equals("Werkbank-Umwandlung")) return "Crafting table conversion";
            return t;
        }
        return u;
    }

    /**
     * As in buildBook, markers become picture or card rows; other text is wrapped and every
     * wrapped row gets the same colour.
     */
    private void addWrapped(List<FormattedCharSequence> lines, List<Integer> colors, String text, int color, int w) {
        if (addImage(lines, colors, text.trim(), w)) return;
        for (FormattedCharSequence s : f_96547_.m_92923_(Component.m_237113_(text), w)) {
            lines.add(s);
            colors.add(color);
        }
    }

    // ========================================================================
    // Spells page — known spells list left, detail panel right.
    // ========================================================================

    private static final int SPELL_ROW = 14, SPELL_LIST_W = 140;

    /** The list starts below the "X von Y Zaubern" summary line. */
    private int spellListTop() { return cy() + 14; }

    /**
     * With the default layout bottom() - spellListTop() is 166, giving 11 rows of 14 pixels.
     */
    private int spellRows() {
        return (bottom() - spellListTop()) / SPELL_ROW;
    }

    /**
     * The detail panel starts 8 pixels right of the 140-pixel list and takes the remaining 148
     * pixels of content width.
     */
    private int spellPanelX() { return cx() + SPELL_LIST_W + 8; }

    private int spellPanelW() { return cw() - SPELL_LIST_W - 8; }

    /** Y of the detail panel's button row. */
    private int spellButtonsY() { return bottom() - 22; }

    /**
     * The left column lists known spells in SpellManager order with markers for the active spell
     * and for spells in the held wand; the right column details viewSpell. m_6375_ repeats the row
     * and button geometry.
     */
    private List<Component> renderSpells(GuiGraphics g, int mx, int my) {
        boolean en = en();
        ArcanePlayerData d = data();
        List<String> known = SpellManager.knownSpellsOrdered(store(), d);
        int x = cx(), y = cy() + 2;
        g.m_280056_(f_96547_, known.size() + L(" von ", " of ") + store().spells.size() + L(" Zaubern bekannt", " spells known"), x, y, 0xFF9A88B0, false);

        // Fixed row count + scroll, so the list never outgrows the page.
        int listTop = spellListTop(), rows = spellRows();
        listScroll = Mth.m_14045_(listScroll, 0, Math.max(0, known.size() - rows));

        String activeSpell = ClientData.selectedSpellId();
        // Spells in the held wand decide row highlighting and whether Select is enabled; with no
        // player the list is empty.
        List<String> inWand = f_96541_ != null && f_96541_.f_91074_ != null
                ? WandItem.getSpells(SpellManager.heldWand(f_96541_.f_91074_)) : List.of();
        // Default selection: the wand's active spell, else the first row
        if (viewSpell == null && !known.isEmpty()) viewSpell = activeSpell.isEmpty() ? known.get(0) : activeSpell;

        // Spell list: element icon + name with level
        for (int i = 0; i < rows && i + listScroll < known.size(); i++) {
            String id = known.get(i + listScroll);
            SpellDefinition s = store().spells.get(id);
            if (s == null) continue;
            int ry = listTop + i * SPELL_ROW;
            boolean sel = id.equals(viewSpell);
            boolean hover = GrimoireStyle.inside(mx, my, x, ry, SPELL_LIST_W, SPELL_ROW - 1);
            GrimoireStyle.box(g, x, ry, SPELL_LIST_W, SPELL_ROW - 1, sel ? 0xFF3A2358 : hover ? 0xFF2A1A3C : 0x50000000, sel ? 0xFF7A5F1A : 0x20FFFFFF);
            GrimoireStyle.spell(g, f_96547_, s, x + 2, ry + 1, 11, true);
            String name = s.name(en) + " " + SpellDefinition.roman(d.getSpellLevel(id));
            // Name colour ranks the active spell above wand spells above the rest.
            g.m_280056_(f_96547_, f_96547_.m_92834_(name, SPELL_LIST_W - 28), x + 16, ry + 3, id.equals(activeSpell) ? 0xFFFFE08A : inWand.contains(id) ? 0xFFE9DDF7 : 0xFFB0A0C4, false);
            if (id.equals(activeSpell)) g.m_280056_(f_96547_, "★", x + SPELL_LIST_W - 10, ry + 3, 0xFFFFE08A, false);
            else if (inWand.contains(id)) g.m_280056_(f_96547_, "✦", x + SPELL_LIST_W - 10, ry + 3, 0xFF9A7ACF, false);
        }
        scrollbar(g, x + SPELL_LIST_W + 2, listTop, rows * SPELL_ROW - 1, listScroll, rows, known.size());
        if (known.isEmpty()) {
            int ly = listTop;
            for (FormattedCharSequence line : f_96547_.m_92923_(Component.m_237113_(L(
                    "Du kennst noch keine Zauber. Erforsche \"Erste Zauber\" in der Kategorie Zauber. Alle Zauber findest du im Handbuch.",
                    "You don't know any spells yet. Research \"First Spells\" in the Spells category. All spells are listed in the Handbook.")), SPELL_LIST_W)) {
                g.m_280649_(f_96547_, line, x, ly, 0xFF9A88B0, false);
                ly += 10;
            }
        }

        // Detail panel
        SpellDefinition s = viewSpell == null ? null : store().spells.get(viewSpell);
        if (s == null) return null;
        int dx = spellPanelX(), dy = y, dw = spellPanelW(), dh = bottom() - dy;
        GrimoireStyle.inset(g, dx, dy, dw, dh);
        // Level shown and used for the mana cost is at least 1, even for a spell at level 0.
        int lvl = Math.max(1, d.getSpellLevel(s.id()));
        int tx = dx + 6, ty = dy + 6, tw = dw - 12;
        GrimoireStyle.spell(g, f_96547_, s, tx, ty - 2, 24, true);
        g.m_280056_(f_96547_, f_96547_.m_92834_(s.name(en) + " " + SpellDefinition.roman(lvl), tw - 28), tx + 28, ty + 1, 0xFFE0C872, true);
        g.m_280056_(f_96547_, f_96547_.m_92834_(L("Element: ", "Element: ") + nameOf(s.element(), true) + L(" · Stufe ", " · Tier ") + s.tier(), tw - 28), tx + 28, ty + 12, 0xFF000000 | ParticleHelper.elementColor(s.element(), true), false);
        ty += 27;
        for (FormattedCharSequence line : f_96547_.m_92923_(Component.m_237113_(s.description(en)), tw)) {
            // The description stops 70 pixels above the buttons, leaving room for the seven
            // 10-pixel stat lines, which themselves stop 10 pixels above the buttons.
            if (ty > spellButtonsY() - 70) break;
            g.m_280649_(f_96547_, line, tx, ty, 0xFFE9DDF7, false);
            ty += 10;
        }
        ty += 3;
        String[] statLines = {
                "Mana: " + Math.round(s.manaCost(lvl)),
                L("Abklingzeit: ", "Cooldown: ") + String.format(Locale.ROOT, "%.1fs", s.cooldown() / 20f),
                L("Reichweite: ", "Range: ") + Math.round(s.range()),
                L("Stab-Stufe: ", "Wand tier: ") + s.wandTier(),
                L("Instabilität: +", "Instability: +") + s.instability(),
                L("Stufe: ", "Level: ") + lvl + " / " + SpellManager.maxLevelFor(d, s)
                        + " (max " + s.maxLevel() + ")"};
        for (String r : statLines) {
            if (ty > spellButtonsY() - 10) break;
            g.m_280056_(f_96547_, f_96547_.m_92834_(r, tw), tx, ty, 0xFF9A88B0, false);
            ty += 10;
        }

        // Buttons: select + enhance
        int by = spellButtonsY();
        boolean isSel = s.id().equals(activeSpell), inW = inWand.contains(s.id());
        GrimoireStyle.button(g, f_96547_, isSel ? L("Aktiv ★", "Active ★") : inW ? L("Auswählen", "Select") : L("Nicht im Stab", "Not in wand"), tx, by, 64, 16, mx, my, inW && !isSel);
        List<Component> selTip = !inW && GrimoireStyle.inside(mx, my, tx, by, 64, 16)
                ? List.of(Component.m_237113_(L(
                        "Zauber werden im Zaubertempel in einen Stab eingeschrieben.",
                        "Spells are inscribed into a wand at the Spell Temple.")))
                : null;
        boolean canUp = canUpgrade(s);
        List<Component> tip = null;
        // The enhance button starts 68 pixels right of Select and is at most 76 pixels wide,
        // narrower when the panel is.
        int ux = tx + 68, uw = Math.min(76, tw - 68);
        GrimoireStyle.button(g, f_96547_, L("Verbessern", "Enhance"), ux, by, uw, 16, mx, my, canUp);
        // The tooltip names what is missing: the research, a higher tier once the level has
        // reached SpellManager.maxLevelFor, or else the knowledge cost plus an element point cost
        // when the element is a defined aspect.
        if (GrimoireStyle.inside(mx, my, ux, by, uw, 16)) {
            tip = new ArrayList<>();
            tip.add(Component.m_237113_(L("Zauber verbesserst du am Ritualtempel (mit 4 Tempelsäulen).", "Spells are enhanced at the Ritual Temple (with 4 temple pillars).")));
            if (!d.hasResearch("zauberverbesserung"))
                tip.add(Component.m_237113_(L("Erforsche \"Zauberverbesserung\"", "Research \"Spell Enhancement\"")));
            else if (lvl >= SpellManager.maxLevelFor(d, s))
                tip.add(Component.m_237113_(L("Höhere Magie-Stufe nötig", "Higher magic tier required")));
            else {
                tip.add(Component.m_237113_(L("Kosten: ", "Cost: ") + SpellManager.upgradeKnowledgeCost(s, lvl) + L(" Erkenntnis", " insight")));
                if (store().aspects.containsKey(s.element()))
                    tip.add(Component.m_237113_("+ " + SpellManager.upgradeAspectCost(lvl) + " " + nameOf(s.element(), true) + L("-Punkte", " points")));
            }
        }
        // The enhance tooltip wins over the Select tooltip; the buttons do not overlap, so at most
        // one of them is set.
        return tip != null ? tip : selTip;
    }

    private boolean canUpgrade(SpellDefinition s) {
        return false; // enhancing happens at the Ritual Temple
    }

    // ========================================================================
    // Discoveries page — lore entries (titles shown once researched) and
    // everything analysed so far in the right column.
    // ========================================================================

    /** Entries of the "entdeckungen" category, in store order. */
    private List<ResearchEntry> loreEntries() {
        // Filters the whole store on every call; render and click both call it, so list order must
        // stay stable between them.
        List<ResearchEntry> lore = new ArrayList<>();
        for (ResearchEntry e : store().research.values())
            if (e.category().equals("entdeckungen")) lore.add(e);
        return lore;
    }

    private static final int LORE_ROW = 12, LORE_W = 140;

    /** The list starts below the heading line. */
    private int loreTop() { return cy() + 14; }

    /**
     * With the default layout (206 - 40) / 12 gives 13 rows.
     */
    private int loreRows() {
        return (bottom() - loreTop()) / LORE_ROW;
    }

    /**
     * Two independently scrolled columns: the lore list uses listScroll and the scan journal
     * listScroll2, and m_6050_ picks the column by mouse x.
     */
    private List<Component> renderDiscoveries(GuiGraphics g, int mx, int my) {
        boolean en = en();
        int x = cx(), y = cy() + 2;
        g.m_280056_(f_96547_, L("Fragmente der Alten", "Fragments of the Ancients"), x, y, 0xFFE0C872, false);
        // Discovery list (clickable once researched)
        List<ResearchEntry> lore = loreEntries();
        int ly = loreTop(), rows = loreRows();
        listScroll = Mth.m_14045_(listScroll, 0, Math.max(0, lore.size() - rows));
        for (int i = 0; i < rows && i + listScroll < lore.size(); i++) {
            ResearchEntry e = lore.get(i + listScroll);
            boolean done = data().hasResearch(e.id());
            int ry = ly + i * LORE_ROW;
            // Undiscovered rows show a placeholder and never highlight.
            boolean hover = done && GrimoireStyle.inside(mx, my, x, ry, LORE_W, LORE_ROW - 1);
            GrimoireStyle.box(g, x, ry, LORE_W, LORE_ROW - 1, hover ? 0xFF2A1A3C : 0x50000000, 0x20FFFFFF);
            g.m_280056_(f_96547_, f_96547_.m_92834_(done ? e.title(en) : L("??? – unentdeckt", "??? – undiscovered"), LORE_W - 6), x + 3, ry + 2,
                    done ? 0xFFE9DDF7 : 0xFF5A4A70, false);
        }
        // Right column: analysis journal
        int rx = x + LORE_W + 10, rw = cw() - LORE_W - 10;
        g.m_280056_(f_96547_, L("Analysiert (", "Analysed (") + data().scanned().size() + ")", rx, y, 0xFFE0C872, false);
        GrimoireStyle.inset(g, rx - 3, ly - 2, rw + 3, bottom() - ly + 2);
        // Scan keys are copied into a list in the iteration order of data().scanned().
        List<String> scans = new ArrayList<>(data().scanned());
        // Journal rows are 10 pixels; by default (166 - 4) / 10 = 16 rows fit.
        int scanRows = (bottom() - ly - 4) / 10;
        listScroll2 = Mth.m_14045_(listScroll2, 0, Math.max(0, scans.size() - scanRows));
        for (int i = 0; i < scanRows && i + listScroll2 < scans.size(); i++) {
            String key = scans.get(i + listScroll2);
            int c = key.indexOf(':');
            // The text before the first colon picks the colour, and keys without a colon use the
            // default colour.
            String type = c < 0 ? "" : key.substring(0, c);
            int col = switch (type) { case "entity" -> 0xFFD08A8A; case "structure" -> 0xFFE0C872; default -> 0xFF9A88B0; };
            g.m_280056_(f_96547_, f_96547_.m_92834_(ScanKeys.displayName(key, en).getString(), rw - 8),
                    rx, ly + 1 + i * 10, col, false);
        }
        scrollbar(g, rx + rw - 5, ly, scanRows * 10, listScroll2, scanRows, scans.size());
        return null;
    }

    // ========================================================================
    // Sealed category placeholder
    // ========================================================================

    private List<Component> renderSealedBody(GuiGraphics g, String cat, int y0) {
        // Draws two concentric circles and three wrapped text blocks in the tree area; rituale has
        // its own text and any other category id gets the second text.
        boolean en = en();
        int x = cx() + 8, y = y0 + 10;
        // Seal emblem
        GrimoireStyle.circle(g, cx() + cw() / 2, y0 + 64, 44, 0x50B57EDC);
        GrimoireStyle.circle(g, cx() + cw() / 2, y0 + 64, 36, 0x30C9A227);
        String[] text = switch (cat) {
            case "rituale" -> en ? new String[]{ "Rituals", "Circles of candles, crystals and runes call forth powers no wand can tame alone.",
                    "Planned: ritual centre, rituals lasting minutes (healing, weather, time, summoning, void) with events." }
                                  : new String[]{ "Rituale", "Kreise aus Kerzen, Kristallen und Runen rufen Kräfte, die kein Stab allein bändigen kann.",
                    "Geplant: Ritualzentrum, mehrminütige Rituale (Heilung, Wetter, Zeit, Beschwörung, Void) mit Ereignissen." };
            default -> en ? new String[]{ "High Magic & Endgame", "Archmage, the Seven, artifacts of infinity – the final truth lies beyond the void.",
                    "Planned: further bosses, artifacts, void magic, ultimate research. The Voidlord already waits in the Dimensions category." }
                                  : new String[]{ "Hochmagie & Endgame", "Erzmagier, die Sieben, Artefakte der Unendlichkeit – die letzte Wahrheit liegt jenseits des Void.",
                    "Geplant: weitere Bosse, Artefakte, Void-Magie, ultimative Forschung. Der Voidlord wartet bereits unter Dimensionen." };
        };
        g.m_280137_(f_96547_, "✦ " + text[0] + " ✦", cx() + cw() / 2, y, 0xFFE0C872);
        y += 16;
        for (FormattedCharSequence line : f_96547_.m_92923_(Component.m_237113_(text[1]), cw() - 20)) {
            g.m_280649_(f_96547_, line, x, y, 0xFFE9DDF7, false);
            y += 10;
        }
        y += 8;
        for (FormattedCharSequence line : f_96547_.m_92923_(Component.m_237113_(text[2]), cw() - 20)) {
            g.m_280649_(f_96547_, line, x, y, 0xFF9A88B0, false);
            y += 10;
        }
        y += 10;
        for (FormattedCharSequence line : f_96547_.m_92923_(Component.m_237113_(L(
                "Diese Seiten sind noch versiegelt – sie erwachen in einer späteren Ausbaustufe.",
                "These pages are still sealed – they will awaken in a later update.")), cw() - 20)) {
            g.m_280649_(f_96547_, line, x, y, 0xFF8A6ABF, false);
            y += 10;
        }
        return null;
    }

    // ========================================================================
    // Tabs / navigation / input
    // ========================================================================

    /** Side tabs: the held book shows Handbook, Basics and Discoveries;
     *  the Research Table shows all other pages. */
    private Page[] pages() {
        // book != atTable keeps exactly one of the two sets in enum order: at a table the three
        // book pages are dropped, otherwise only HANDBUCH, GRUNDLAGEN and ENTDECKUNGEN remain.
        List<Page> out = new ArrayList<>();
        for (Page p : Page.values()) {
            boolean book = p == Page.HANDBUCH || p == Page.GRUNDLAGEN || p == Page.ENTDECKUNGEN;
            if (book != atTable) out.add(p);
        }
        return out.toArray(new Page[0]);
    }

    /**
     * Switching resets pan and both list scrolls because listScroll is shared by the aspects,
     * spells and discoveries pages; choosing the current page again only closes the detail view.
     */
    private void openPage(Page p) {
        if (page != p) {
            page = p;
            panInitialized = false;
            listScroll = 0;
            listScroll2 = 0;
            if (page == Page.FORSCHUNG) category = "grundlagen";
        }
        detail = null;
    }

    /**
     * Starts the detail at its first line and plays the click sound.
     */
    private void openDetail(ResearchEntry e) {
        detail = e;
        detailScroll = 0;
        click();
    }

    /**
     * Hit-test order: language button, side tabs, the detail view (which consumes every left click
     * while open), then page-specific regions; clicks that hit nothing go to the super call.
     */
    @Override public boolean m_6375_(double rmx, double rmy, int button) {
        double mx = vx(rmx), my = vy(rmy);
        // Any press clears a previous drag before deciding whether a new one starts.
        dragging = false;
        if (button != 0) return super.m_6375_(rmx, rmy, button);
        // Language switch
        if (GrimoireStyle.inside(mx, my, langX(), langY(), 26, 13)) {
            BookLang.toggle();
            bookCacheKey = ""; // re-render book text
            click();
            return true;
        }
        // Side tabs of the spread
        Page[] pages = pages();
        for (int i = 0; i < pages.length; i++) {
            if (GrimoireStyle.inside(mx, my, left + 6, top + 10 + i * 16, 20, 15)) {
                openPage(pages[i]);
                click();
                return true;
            }
        }
        // Detail view
        if (detail != null) {
            // Button positions mirror renderDetail: tx = dX() + 8, tw = dW() - 16, by = dY() +
            // dH() - 20.
            int tx = dX() + 8, tw = dW() - 16, by = dY() + dH() - 20;
            if (GrimoireStyle.inside(mx, my, tx, by, 60, 16)) {
                detail = null;
                click();
                return true;
            }
            if (researchButtonVisible(detail)
                    && GrimoireStyle.inside(mx, my, tx + tw - 84, by, 84, 16)) {
                // The research packet is sent only when the button is enabled, but a click on the
                // disabled button is still consumed.
                if (researchButtonEnabled(detail)) {
                    ModNetwork.toServer(ServerActionPacket.research(detail.id()));
                    click();
                }
                return true;
            }
            return true;
        }
        switch (page) {
            // Tree pages: FORSCHUNG first checks its category tabs; a press inside the tree area
            // then starts a drag, and m_6348_ decides on release whether it was a node click.
            case STAEBE, ARTEFAKTE, ALCHEMIE, INFUSION, DIMENSIONEN, RITUALE, FORSCHUNG -> {
                // Category tabs (research page only)
                if (page == Page.FORSCHUNG) for (int i = 0; i < CATEGORIES.size(); i++) {
                    if (GrimoireStyle.inside(mx, my, cx() + i * 27, cy(), 25, 20)) {
                        category = CATEGORIES.get(i).id;
                        panInitialized = false;
                        click();
                        return true;
                    }
                }
                // Tree dragging; a short drag counts as a node click on release.
                int areaTop = treeTop(page == Page.FORSCHUNG);
                if (!currentCategory().sealed && GrimoireStyle.inside(mx, my, cx(), areaTop, cw(), bottom() - areaTop)) {
                    dragging = true;
                    dragDist = 0;
                    return true;
                }
            }
            case HANDBUCH -> {
                // Mirrors renderHandbook's chapter rows; picking a chapter resets the text scroll.
                int y = cy() + 1, rows = chapterRows();
                for (int v = 0; v < rows && v + chapterScroll < chapters.size(); v++) {
                    if (GrimoireStyle.inside(mx, my, cx(), y + v * 14, 104, 13)) {
                        chapter = v + chapterScroll;
                        bookScroll = 0;
                        click();
                        return true;
                    }
                }
            }
            case ASPEKTE -> {
                List<Aspect> list = sortedAspects();
                int x = cx() + 2, y = cy() + 3;
                for (int i = 0; i < list.size(); i++) {
                    int row = i / ASP_PER_ROW - listScroll;
                    if (row < 0 || row >= ASP_VIS_ROWS) continue;
                    int ax = x + i % ASP_PER_ROW * ASP_GX, ay = y + row * ASP_GY;
                    // Only aspects with knowsAspect can be selected, although the grid also shows
                    // point-holding aspects as known.
                    if (GrimoireStyle.inside(mx, my, ax, ay, ASP_SIZE, ASP_SIZE) && data().knowsAspect(list.get(i).id())) {
                        String id = list.get(i).id();
                        // Clicking a selected aspect clears its slot, an empty A slot fills first,
                        // and otherwise B is replaced.
                        if (id.equals(selA)) selA = null;
                        else if (id.equals(selB)) selB = null;
                        else if (selA == null) selA = id;
                        else selB = id;
                        click();
                        return true;
                    }
                }
                // Experiment button (fixed position below the grid)
                int by = bottom() - 34;
                // The gate matches the render: table, aspektlehre research and both slots filled.
                if (atTable && data().hasResearch("aspektlehre") && selA != null && selB != null
                        && GrimoireStyle.inside(mx, my, cx() + 124, by + 1, 80, 16)) {
                    // Too few points only sets a message; no packet is sent and the selection
                    // stays.
                    if (data().getAspectPoints(selA) < AspectExperiments.COST || data().getAspectPoints(selB) < AspectExperiments.COST) {
                        expResult = L("Nicht genug Punkte (je 2)", "Not enough points (2 each)");
                        expResultColor = 0xFFE06060;
                        expResultAt = System.currentTimeMillis();
                    } else {
                        // The message is predicted from the client store before the server
                        // answers; the server gets the pair through the combine packet and the
                        // selection is cleared.
                        Aspect r = store().combine(selA, selB);
                        if (r == null) { expResult = L("Misslungen – je 1 Punkt verloren", "Failed – lost 1 point each"); expResultColor = 0xFFE06060; }
                        else if (revealed(r)) { expResult = L("+2 " + r.name(false) + " hergestellt", "+2 " + r.name(true) + " made"); expResultColor = 0xFF000000 | r.color(); }
                        else { expResult = L("✦ Neuer Aspekt: " + r.name(false), "✦ New aspect: " + r.name(true)); expResultColor = 0xFFC9A227; }
                        expResultAt = System.currentTimeMillis();
                        ModNetwork.toServer(ServerActionPacket.combine(selA, selB));
                        selA = null;
                        selB = null;
                        click();
                        return true;
                    }
                    return true;
                }
            }
            case ZAUBER -> {
                List<String> known = SpellManager.knownSpellsOrdered(store(), data());
                int x = cx(), listTop = spellListTop(), rows = spellRows();
                // Spell rows mirror renderSpells; a click only changes which spell is shown.
                for (int i = 0; i < rows && i + listScroll < known.size(); i++) {
                    if (GrimoireStyle.inside(mx, my, x, listTop + i * SPELL_ROW, SPELL_LIST_W, SPELL_ROW - 1)) {
                        viewSpell = known.get(i + listScroll);
                        click();
                        return true;
                    }
                }
                SpellDefinition s = viewSpell == null ? null : store().spells.get(viewSpell);
                if (s != null) {
                    int tx = spellPanelX() + 6, tw = spellPanelW() - 12, by = spellButtonsY();
                    int ux = tx + 68, uw = Math.min(76, tw - 68);
                    if (GrimoireStyle.inside(mx, my, tx, by, 64, 16)) {
                        // Select sends a packet only if the spell is not already active and is in
                        // the held wand; the press is consumed either way.
                        if (!s.id().equals(ClientData.selectedSpellId()) && f_96541_ != null && f_96541_.f_91074_ != null)
                            if (WandItem.getSpells(SpellManager.heldWand(f_96541_.f_91074_)).contains(s.id())) { ModNetwork.toServer(ServerActionPacket.select(viewSpell)); click(); }
                        return true;
                    }
                    // A press on the enhance button is consumed without effect.
                    if (GrimoireStyle.inside(mx, my, ux, by, uw, 16)) {
                        return true;
                    }
                }
            }
            case ENTDECKUNGEN -> {
                List<ResearchEntry> lore = loreEntries();
                int ly = loreTop(), rows = loreRows();
                for (int i = 0; i < rows && i + listScroll < lore.size(); i++) {
                    ResearchEntry e = lore.get(i + listScroll);
                    // Only researched lore entries open a detail view.
                    if (GrimoireStyle.inside(mx, my, cx(), ly + i * LORE_ROW, LORE_W, LORE_ROW - 1) && data().hasResearch(e.id())) {
                        openDetail(e);
                        return true;
                    }
                }
            }
            default -> {}
        }
        // Left clicks that hit nothing on the page reach the super call.
        return super.m_6375_(rmx, rmy, button);
    }

    /**
     * While a left-button drag from the tree is active and no detail is open, raw deltas are
     * divided by scale so the tree follows the mouse in virtual space; dragDist sums the raw
     * deltas.
     */
    @Override public boolean m_7979_(double rmx, double rmy, int button, double dx, double dy) {
        if (dragging && detail == null && button == 0) {
            panX += dx / scale;
            panY += dy / scale;
            dragDist += Math.abs(dx) + Math.abs(dy);
            return true;
        }
        return super.m_7979_(rmx, rmy, button, dx, dy);
    }

    /**
     * Releasing a drag of under 4 pixels total opens the node under the release point; longer
     * drags only end. The release is consumed either way.
     */
    @Override public boolean m_6348_(double rmx, double rmy, int button) {
        if (dragging && button == 0) {
            dragging = false;
            if (dragDist < 4 && detail == null) {
                ResearchEntry e = nodeAt(vx(rmx), vy(rmy));
                if (e != null) openDetail(e);
            }
            return true;
        }
        return super.m_6348_(rmx, rmy, button);
    }

    /**
     * A positive delta scrolls up (d = -1). Lists move one row per step and text columns three;
     * values are only floored at 0 here and clamped to their maximum by the next render.
     */
    @Override public boolean m_6050_(double rmx, double rmy, double delta) {
        double mx = vx(rmx);
        int d = delta > 0 ? -1 : 1;
        if (detail != null) {
            detailScroll += d;
            return true;
        }
        // Handbook and discoveries: the column under the mouse scrolls.
        switch (page) {
            case HANDBUCH -> {
                // In the handbook the split is at cx() + 108, the chapter list width plus its gap.
                if (mx < cx() + 108) chapterScroll += d;
                else bookScroll = Math.max(0, bookScroll + d * 3);
            }
            case ENTDECKUNGEN -> {
                // Discoveries split at cx() + 145, five pixels into the gap before the journal
                // column at cx() + 150.
                if (mx > cx() + LORE_W + 5) listScroll2 = Math.max(0, listScroll2 + d * 3);
                else listScroll = Math.max(0, listScroll + d);
            }
            // Every other page scrolls listScroll one row per step.
            default -> listScroll = Math.max(0, listScroll + d);
        }
        return true;
    }

    @Override public boolean m_7933_(int key, int scan, int mods) {
        // Escape inside the detail view returns to the page instead of closing the screen.
        if (detail != null && key == 256) { // esc → back
            detail = null;
            return true;
        }
        // A key matching the f_91066_.f_92092_ mapping closes the screen.
        if (f_96541_ != null && f_96541_.f_91066_.f_92092_.m_90832_(key, scan)) { m_7379_(); return true; }
        return super.m_7933_(key, scan, mods);
    }

    /**
     * Plays the sound at the player with volume 0.6 and pitch 1.2; silent when there is no player.
     */
    private void click() {
        if (f_96541_ != null && f_96541_.f_91074_ != null) f_96541_.f_91074_.m_5496_(SoundEvents.f_11713_, 0.6f, 1.2f);
    }

    /** Cached icon stacks by item id. */
    private static final Map<String, ItemStack> STACKS = new HashMap<>();

    /**
     * One ItemStack per id is cached for the life of the class; ids that resolve to no item or to
     * Items.f_41852_ get Items.f_42517_, and that fallback is cached too. Cached stacks are shared
     * between callers, so they must not be modified.
     */
    private static ItemStack stack(String id) {
        return STACKS.computeIfAbsent(id, key -> {
            Item item = ForgeRegistries.ITEMS.getValue(
                    ResourceLocation.m_135820_(key));
            return new ItemStack(item == null || item == Items.f_41852_
                    ? Items.f_42517_ : item);
        });
    }
}
