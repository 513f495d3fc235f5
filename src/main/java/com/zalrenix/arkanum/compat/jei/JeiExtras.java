/*
 * Defines three JEI recipe types and the categories that render them: spell combinations built
 * from client spell definitions, one page per RitualType, and a single arcane conversion recipe.
 * combos, rituals and conversions build the entry lists. In each category, setRecipe places the
 * slots and draw paints the text around them at fixed pixel positions that must stay inside the
 * blank background size set in its constructor. Every label picks German or English through L,
 * which follows BookLang.en. The combination page's checklist reads the local player's known
 * spells and research from ClientData.
 */
package com.zalrenix.arkanum.compat.jei;

import com.zalrenix.arkanum.Config;
import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.client.BookLang;
import com.zalrenix.arkanum.client.ClientData;
import com.zalrenix.arkanum.data.DefinitionStore;
import com.zalrenix.arkanum.data.SpellDefinition;
import com.zalrenix.arkanum.item.WandItem;
import com.zalrenix.arkanum.registry.ModBlocks;
import com.zalrenix.arkanum.registry.ModItems;
import com.zalrenix.arkanum.ritual.RitualCosts;
import com.zalrenix.arkanum.ritual.RitualType;
import com.zalrenix.arkanum.spell.SpellManager;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * JEI recipe pages for spell combinations, rituals and arcane conversion — each is a
 * custom entry type with its own recipe category.
 */
final class JeiExtras {

    private JeiExtras() {}

    /**
     * combo is the id of the resulting spell; a and b are the ids of its two parent spells, in the
     * order of the definition's combo list.
     */
    record ComboEntry(String combo, String a, String b) {}
    record RitualEntry(RitualType type) {}
    /** research: id of the research shown under the recipe. */
    record ConversionEntry(ItemStack input, ItemStack output, int mana, String research) {}

    /**
     * Each category returns one of these from getRecipeType, which ties it to entries of the
     * matching record class.
     */
    static final RecipeType<ComboEntry> COMBOS = RecipeType.create("arkanum", "spell_combination", ComboEntry.class);
    static final RecipeType<RitualEntry> RITUALS = RecipeType.create("arkanum", "ritual", RitualEntry.class);
    static final RecipeType<ConversionEntry> CONVERSION = RecipeType.create("arkanum", "conversion", ConversionEntry.class);

    static List<ConversionEntry> conversions() {
        int cost;
        // Falls back to 25 mana if reading the config value throws for any reason.
        try { cost = Config.ARCANE_WORKBENCH_CONVERT_COST.get(); } catch (Exception e) { cost = 25; }
        // Only one conversion is listed; its research id is the one printed under the recipe.
        return List.of(new ConversionEntry(new ItemStack(Items.f_41960_),
                new ItemStack(ModBlocks.ARCANE_WORKBENCH.get()), cost, "arkane_werkbank"));
    }

    /** All wands, cycled in JEI as catalysts for Arcane conversion. */
    static List<ItemStack> wands() {
        List<ItemStack> out = new ArrayList<>();
        for (var ro : ModItems.ITEMS.getEntries()) {
            // Keeps only registered items that are WandItem instances; the list is rebuilt on each
            // call.
            if (ro.get() instanceof WandItem) out.add(new ItemStack(ro.get()));
        }
        return out;
    }

    /** Result item for rituals that produce one (empty stack = no item result). */
    static ItemStack ritualResult(RitualType t) {
        // Ritual types without a case fall to the default and yield the empty stack, which
        // RitualCategory checks to skip both the output slot and its arrow.
        return switch (t) {
            case GOLEMRUF -> new ItemStack(ModItems.SORTER_GOLEM_SPAWN_EGG.get());
            case WAECHTER -> new ItemStack(Items.f_254737_);
            case WAECHTERRUF_LICH -> new ItemStack(ModItems.RUNE_LICH_SPAWN_EGG.get());
            case WAECHTERRUF_KOLOSS -> new ItemStack(ModItems.CRYSTAL_COLOSSUS_SPAWN_EGG.get());
            case STERNENFALL -> new ItemStack(ModItems.STAR_DUST.get(), 3);
            case METEOR_1 -> new ItemStack(ModItems.METEOR_1.get());
            case METEOR_2 -> new ItemStack(ModItems.METEOR_2.get());
            case METEOR_3 -> new ItemStack(ModItems.METEOR_3.get());
            case BESCHUETZER -> new ItemStack(ModItems.GUARDIAN_GOLEM_SPAWN_EGG.get());
            case BESEN_1 -> new ItemStack(ModItems.BROOM_1.get());
            case BESEN_2 -> new ItemStack(ModItems.BROOM_2.get());
            case BESEN_3 -> new ItemStack(ModItems.BROOM_3.get());
            case BESEN_4 -> new ItemStack(ModItems.BROOM_4.get());
            case BESEN_5 -> new ItemStack(ModItems.BROOM_5.get());
            default -> ItemStack.f_41583_;
        };
    }

    static boolean en() { return BookLang.en(); }
    /**
     * Chooses at each call, so titles and labels follow the current BookLang setting.
     */
    static String L(String de, String en) { return en() ? en : de; }

    /**
     * Reads the client-side definition store, so the list holds whatever spells the client has
     * loaded at the time of the call.
     */
    static List<ComboEntry> combos() {
        List<ComboEntry> out = new ArrayList<>();
        for (SpellDefinition s : DefinitionStore.CLIENT.spells.values()) {
            // Only the first two entries of the combo list become the parents a and b.
            if (s.isCombo()) out.add(new ComboEntry(s.id(), s.combo().get(0), s.combo().get(1)));
        }
        return out;
    }

    static List<RitualEntry> rituals() {
        List<RitualEntry> out = new ArrayList<>();
        // Every RitualType gets a page, including those with no item result or essentia cost.
        for (RitualType t : RitualType.values()) out.add(new RitualEntry(t));
        return out;
    }

    /** Small helper: pixel font at 0.75 scale. */
    private static void small(GuiGraphics g, Font font, String text, int x, int y, int color) {
        // Push, translate, scale and pop keep the 0.75 scaling local to this one string; x and y
        // are unscaled page pixels, and the text is drawn at the translated origin.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
        g.m_280056_(font, text, 0, 0, color, false);
        g.m_280168_().m_85849_();
    }

    /** Zauberkombination: two spells → combined spell; ritual temple and pillars as catalysts. */
    static class ComboCategory implements IRecipeCategory<ComboEntry> {
        private final IDrawable background, icon, slot;

        ComboCategory(IGuiHelper gui) {
            // A 170 by 100 page; draw stops the description once y passes 92 to keep it inside.
            this.background = gui.createBlankDrawable(170, 100);
            this.icon = gui.createDrawableIngredient(
                    VanillaTypes.ITEM_STACK, new ItemStack(ModBlocks.RITUAL_TEMPLE.get()));
            this.slot = gui.getSlotDrawable();
        }

        @Override public RecipeType<ComboEntry> getRecipeType() { return COMBOS; }
        @Override public Component getTitle() { return Component.m_237113_(L("Zauberkombination", "Spell Combination")); }
        @Override public IDrawable getBackground() { return background; }
        @Override public IDrawable getIcon() { return icon; }

        @Override
        public void setRecipe(IRecipeLayoutBuilder b, ComboEntry r, IFocusGroup focuses) {
            // The slot frame is offset by -1 so the 18-pixel frame surrounds the 16-pixel
            // ingredient.
            b.addSlot(RecipeIngredientRole.INPUT, 12, 4).setBackground(slot, -1, -1)
                    .addIngredient(JeiSpells.SPELL, new JeiSpells.SpellStack(r.a()));
            b.addSlot(RecipeIngredientRole.INPUT, 52, 4).setBackground(slot, -1, -1)
                    .addIngredient(JeiSpells.SPELL, new JeiSpells.SpellStack(r.b()));
            b.addSlot(RecipeIngredientRole.OUTPUT, 132, 4).setBackground(slot, -1, -1)
                    .addIngredient(JeiSpells.SPELL, new JeiSpells.SpellStack(r.combo()));
            // Catalysts: the ritual temple and the 4 temple pillars, bottom right.
            b.addSlot(RecipeIngredientRole.CATALYST, 132, 82)
                    .addItemStack(new ItemStack(ModBlocks.RITUAL_TEMPLE.get()));
            // The four pillars are shown as a single stack of 4; these catalyst slots have no
            // frame.
            b.addSlot(RecipeIngredientRole.CATALYST, 150, 82)
                    .addItemStack(new ItemStack(ModBlocks.TEMPLE_PILLAR.get(), 4));
        }

        /**
         * Localized spell name, or the raw id when the client has no definition for it.
         */
        private static String name(String id) {
            SpellDefinition s = DefinitionStore.CLIENT.spells.get(id);
            return s == null ? id : s.name(en());
        }

        @Override
        public void draw(ComboEntry r, IRecipeSlotsView view, GuiGraphics g, double mx, double my) {
            Font font = Minecraft.m_91087_().f_91062_;
            g.m_280056_(font, "+", 38, 8, 0xFFC9A227, false);
            JeiDraw.arrow(g, 84, 4);

            SpellDefinition s = DefinitionStore.CLIENT.spells.get(r.combo());
            SpellDefinition sa = DefinitionStore.CLIENT.spells.get(r.a());
            SpellDefinition sb = DefinitionStore.CLIENT.spells.get(r.b());
            // Names are trimmed to 50, 50 and 60 unscaled pixels before scaling, about 37 and 45
            // screen pixels, so each stays under its own slot.
            small(g, font, font.m_92834_(name(r.a()), 50), 2, 23, 0xFFCFC2E0);
            small(g, font, font.m_92834_(name(r.b()), 50), 44, 23, 0xFFCFC2E0);
            small(g, font, font.m_92834_(name(r.combo()), 60), 118, 23, 0xFFE0C872);
            // Without the combined spell's definition the page ends after the names, because every
            // cost below is taken from it.
            if (s == null) return;

            // A parent that is itself a combination makes this a master combination.
            boolean master = (sa != null && sa.isCombo()) || (sb != null && sb.isCombo());
            if (master)
                small(g, font, "★ " + L("Meisterkombination", "Master combination"), 100, 31, 0xFFFFD700);

            // Checklist, so the requirements read at a glance.
            boolean knowsA = ClientData.PLAYER.knowsSpell(r.a());
            boolean knowsB = ClientData.PLAYER.knowsSpell(r.b());
            boolean research = ClientData.PLAYER.hasResearch("zauberkombination");
            // Rows advance 8 pixels, or 10 before a new block, starting at y 40.
            int y = 40;
            small(g, font, (knowsA && knowsB ? "✔ " : "✘ ")
                    + L("1. Beide Zauber kennen", "1. Know both spells"), 2, y,
                    knowsA && knowsB ? 0xFF6FD08C : 0xFFD08080);
            y += 8;
            small(g, font, (research ? "✔ " : "✘ ")
                    + L("2. Forschung „Zauberkombination“", "2. Research \"Spell Combination\""), 2, y,
                    research ? 0xFF6FD08C : 0xFFD08080);
            y += 8;
            small(g, font, L("3. Ritualtempel + 4 Tempelsäulen (Umkreis 4 Blöcke)",
                    "3. Ritual Temple + 4 temple pillars (within 4 blocks)"), 2, y, 0xFFE9DDF7);
            y += 8;
            // Element names come from the translation key arkanum.aspect.<element>; an unknown
            // parent shows "?".
            String ea = sa != null ? Component.m_237115_("arkanum.aspect." + sa.element()).getString() : "?";
            String eb = sb != null ? Component.m_237115_("arkanum.aspect." + sb.element()).getString() : "?";
            // The second element is appended only when it differs, so two parents of the same
            // element print it once, and different ones print as "ea / eb".
            small(g, font, L("4. Reiter „Kombinieren“: ", "4. \"Combine\" tab: ")
                    + SpellManager.comboKnowledgeCost(s) + L(" Erkenntnis + je ", " insight + ")
                    + SpellManager.comboAspectCost(s) + " " + ea
                    + (ea.equals(eb) ? "" : " / " + eb), 2, y, 0xFF9A88B0);
            y += 10;
            // Spell mana is rounded to a whole number for display.
            small(g, font, "Mana " + Math.round(s.mana()) + L(" · Stab-Stufe ", " · wand tier ")
                    + s.wandTier() + L(" · Einschreiben ", " · inscribe ")
                    + SpellManager.inscribeCost(s) + " Mana", 2, y, 0xFF7FB2FF);
            y += 8;
            small(g, font, L("Glyphen-Plätze: 2 (+1 ab Stab-Stufe 4)",
                    "Glyph slots: 2 (+1 from wand tier 4)"), 2, y, 0xFFB48CFF);
            // Description, cut off at the bottom of the page.
            y += 10;
            for (FormattedCharSequence line
                    : font.m_92923_(Component.m_237113_(s.description(en())), 168)) {
                // Checked before drawing, so a line starting at exactly y 92 is still drawn.
                if (y > 92) break;
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(2, y, 0);
                g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
                g.m_280649_(font, line, 0, 0, 0xFFCFC2E0, false);
                g.m_280168_().m_85849_();
                y += 8;
            }
        }
    }

    /** Rituale: offering item, ritual core, candles and crystals → result. */
    static class RitualCategory implements IRecipeCategory<RitualEntry> {
        private final IDrawable background, icon, slot;

        RitualCategory(IGuiHelper gui) {
            // A 160 by 146 page: slot row at y 14, description from 45, pedestal items at 84,
            // essentia boxes at 112 and the research line at 136.
            this.background = gui.createBlankDrawable(160, 146);
            this.icon = gui.createDrawableIngredient(
                    VanillaTypes.ITEM_STACK, new ItemStack(ModBlocks.RITUAL_CORE.get()));
            this.slot = gui.getSlotDrawable();
        }

        @Override public RecipeType<RitualEntry> getRecipeType() { return RITUALS; }
        @Override public Component getTitle() { return Component.m_237113_(L("Rituale", "Rituals")); }
        @Override public IDrawable getBackground() { return background; }
        @Override public IDrawable getIcon() { return icon; }

        @Override
        public void setRecipe(IRecipeLayoutBuilder b, RitualEntry r, IFocusGroup focuses) {
            RitualType t = r.type();
            b.addSlot(RecipeIngredientRole.INPUT, 2, 14).setBackground(slot, -1, -1)
                    .addItemStack(new ItemStack(t.offeringItem()));
            b.addSlot(RecipeIngredientRole.CATALYST, 24, 14).setBackground(slot, -1, -1)
                    .addItemStack(new ItemStack(ModBlocks.RITUAL_CORE.get()));
            // The stack size comes from t.candles, showing how many are needed.
            b.addSlot(RecipeIngredientRole.CATALYST, 46, 14).setBackground(slot, -1, -1)
                    .addItemStack(new ItemStack(Items.f_151065_, t.candles));
            // The crystal slot is added only for rituals with a positive crystal count.
            if (t.crystals > 0) b.addSlot(RecipeIngredientRole.CATALYST, 68, 14).setBackground(slot, -1, -1)
                    .addItemStack(new ItemStack(ModBlocks.STABILITY_CRYSTAL.get(), t.crystals));
            ItemStack result = ritualResult(t);
            // The output sits at x 140; draw paints the arrow at x 127 under the same empty check.
            if (!result.m_41619_()) b.addSlot(RecipeIngredientRole.OUTPUT, 140, 14)
                    .setBackground(slot, -1, -1).addItemStack(result);
            // Only GOLEMRUF adds the golem chest as an extra catalyst.
            if (t == RitualType.GOLEMRUF) b.addSlot(RecipeIngredientRole.CATALYST, 96, 14)
                    .setBackground(slot, -1, -1).addItemStack(new ItemStack(ModBlocks.GOLEM_CHEST.get()));
            // Essentia rituals: essentia jars + pedestals with their required items around.
            if (RitualCosts.of(t) != null) {
                // A non-null cost marks an essentia ritual, which gets jar and pedestal catalysts
                // at x 88 and 106.
                b.addSlot(RecipeIngredientRole.CATALYST, 88, 14).setBackground(slot, -1, -1)
                        .addItemStack(new ItemStack(ModBlocks.ESSENTIA_JAR.get()));
                b.addSlot(RecipeIngredientRole.CATALYST, 106, 14).setBackground(slot, -1, -1)
                        .addItemStack(new ItemStack(ModBlocks.PEDESTAL.get()));
            }
            int i = 0;
            for (ItemStack s : RitualCosts.pedestalStacks(t)) {
                // Pedestal items sit in one row at y 84, 19 pixels apart: the third item (i = 2)
                // is at x 40, and the column index repeats every eight items.
                b.addSlot(RecipeIngredientRole.INPUT, 2 + (i % 8) * 19, 84).setBackground(slot, -1, -1)
                        .addItemStack(s);
                i++;
            }
        }

        @Override
        public void draw(RitualEntry r, IRecipeSlotsView view, GuiGraphics g, double mx, double my) {
            Font font = Minecraft.m_91087_().f_91062_;
            RitualType t = r.type();
            g.m_280056_(font, ModLang.tr("ritual." + t.id).getString(), 2, 2, 0xFFE0C872, false);
            // Duration is in ticks; integer division by 20 gives whole seconds, so 30 ticks show
            // as 1 s. Overworld-only is checked first, so it wins when both flags are set.
            small(g, font, t.mana + " Mana · " + (t.duration / 20) + " s"
                    + (t.isOverworldOnly() ? L(" · nur Oberwelt", " · overworld only")
                      : t.isArkanumOnly() ? L(" · nur im Arkanum", " · Arcanum only") : ""), 2, 35, 0xFF7FB2FF);
            if (!ritualResult(t).m_41619_()) {
                g.m_280056_(font, "→", 127, 18, 0xFFE0C872, false); // output slot of this row
            }
            // Description, at most four lines.
            int y = 45;
            // Wraps at 210 unscaled pixels and breaks after the line that moves y past 74, so at
            // most four lines are drawn, at y 45, 53, 61 and 69.
            for (FormattedCharSequence line
                    : font.m_92923_(ModLang.tr("ritual." + t.id + ".desc"), 210)) {
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(2, y, 0);
                g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
                g.m_280649_(font, line, 0, 0, 0xFFE9DDF7, false);
                g.m_280168_().m_85849_();
                y += 8;
                if (y > 74) break;
            }
            RitualCosts.Cost cost = RitualCosts.of(t);
            if (cost != null) {
                // This label at y 76 sits just above the pedestal item row that setRecipe places
                // at y 84.
                small(g, font, L("Auf Infusionssockeln im Kreis:", "On infusion pedestals in the circle:"), 2, 76, 0xFFE0C872);
                small(g, font, L("Essentia aus Essentia-Gefäßen (bis 8 Blöcke):",
                        "Essentia from essentia jars (within 8 blocks):"), 2, 104, 0xFF9FE0A0);
                // The origin (2, 112) and 8 boxes per row must match the aspectTooltip call in
                // getTooltipStrings, or hover tips land on the wrong boxes.
                JeiDraw.aspects(g, cost.essentia(), 2, 112, 8);
            }
            // research returns at once when the ritual has no research id.
            JeiDraw.research(g, t.research, 2, 136, 156);
        }

        @Override
        public List<Component> getTooltipStrings(RitualEntry r, IRecipeSlotsView view, double mx, double my) {
            RitualCosts.Cost cost = RitualCosts.of(r.type());
            // Rituals without an essentia cost draw no boxes and so give no tips.
            if (cost == null) return List.of();
            String s = JeiDraw.aspectTooltip(cost.essentia(), mx, my, 2, 112, 8);
            return s == null ? List.of() : List.of(Component.m_237113_(s));
        }
    }

    /** Arkane Umwandlung: awaken item + any wand → result. */
    static class ConversionCategory implements IRecipeCategory<ConversionEntry> {
        private final IDrawable background, icon, slot;

        ConversionCategory(IGuiHelper gui) {
            // A 160 by 62 page; the lowest text, the research line, starts at y 54.
            this.background = gui.createBlankDrawable(160, 62);
            this.icon = gui.createDrawableIngredient(
                    VanillaTypes.ITEM_STACK, new ItemStack(ModBlocks.ARCANE_WORKBENCH.get()));
            this.slot = gui.getSlotDrawable();
        }

        @Override public RecipeType<ConversionEntry> getRecipeType() { return CONVERSION; }
        @Override public Component getTitle() { return Component.m_237113_(L("Arkane Umwandlung", "Arcane Conversion")); }
        @Override public IDrawable getBackground() { return background; }
        @Override public IDrawable getIcon() { return icon; }

        @Override
        public void setRecipe(IRecipeLayoutBuilder b, ConversionEntry r, IFocusGroup focuses) {
            b.addSlot(RecipeIngredientRole.INPUT, 10, 14).setBackground(slot, -1, -1).addItemStack(r.input());
            // Any wand qualifies.
            b.addSlot(RecipeIngredientRole.CATALYST, 40, 14).setBackground(slot, -1, -1).addItemStacks(wands());
            b.addSlot(RecipeIngredientRole.OUTPUT, 104, 14).setBackground(slot, -1, -1).addItemStack(r.output());
        }

        @Override
        public void draw(ConversionEntry r, IRecipeSlotsView view, GuiGraphics g, double mx, double my) {
            Font font = Minecraft.m_91087_().f_91062_;
            g.m_280056_(font, L("Werkbank erwecken", "Awaken a crafting table"), 2, 2, 0xFFE0C872, false);
            JeiDraw.arrow(g, 70, 16);
            int y = 36;
            small(g, font, L("Schleichen + Rechtsklick mit einem Zauberstab",
                    "Sneak + right-click with a wand"), 2, y, 0xFFE9DDF7);
            y += 8;
            // The mana shown is the entry's cost, read from config when conversions() built the
            // list.
            small(g, font, L("auf eine Werkbank · kostet ", "on a crafting table · costs ") + r.mana() + " Mana", 2, y, 0xFF7FB2FF);
            // Placed 10 pixels below the cost line: y 36 + 8 + 10 = 54.
            JeiDraw.research(g, r.research(), 2, y + 10, 156);
        }
    }
}
