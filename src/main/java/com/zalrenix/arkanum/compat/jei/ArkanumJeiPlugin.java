/*
 * Connects the mod's recipes to JEI: it registers seven recipe categories, fills them from the
 * recipe manager and from JeiExtras and JeiSpells, adds info pages and catalyst items, and
 * registers a custom spell ingredient type. JEI calls the registration hooks first and then hands
 * over a runtime in onRuntimeAvailable. From then on, addLateCombos pushes in spells, combos and
 * learn entries that arrive later through a ClientData listener. The three ADDED_ sets are shared
 * by registration and this late path, so each id reaches JEI once.
 */
package com.zalrenix.arkanum.compat.jei;

import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.client.BookLang;
import com.zalrenix.arkanum.client.ClientData;
import com.zalrenix.arkanum.item.WandItem;
import com.zalrenix.arkanum.recipe.AlchemyRecipe;
import com.zalrenix.arkanum.recipe.ArcaneRecipe;
import com.zalrenix.arkanum.recipe.InfusionRecipe;
import com.zalrenix.arkanum.registry.ModBlocks;
import com.zalrenix.arkanum.registry.ModItems;
import com.zalrenix.arkanum.registry.ModRecipes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IModIngredientRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraftforge.common.crafting.IShapedRecipe;
import net.minecraftforge.registries.RegistryObject;

/**
 * The JeiPlugin annotation is how JEI discovers this class; every hook below is called by JEI, not
 * by mod code.
 */
@JeiPlugin
public class ArkanumJeiPlugin implements IModPlugin {
    /**
     * A category shows a recipe only when its getRecipeType returns the same type the recipe was
     * added under. These constants therefore tie together the categories, registerRecipes and
     * registerRecipeCatalysts.
     */
    public static final RecipeType<ArcaneRecipe> ARCANE = RecipeType.create("arkanum", "arcane_crafting", ArcaneRecipe.class);
    public static final RecipeType<AlchemyRecipe> ALCHEMY = RecipeType.create("arkanum", "alchemy", AlchemyRecipe.class);
    public static final RecipeType<InfusionRecipe> INFUSION = RecipeType.create("arkanum", "infusion", InfusionRecipe.class);

    @Override
    public ResourceLocation getPluginUid() {
        return ArkanumMod.id("jei_plugin");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration reg) {
        // All categories share one gui helper for their blank backgrounds, icons and slot frames.
        IGuiHelper gui = reg.getJeiHelpers().getGuiHelper();
        // Every RecipeType that registerRecipes or registerRecipeCatalysts uses needs a category
        // in this call.
        reg.addRecipeCategories(new ArcaneCategory(gui), new AlchemyCategory(gui),
                new InfusionCategory(gui), new JeiExtras.ComboCategory(gui), new JeiExtras.RitualCategory(gui), new JeiSpells.LearnCategory(gui), new JeiExtras.ConversionCategory(gui));
    }

    @Override
    public void registerRecipes(IRecipeRegistration reg) {
        // When f_91073_ is null this returns before anything is added: no recipes, no info pages,
        // and the ADDED_COMBOS and ADDED_LEARN sets keep their earlier contents.
        if (Minecraft.m_91087_().f_91073_ == null) return;
        RecipeManager rm = Minecraft.m_91087_().f_91073_.m_7465_();
        reg.addRecipes(ARCANE, rm.m_44013_(ModRecipes.ARCANE_TYPE.get()));
        reg.addRecipes(ALCHEMY, rm.m_44013_(ModRecipes.ALCHEMY_TYPE.get()));
        reg.addRecipes(INFUSION, rm.m_44013_(ModRecipes.INFUSION_TYPE.get()));
        List<JeiExtras.ComboEntry> combos = JeiExtras.combos();
        // The sets are refilled with exactly what this registration passes to JEI, so
        // addLateCombos later adds only entries missing from it. Clearing first keeps ids from an
        // earlier registration from blocking their re-addition.
        ADDED_COMBOS.clear();
        combos.forEach(c -> ADDED_COMBOS.add(c.combo()));
        List<JeiSpells.LearnEntry> learn = JeiSpells.learnEntries();
        ADDED_LEARN.clear();
        learn.forEach(l -> ADDED_LEARN.add(l.spell()));
        reg.addRecipes(JeiSpells.LEARN, learn);
        reg.addRecipes(JeiExtras.COMBOS, combos);
        reg.addRecipes(JeiExtras.RITUALS, JeiExtras.rituals());
        reg.addRecipes(JeiExtras.CONVERSION, JeiExtras.conversions());
        // Blocks go through m_5456_ to get an Item for the shared info helper.
        info(reg, ModBlocks.ARCANE_WORKBENCH.get().m_5456_(), "arcane_workbench");
        info(reg, ModBlocks.RESEARCH_TABLE.get().m_5456_(), "research_table");
        info(reg, ModBlocks.RITUAL_TEMPLE.get().m_5456_(), "ritual_temple");
        // The three meteor items share one key, so each gets the same text,
        // arkanum.jei.info.meteor; the mana potions below work the same way.
        info(reg, ModItems.METEOR_1.get(), "meteor");
        info(reg, ModItems.METEOR_2.get(), "meteor");
        info(reg, ModItems.METEOR_3.get(), "meteor");
        info(reg, ModBlocks.ESSENTIA_JAR.get().m_5456_(), "essentia_jar");
        info(reg, ModItems.SORTER_GOLEM_SPAWN_EGG.get(), "sorter_golem");
        info(reg, ModItems.GUARDIAN_GOLEM_SPAWN_EGG.get(), "guardian_golem");
        info(reg, ModItems.BROOM_1.get(), "broom_1");
        info(reg, ModItems.BROOM_2.get(), "broom_2");
        info(reg, ModItems.BROOM_3.get(), "broom_3");
        info(reg, ModItems.BROOM_4.get(), "broom_4");
        info(reg, ModItems.BROOM_5.get(), "broom_5");
        info(reg, ModItems.SKY_FEATHER.get(), "sky_feather");
        info(reg, ModItems.BROOM_OIL.get(), "broom_oil");
        info(reg, ModItems.ARCHMAGE_FOLIO.get(), "archmage_folio");
        info(reg, ModItems.BONE_SCYTHE.get(), "bone_scythe");
        info(reg, ModItems.MANA_POTION_SMALL.get(), "mana_potion");
        info(reg, ModItems.MANA_POTION.get(), "mana_potion");
        info(reg, ModItems.MANA_POTION_LARGE.get(), "mana_potion");
        info(reg, ModItems.CRYSTAL_SLIME_SPAWN_EGG.get(), "crystal_slime");
        info(reg, ModItems.STAR_PHANTOM_SPAWN_EGG.get(), "star_phantom");
        info(reg, ModItems.ASTRAL_FOX_SPAWN_EGG.get(), "astral_fox");
        info(reg, ModItems.STAR_DUST.get(), "star_dust");
        info(reg, ModBlocks.SPELL_TEMPLE.get().m_5456_(), "spell_temple");
        info(reg, ModBlocks.TEMPLE_PILLAR.get().m_5456_(), "temple_pillar");
        info(reg, ModBlocks.RITUAL_CORE.get().m_5456_(), "ritual_core");
        info(reg, ModItems.VOID_EYE.get(), "void_eye");
        info(reg, ModItems.VOID_SIGIL.get(), "void_sigil");
        info(reg, ModBlocks.ALCHEMY_CAULDRON.get().m_5456_(), "alchemy_cauldron");
        info(reg, ModBlocks.INFUSION_ALTAR.get().m_5456_(), "infusion_altar");
        info(reg, ModItems.ANALYZER.get(), "analyzer");
        info(reg, ModItems.GOGGLES.get(), "goggles");
        info(reg, ModItems.RUNE_COMPASS.get(), "rune_compass");
        info(reg, ModBlocks.GUARDIAN_SEAL.get().m_5456_(), "guardian_seal");
        info(reg, ModItems.CRYSTAL_HEART.get(), "crystal_heart");
        info(reg, ModItems.LICH_PHYLACTERY.get(), "lich_phylactery");
        info(reg, ModBlocks.GOLEM_CHEST.get().m_5456_(), "golem_chest");
        info(reg, ModItems.GOLEM_CORE.get(), "golem_core");
        // Every value in ModBlocks.ORBS becomes a stack, and all of them share a single info page
        // instead of one call each.
        List<ItemStack> orbs = new ArrayList<>();
        ModBlocks.ORBS.values().forEach(holder -> orbs.add(new ItemStack(holder.get())));
        reg.addIngredientInfo(orbs, VanillaTypes.ITEM_STACK,
                Component.m_237115_("arkanum.jei.info.arcane_orb"));
        reg.addIngredientInfo(List.of(
                new ItemStack(ModBlocks.ORB_PEDESTAL.get()),
                new ItemStack(ModBlocks.ORB_PEDESTAL_DEEPSLATE.get())),
                VanillaTypes.ITEM_STACK, Component.m_237115_("arkanum.jei.info.orb_pedestal"));
        // RITUAL_CORE ends up with two info pages: ritual_core from the helper above and
        // node_ritual here.
        reg.addIngredientInfo(new ItemStack(ModBlocks.RITUAL_CORE.get()), VanillaTypes.ITEM_STACK,
                Component.m_237115_("arkanum.jei.info.node_ritual"));
        List<ItemStack> wands = new ArrayList<>();
        // Scans every entry registered in ModItems.ITEMS and collects those whose item is a
        // WandItem, so new wands get the shared wand page without being listed here.
        for (RegistryObject<Item> holder
                : ModItems.ITEMS.getEntries()) {
            if (holder.get() instanceof WandItem) wands.add(new ItemStack(holder.get()));
        }
        reg.addIngredientInfo(wands, VanillaTypes.ITEM_STACK,
                Component.m_237115_("arkanum.jei.info.wand"));
    }

    /**
     * Adds one info page for a single item, with the key appended to a fixed prefix; for example
     * "broom_oil" becomes arkanum.jei.info.broom_oil.
     */
    private static void info(IRecipeRegistration reg, Item item, String key) {
        reg.addIngredientInfo(new ItemStack(item), VanillaTypes.ITEM_STACK,
                Component.m_237115_("arkanum.jei.info." + key));
    }

    /**
     * Ids already handed to JEI, kept per kind; a Set.add that returns false marks a duplicate
     * that must not be registered again.
     */
    private static final Set<String> ADDED_COMBOS = new HashSet<>();
    private static final Set<String> ADDED_LEARN = new HashSet<>();
    private static final Set<String> ADDED_SPELLS = new HashSet<>();
    /**
     * Set only between onRuntimeAvailable and onRuntimeUnavailable; addLateCombos does nothing
     * while it is null.
     */
    private static IJeiRuntime runtime;

    @Override
    public void registerIngredients(IModIngredientRegistration reg) {
        List<JeiSpells.SpellStack> spells = JeiSpells.all();
        if (spells.isEmpty()) {
            // keep the spell ingredient type non-empty with a default entry
            spells.add(new JeiSpells.SpellStack("arkanes_geschoss"));
        }
        // ADDED_SPELLS is reset to the registered ids, including the default entry when it was
        // used, so that id counts as present and is not re-added at runtime.
        ADDED_SPELLS.clear();
        spells.forEach(s -> ADDED_SPELLS.add(s.id()));
        reg.register(JeiSpells.SPELL, spells, new JeiSpells.Helper(),
                new JeiSpells.Renderer());
    }

    /**
     * One fixed Runnable instance, so the listener list can find and remove the same object it was
     * given earlier.
     */
    private static final Runnable LATE = ArkanumJeiPlugin::addLateCombos;

    @Override
    public void onRuntimeUnavailable() {
        // Clearing the runtime turns listener calls that arrive after JEI shuts down into no-ops.
        runtime = null;
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        runtime = jeiRuntime;
        // definitions arriving while JEI is already up get their spells, combos
        // and learn entries added at runtime
        ClientData.DEFINITION_LISTENERS.remove(LATE);
        ClientData.DEFINITION_LISTENERS.add(LATE);
        // The immediate call catches definitions that arrived between registration and this point,
        // before the listener was in place.
        addLateCombos();
    }

    private static void addLateCombos() {
        // Without a runtime there is nowhere to add entries; ids are not recorded, so those
        // entries are picked up on the next call that has one.
        if (runtime == null) return;
        List<JeiSpells.SpellStack> newSpells = new ArrayList<>();
        for (JeiSpells.SpellStack s : JeiSpells.all()) {
            // Only ids not seen before pass. For example, if ADDED_SPELLS holds {a, b} and all()
            // returns a, b and c, only c is added.
            if (ADDED_SPELLS.add(s.id())) newSpells.add(s);
        }
        if (!newSpells.isEmpty()) {
            // The runtime call is skipped when nothing is new, and the same pattern repeats for
            // combos and learn entries.
            runtime.getIngredientManager().addIngredientsAtRuntime(JeiSpells.SPELL, newSpells);
        }
        List<JeiExtras.ComboEntry> late = new ArrayList<>();
        for (JeiExtras.ComboEntry c : JeiExtras.combos()) {
            if (ADDED_COMBOS.add(c.combo())) late.add(c);
        }
        if (!late.isEmpty()) {
            runtime.getRecipeManager().addRecipes(JeiExtras.COMBOS, late);
        }
        List<JeiSpells.LearnEntry> lateLearn = new ArrayList<>();
        for (JeiSpells.LearnEntry l : JeiSpells.learnEntries()) {
            if (ADDED_LEARN.add(l.spell())) lateLearn.add(l);
        }
        if (!lateLearn.isEmpty()) {
            runtime.getRecipeManager().addRecipes(JeiSpells.LEARN, lateLearn);
        }
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration reg) {
        // Catalyst stacks appear in a category's sidebar; a block may serve several categories, as
        // the workbench does for ARCANE and CONVERSION.
        reg.addRecipeCatalyst(new ItemStack(ModBlocks.ARCANE_WORKBENCH.get()), ARCANE);
        reg.addRecipeCatalyst(new ItemStack(ModBlocks.ALCHEMY_CAULDRON.get()), ALCHEMY);
        reg.addRecipeCatalyst(new ItemStack(ModBlocks.INFUSION_ALTAR.get()), INFUSION);
        // Infusion lists both the altar and the pedestal as catalysts.
        reg.addRecipeCatalyst(new ItemStack(ModBlocks.PEDESTAL.get()), INFUSION);
        reg.addRecipeCatalyst(new ItemStack(ModBlocks.RITUAL_TEMPLE.get()), JeiExtras.COMBOS);
        reg.addRecipeCatalyst(new ItemStack(ModBlocks.TEMPLE_PILLAR.get()), JeiExtras.COMBOS);
        reg.addRecipeCatalyst(new ItemStack(ModBlocks.RITUAL_CORE.get()), JeiExtras.RITUALS);
        reg.addRecipeCatalyst(new ItemStack(ModBlocks.ARCANE_WORKBENCH.get()), JeiExtras.CONVERSION);
        // A vanilla item also acts as a catalyst for conversions, next to the workbench.
        reg.addRecipeCatalyst(new ItemStack(Items.f_41960_), JeiExtras.CONVERSION);
        reg.addRecipeCatalyst(new ItemStack(ModItems.GRIMOIRE.get()), JeiSpells.LEARN);
        reg.addRecipeCatalyst(new ItemStack(ModBlocks.SPELL_TEMPLE.get()), JeiSpells.LEARN);
    }

    /**
     * Returns the English text when BookLang.en() is true and the German text otherwise; since it
     * is evaluated on each call, titles follow the current language setting.
     */
    private static Component t(String de, String en) {
        return Component.m_237113_(BookLang.en() ? en : de);
    }

    /** Arkane Werkbank: 3x3 shaped/shapeless grid + research requirement. */
    static class ArcaneCategory implements IRecipeCategory<ArcaneRecipe> {
        /**
         * Created once in the constructor and reused for every recipe this category draws.
         */
        private final IDrawable background;
        private final IDrawable icon;
        private final IDrawable slot;

        ArcaneCategory(IGuiHelper gui) {
            // A blank 150x72 area; all slot and text coordinates below are chosen to fit inside
            // it.
            this.background = gui.createBlankDrawable(150, 72);
            this.icon = gui.createDrawableIngredient(VanillaTypes.ITEM_STACK,
                    new ItemStack(ModBlocks.ARCANE_WORKBENCH.get()));
            this.slot = gui.getSlotDrawable();
        }

        @Override
        public RecipeType<ArcaneRecipe> getRecipeType() {
            return ARCANE;
        }

        @Override
        public Component getTitle() {
            return t("Arkane Werkbank", "Arcane Workbench");
        }

        @Override
        public IDrawable getBackground() {
            return background;
        }

        @Override
        public IDrawable getIcon() {
            return icon;
        }

        @Override
        public void setRecipe(IRecipeLayoutBuilder b, ArcaneRecipe r, IFocusGroup focuses) {
            List<Ingredient> ings = r.m_7527_();
            // The width defaults to 3 for non-shaped recipes, and shaped ones use their own width
            // so that rows wrap correctly.
            int w = 3;
            if (r.inner() instanceof IShapedRecipe<?> shaped) w = shaped.getRecipeWidth();
            // At most nine ingredients are placed. With w=3, i=4 gives col 1, row 1, so the slot
            // sits at (19, 19); with a shaped width of 2, i=2 wraps to col 0, row 1 at (1, 19).
            for (int i = 0; i < ings.size() && i < 9; i++) {
                int col = i % w, row = i / w;
                b.addSlot(RecipeIngredientRole.INPUT, 1 + col * 18, 1 + row * 18)
                        .setBackground(slot, -1, -1).addIngredients(ings.get(i));
            }
            // For a 3-wide layout this pads the grid up to nine empty framed slots, so shapeless
            // and short recipes still show a full 3x3. Narrower shaped grids get no padding.
            for (int i = ings.size(); i < 9 && w == 3; i++) {
                b.addSlot(RecipeIngredientRole.INPUT, 1 + (i % 3) * 18, 1 + (i / 3) * 18)
                        .setBackground(slot, -1, -1);
            }
            // The output sits at x 95, right of the arrow drawn at 62, and the wood wand shown
            // below it marks the tool the recipe needs.
            b.addSlot(RecipeIngredientRole.OUTPUT, 95, 19).setBackground(slot, -1, -1)
                    .addItemStack(r.m_8043_(Minecraft.m_91087_().f_91073_.m_9598_()));
            b.addSlot(RecipeIngredientRole.CATALYST, 95, 45)
                    .addItemStack(new ItemStack(ModItems.WAND_WOOD.get()));
        }

        @Override
        public void draw(ArcaneRecipe r, IRecipeSlotsView view, GuiGraphics g, double mx, double my) {
            JeiDraw.arrow(g, 62, 23);
            // Mana cost text goes to the right of the wand slot at (115, 49).
            g.m_280056_(Minecraft.m_91087_().f_91062_, r.mana() + " Mana", 115, 49, 0xFF3A6EE0, false);
            // The research line spans the full 150 width at y 64, inside the 72-high background.
            JeiDraw.research(g, r.research(), 0, 64, 150);
        }
    }

    /** Alchemie: catalyst + Aspekte = Ergebnisitem. */
    static class AlchemyCategory implements IRecipeCategory<AlchemyRecipe> {
        private final IDrawable background;
        private final IDrawable icon;
        private final IDrawable slot;

        AlchemyCategory(IGuiHelper gui) {
            this.background = gui.createBlankDrawable(150, 66);
            this.icon = gui.createDrawableIngredient(VanillaTypes.ITEM_STACK,
                    new ItemStack(ModBlocks.ALCHEMY_CAULDRON.get()));
            this.slot = gui.getSlotDrawable();
        }

        @Override
        public RecipeType<AlchemyRecipe> getRecipeType() {
            return ALCHEMY;
        }

        @Override
        public Component getTitle() {
            return t("Alchemie", "Alchemy");
        }

        @Override
        public IDrawable getBackground() {
            return background;
        }

        @Override
        public IDrawable getIcon() {
            return icon;
        }

        @Override
        public void setRecipe(IRecipeLayoutBuilder b, AlchemyRecipe r, IFocusGroup focuses) {
            // The catalyst ingredient is the only item input, and the cauldron slot below it is
            // shown as the station.
            b.addSlot(RecipeIngredientRole.INPUT, 5, 5).setBackground(slot, -1, -1)
                    .addIngredients(r.catalyst());
            b.addSlot(RecipeIngredientRole.CATALYST, 5, 29)
                    .addItemStack(new ItemStack(ModBlocks.ALCHEMY_CAULDRON.get()));
            b.addSlot(RecipeIngredientRole.OUTPUT, 125, 17).setBackground(slot, -1, -1)
                    .addItemStack(r.result());
        }

        @Override
        public void draw(AlchemyRecipe r, IRecipeSlotsView view, GuiGraphics g, double mx, double my) {
            // The aspect arguments (30, 5, 4) must match those in getTooltipStrings, or hovering
            // would report the wrong aspect.
            JeiDraw.aspects(g, r.aspects(), 30, 5, 4);
            JeiDraw.arrow(g, 100, 21);
            JeiDraw.research(g, r.research(), 0, 58, 150);
        }

        @Override
        public List<Component> getTooltipStrings(AlchemyRecipe r, IRecipeSlotsView view, double mx, double my) {
            // When the mouse is not over an aspect, aspectTooltip yields null and the category
            // shows no extra tooltip.
            String s = JeiDraw.aspectTooltip(r.aspects(), mx, my, 30, 5, 4);
            return s == null ? List.of() : List.of(Component.m_237113_(s));
        }
    }

    /** Infusions-Ritual: Zentrum + Pedestals (kreisfoermig) → Ergebnis. */
    static class InfusionCategory implements IRecipeCategory<InfusionRecipe> {
        private final IDrawable background;
        private final IDrawable icon;
        private final IDrawable slot;

        InfusionCategory(IGuiHelper gui) {
            this.background = gui.createBlankDrawable(160, 104);
            this.icon = gui.createDrawableIngredient(VanillaTypes.ITEM_STACK,
                    new ItemStack(ModBlocks.INFUSION_ALTAR.get()));
            this.slot = gui.getSlotDrawable();
        }

        @Override
        public RecipeType<InfusionRecipe> getRecipeType() {
            return INFUSION;
        }

        @Override
        public Component getTitle() {
            return t("Infusion", "Infusion");
        }

        @Override
        public IDrawable getBackground() {
            return background;
        }

        @Override
        public IDrawable getIcon() {
            return icon;
        }

        @Override
        public void setRecipe(IRecipeLayoutBuilder b, InfusionRecipe r, IFocusGroup focuses) {
            // The center item sits at (36, 36), and pedestal slots are placed on a circle of
            // radius 30 around it.
            int cx = 36, cy = 36;
            b.addSlot(RecipeIngredientRole.INPUT, cx, cy).setBackground(slot, -1, -1)
                    .addIngredients(r.center());
            int count = r.pedestals().size();
            for (int i = 0; i < count; i++) {
                // Subtracting pi/2 starts the circle at the top and runs clockwise. With four
                // pedestals: i=0 gives (36, 6), i=1 gives (66, 36), i=2 gives (36, 66) and i=3
                // gives (6, 36). With none, the loop never runs, so the division by count is never
                // reached.
                double angle = 2 * Math.PI * i / count - Math.PI / 2;
                int px = cx + (int) Math.round(Math.cos(angle) * 30);
                int py = cy + (int) Math.round(Math.sin(angle) * 30);
                b.addSlot(RecipeIngredientRole.INPUT, px, py).setBackground(slot, -1, -1)
                        .addIngredients(r.pedestals().get(i));
            }
            // The output is at x 136, right of the arrow drawn at 106.
            b.addSlot(RecipeIngredientRole.OUTPUT, 136, 36).setBackground(slot, -1, -1)
                    .addItemStack(r.result());
        }

        @Override
        public void draw(InfusionRecipe r, IRecipeSlotsView view, GuiGraphics g, double mx, double my) {
            JeiDraw.arrow(g, 106, 40);
            JeiDraw.aspects(g, r.aspects(), 76, 2, 4);
            Font font = Minecraft.m_91087_().f_91062_;
            g.m_280056_(font, r.mana() + " Mana", 104, 60, 0xFF3A6EE0, false);
            // The instability line is drawn only for a positive value, so recipes without
            // instability leave that row empty.
            if (r.instability() > 0) {
                g.m_280056_(font, (BookLang.en() ? "Instability +" : "Instabilität +") + r.instability(),
                        76, 72, 0xFFB03A6A, false);
            }
            // The research line uses this category's wider 160 background at y 94.
            JeiDraw.research(g, r.research(), 0, 94, 160);
        }

        @Override
        public List<Component> getTooltipStrings(InfusionRecipe r, IRecipeSlotsView view, double mx, double my) {
            // It uses the same aspect coordinates (76, 2, 4) as draw, so the hover areas line up
            // with the icons.
            String s = JeiDraw.aspectTooltip(r.aspects(), mx, my, 76, 2, 4);
            return s == null ? List.of() : List.of(Component.m_237113_(s));
        }
    }
}
