/*
 * Exposes spells to JEI as their own ingredient and adds a "learning spells" page for each spell.
 * A SpellStack carries only a spell id and resolves it against DefinitionStore.CLIENT, so Helper,
 * Renderer, all() and learnEntries() always reflect the definitions the client last received.
 * LearnCategory builds slots from a LearnEntry and draws the steps of that page. Missing
 * definitions fall back to the raw id or leave the page blank. Every text goes through L(), which
 * checks BookLang.en() on each call, and small()/smallSeq() draw at three-quarter scale.
 */
package com.zalrenix.arkanum.compat.jei;

import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.client.BookLang;
import com.zalrenix.arkanum.client.ClientData;
import com.zalrenix.arkanum.client.screen.GrimoireStyle;
import com.zalrenix.arkanum.data.DefinitionStore;
import com.zalrenix.arkanum.data.ResearchEntry;
import com.zalrenix.arkanum.data.SpellDefinition;
import com.zalrenix.arkanum.registry.ModBlocks;
import com.zalrenix.arkanum.registry.ModItems;
import com.zalrenix.arkanum.spell.SpellManager;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.ingredients.IIngredientRenderer;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.jetbrains.annotations.Nullable;

/**
 * JEI-Integration: Zauber als eigene Zutat (Name, Darstellung, Tooltip) sowie
 * die Kategorie <b>Zauber erlernen</b>, die pro Zauber den Weg zum Erlernen
 * zeigt &ndash; Forschung freischalten, im Zaubertempel einschreiben,
 * optional Glyphen pr&auml;gen &ndash; zusammen mit der freischaltenden
 * Forschung und deren Kosten.
 */
public final class JeiSpells {
    /**
     * Only static members and nested types are used; the private constructor rules out instances.
     */
    private JeiSpells() {}

    /** Zauber als JEI-Zutat, referenziert über die Zauber-ID. */
    public record SpellStack(String id) {
        /**
         * Looks the id up on every call, so a stack created before a resync sees the new
         * definition; null when the id is not loaded.
         */
        @Nullable SpellDefinition def() { return DefinitionStore.CLIENT.spells.get(id); }
    }

    /**
     * The ingredient type is identified by the SpellStack class; Helper, Renderer and the output
     * slot in setRecipe all refer to this same instance.
     */
    public static final IIngredientType<SpellStack> SPELL = () -> SpellStack.class;

    static boolean en() { return BookLang.en(); }
    /**
     * Returns the second argument when English is active, e.g. L("Zauber", "Spell") gives "Spell",
     * otherwise "Zauber".
     */
    static String L(String de, String en) { return en() ? en : de; }

    /**
     * One stack per loaded spell id, in the spells map order that load() sets (tier, then id);
     * unlike learnEntries(), combination spells are included.
     */
    static List<SpellStack> all() {
        List<SpellStack> out = new ArrayList<>();
        for (String id : DefinitionStore.CLIENT.spells.keySet()) out.add(new SpellStack(id));
        return out;
    }

    // ===================================================================
    // Zauber-Helfer (Name, Darstellung, Tooltip)
    // ===================================================================

    static class Helper implements IIngredientHelper<SpellStack> {
        @Override public IIngredientType<SpellStack> getIngredientType() { return SPELL; }
        @Override public String getDisplayName(SpellStack s) {
            // Unknown ids show as their raw id instead of failing.
            var d = s.def(); return d == null ? s.id() : d.name(en());
        }
        @Override public String getUniqueId(SpellStack s, UidContext context) {
            // Independent of the context, so two stacks with the same id always count as the same
            // ingredient, e.g. id "x" gives "arkanum_spell:x".
            return "arkanum_spell:" + s.id();
        }
        @Override public ResourceLocation getResourceLocation(SpellStack s) {
            return ArkanumMod.id("spell/" + s.id());
        }
        @Override public SpellStack copyIngredient(SpellStack s) { return new SpellStack(s.id()); }
        /**
         * Accepts null so error reporting never throws itself.
         */
        @Override public String getErrorInfo(@Nullable SpellStack s) {
            return s == null ? "spell:null" : "spell:" + s.id();
        }
    }

    static class Renderer implements IIngredientRenderer<SpellStack> {
        @Override public void render(GuiGraphics g, SpellStack s) {
            // Draws the spell into the 16x16 ingredient cell at the origin; def() may be null
            // here, whereas getTooltip checks for null before using it.
            GrimoireStyle.spell(g, Minecraft.m_91087_().f_91062_, s.def(), 0, 0, 16, true);
        }
        @Override public List<Component> getTooltip(SpellStack s, TooltipFlag flag) {
            List<Component> tip = new ArrayList<>();
            var d = s.def();
            // Without a definition the tooltip is just the id, and no lines that need definition
            // fields are built.
            if (d == null) { tip.add(Component.m_237113_(s.id())); return tip; }
            tip.add(Component.m_237113_(d.name(en()))
                    .m_130938_(st -> st.m_178520_(0xE0C872)));
            // The element name comes from the translation key "arkanum.aspect.<element>", the same
            // key the learning page uses for aspect costs.
            tip.add(Component.m_237113_((d.isCombo() ? L("Kombinationszauber", "Combination spell") : L("Zauber", "Spell"))
                    + " · " + L("Stufe ", "Tier ") + d.tier() + " · "
                    + Component.m_237115_("arkanum.aspect." + d.element()).getString())
                    .m_130940_(ChatFormatting.GRAY));
            // Mana is rounded and the cooldown is divided by 20 to get seconds with one decimal,
            // e.g. a cooldown of 30 shows "1.5 s".
            tip.add(Component.m_237113_("Mana " + Math.round(d.mana())
                    + " · " + L("Abklingzeit ", "Cooldown ") + String.format("%.1f s", d.cooldown() / 20f)
                    + " · " + L("Stab-Stufe ", "Wand tier ") + d.wandTier())
                    .m_130940_(ChatFormatting.BLUE));
            // The description is wrapped to a width of 200 so long texts become several tooltip
            // lines.
            for (var line : Minecraft.m_91087_().f_91062_.m_92923_(
                    Component.m_237113_(d.description(en())), 200)) {
                StringBuilder sb = new StringBuilder();
                // Collects the code points of each wrapped line into a plain string, because the
                // tooltip takes Components; the original styling is dropped and the purple color
                // is set again.
                line.m_13731_((i, style, cp) -> { sb.appendCodePoint(cp); return true; });
                tip.add(Component.m_237113_(sb.toString()).m_130940_(ChatFormatting.DARK_PURPLE));
            }
            // Whether the spell is known is read from the client-side player data at the moment
            // the tooltip is built.
            boolean known = ClientData.PLAYER.knowsSpell(d.id());
            tip.add(Component.m_237113_(known ? L("✔ Bekannt", "✔ Known")
                    : L("✘ Noch nicht gelernt", "✘ Not learned yet"))
                    .m_130940_(known ? ChatFormatting.GREEN : ChatFormatting.DARK_GRAY));
            return tip;
        }
    }

    // ===================================================================
    // Kategorie: Zauber erlernen
    // ===================================================================

    /**
     * Ein Erlern-Eintrag: der Zauber und (falls vorhanden) die Forschung, die
     * ihn freischaltet. null = keine Forschung nennt diesen Zauber.
     */
    record LearnEntry(String spell, @Nullable String research) {
        /**
         * Returns the stored value unchanged; the annotation marks that learnEntries() leaves it
         * null when no research names the spell.
         */
        @Nullable public String research() { return research; }
    }

    /**
     * Registered under arkanum:spell_learning; getRecipeType returns this same value.
     */
    static final RecipeType<LearnEntry> LEARN = RecipeType.create("arkanum", "spell_learning", LearnEntry.class);

    /**
     * Gives one entry per non-combination spell; the matching research is the first entry in
     * research map order whose unlocks contain "spell:<id>", e.g. spell "x" matches an unlock
     * "spell:x". Every spell scans every research entry.
     */
    static List<LearnEntry> learnEntries() {
        List<LearnEntry> out = new ArrayList<>();
        for (SpellDefinition s : DefinitionStore.CLIENT.spells.values()) {
            if (s.isCombo()) continue; // Kombinationszauber bekommen keinen Eintrag
            // Stays null when no research unlocks the spell, which makes draw() show the generic
            // research line.
            String res = null;
            for (ResearchEntry r : DefinitionStore.CLIENT.research.values()) {
                if (r.unlocks().contains("spell:" + s.id())) { res = r.id(); break; }
            }
            out.add(new LearnEntry(s.id(), res));
        }
        return out;
    }

    static class LearnCategory implements IRecipeCategory<LearnEntry> {
        /**
         * Built once in the constructor and returned by getBackground/getIcon on every call.
         */
        private final IDrawable background, icon;

        LearnCategory(IGuiHelper gui) {
            // The blank 170x96 area sets the page size; all slot and draw coordinates below are
            // chosen to fit inside it.
            background = gui.createBlankDrawable(170, 96);
            icon = gui.createDrawableIngredient(VanillaTypes.ITEM_STACK, new ItemStack(ModItems.GRIMOIRE.get()));
        }

        @Override public RecipeType<LearnEntry> getRecipeType() { return LEARN; }
        @Override public Component getTitle() { return Component.m_237113_(L("Zauber erlernen", "Learning Spells")); }
        @Override public IDrawable getBackground() { return background; }
        @Override public IDrawable getIcon() { return icon; }

        @Override
        public void setRecipe(IRecipeLayoutBuilder b, LearnEntry r, IFocusGroup focuses) {
            // The grimoire goes at the top left as input, the spell at x 150 as output, and the
            // spell temple at the bottom right as catalyst; the output slot lets a spell lookup
            // find its page.
            b.addSlot(RecipeIngredientRole.INPUT, 2, 2).addItemStack(new ItemStack(ModItems.GRIMOIRE.get()));
            b.addSlot(RecipeIngredientRole.OUTPUT, 150, 2).addIngredient(SPELL, new SpellStack(r.spell()));
            b.addSlot(RecipeIngredientRole.CATALYST, 150, 78).addItemStack(new ItemStack(ModBlocks.SPELL_TEMPLE.get()));
        }

        @Override
        public void draw(LearnEntry r, IRecipeSlotsView view, GuiGraphics g, double mx, double my) {
            var font = Minecraft.m_91087_().f_91062_;
            var s = DefinitionStore.CLIENT.spells.get(r.spell());
            // A stale entry whose spell has vanished after a resync draws nothing beyond the
            // slots.
            if (s == null) return;
            JeiDraw.arrow(g, 124, 4);
            // The name is cut to 100 pixels so that, starting at x 22, it ends at 122, just before
            // the arrow at x 124.
            g.m_280056_(font, font.m_92834_(s.name(en()), 100), 22, 2, 0xFFE0C872, false);
            small(g, font, L("Stufe ", "Tier ") + s.tier() + " · " + L("Stab-Stufe ", "Wand tier ")
                    + s.wandTier() + " · Mana " + Math.round(s.mana()), 22, 12, 0xFF7FB2FF);

            // Den verantwortlichen Forschungspfad klar nennen.
            ResearchEntry re = r.research() == null ? null : DefinitionStore.CLIENT.research.get(r.research());
            // y is the running baseline; each small line takes 8 pixels.
            int y = 24;
            if (re != null) {
                small(g, font, L("1. Forschung: ", "1. Research: ") + re.title(en()), 2, y, 0xFFB57EDC);
                y += 8;
                // Builds e.g. "   Cost: 3 insight, 2 <aspect>" from the knowledge cost and each
                // aspect cost, adding the magic tier only when it is above 0.
                StringBuilder cost = new StringBuilder(L("   Kosten: ", "   Cost: ") + re.knowledgeCost() + L(" Erkenntnis", " insight"));
                for (var e : re.aspectCost().entrySet())
                    cost.append(", ").append(e.getValue()).append(" ").append(Component.m_237115_("arkanum.aspect." + e.getKey()).getString());
                if (re.requiredTier() > 0) cost.append(L(" · Magie-Stufe ", " · magic tier ")).append(re.requiredTier());
                // Wrapped at 221 because smallSeq scales by 0.75: 2 + 221 × 0.75 ≈ 168 stays
                // within the 170-wide page.
                for (var line : font.m_92923_(Component.m_237113_(cost.toString()), 221)) {
                    smallSeq(g, font, line, 2, y, 0xFF9A88B0);
                    y += 8;
                }
            } else {
                small(g, font, L("1. Durch Forschung im Grimoire", "1. Through research in the grimoire"), 2, y, 0xFFB57EDC); y += 8;
            }
            // The mana shown here is SpellManager.inscribeCost(s), which can differ from the
            // spell's own mana cost shown above.
            small(g, font, L("2. Im Zaubertempel in den Stab einschreiben (", "2. Inscribe it into a wand at the Spell Temple (") + SpellManager.inscribeCost(s) + " Mana)", 2, y, 0xFF7FB2FF);
            y += 8;
            small(g, font, L("3. Optional: im Reiter „Prägen“ Glyphen hinzufügen", "3. Optional: add glyphs in the \"Glyphs\" tab"), 2, y, 0xFFB48CFF);
            // Two extra pixels separate the steps from the description.
            y += 10;
            // Zauberbeschreibung gekürzt, soweit Platz bleibt.
            for (var line : font.m_92923_(Component.m_237113_(s.description(en())), 192)) {
                // Lines only start up to y 88, near the bottom of the 96-high page; the rest of
                // the description is dropped with no marker.
                if (y > 88) break;
                smallSeq(g, font, line, 2, y, 0xFFE9DDF7);
                y += 8;
            }
        }
    }

    /** Text in 0,75 Skalierung. */
    static void small(GuiGraphics g, Font font, String text, int x, int y, int color) {
        // Pushing the pose makes the translate and scale below affect only this text; the pop at
        // the end restores it for later draws.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0.0F);
        // The translation comes before the scale, so x and y stay in unscaled page pixels while
        // the text is drawn at the origin.
        g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
        g.m_280056_(font, text, 0, 0, color, false);
        g.m_280168_().m_85849_();
    }

    /**
     * Same as small() but for lines that are already wrapped, as the splitting of texts in draw()
     * produces.
     */
    static void smallSeq(GuiGraphics g, Font font, FormattedCharSequence text, int x, int y, int color) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0.0F);
        g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
        g.m_280649_(font, text, 0, 0, color, false);
        g.m_280168_().m_85849_();
    }
}
