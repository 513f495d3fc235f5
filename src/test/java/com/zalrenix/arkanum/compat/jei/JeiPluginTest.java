/*
 * Boots a game whose launcher acts as JEI and inspects what the mod's plugin registered with it:
 * categories, ingredients, recipes, catalysts and info pages. The first test checks that these
 * registrations agree with the server's recipe manager and the client DefinitionStore. It then
 * loads an extra combination spell on the server, posts OnDatapackSyncEvent and checks after a
 * tick that JEI gains it without listing any spell twice. The second test lays out every recipe
 * page through JeiRecipePage, checks the slot bounds, and then checks the exact slots and text of
 * one infusion recipe. Both tests tick once after boot so the definitions reach the client.
 */
package com.zalrenix.arkanum.compat.jei;

import static org.junit.jupiter.api.Assertions.*;

import com.zalrenix.arkanum.data.DefinitionStore;
import com.zalrenix.arkanum.recipe.InfusionRecipe;
import com.zalrenix.arkanum.registry.ModBlocks;
import com.zalrenix.arkanum.registry.ModItems;
import com.zalrenix.arkanum.registry.ModRecipes;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.client.main.Game;
import net.minecraft.client.main.JeiHost;
import net.minecraft.client.main.JeiRecipePage;
import net.minecraft.client.main.Main;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.OnDatapackSyncEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The launcher plays JEI; the plugin's categories, spell ingredient, recipes, catalysts, info pages and late additions. */
class JeiPluginTest {
    @TempDir Path dir;

    static Set<String> spellIds(JeiHost jei) {
        // Casts each spell ingredient to SpellStack and keeps its id; a set hides duplicates,
        // which is why the tests compare sizes separately.
        return jei.ingredients(JeiSpells.SPELL).stream().map(s -> ((JeiSpells.SpellStack) s).id()).collect(Collectors.toSet());
    }

    @Test
    void pluginRegistersEverythingAndAddsLateDefinitions() {
        Game game = Main.boot(dir);
        game.tick(1); // the definitions arrive on the client
        JeiHost jei = game.jei();
        // Categories are compared in order, by the path of each recipe type's uid.
        assertEquals(1, jei.plugins.size());
        assertEquals(List.of("arcane_crafting", "alchemy", "infusion", "spell_combination", "ritual", "spell_learning", "conversion"),
                jei.categories.stream().map(c -> c.getRecipeType().getUid().m_135815_()).toList());
        // Every recipe list and catalyst belongs to a registered category.
        Set<RecipeType<?>> types = jei.categories.stream().map(c -> c.getRecipeType()).collect(Collectors.toSet());
        // A recipe list or catalyst under a type with no category would have nowhere to show, so
        // every key must be a registered type.
        for (RecipeType<?> t : jei.recipes.keySet()) assertTrue(types.contains(t), t.toString());
        for (JeiHost.Catalyst c : jei.catalysts) assertTrue(types.contains(c.recipeType()), c.toString());

        // The recipes the client got from the server, each of the three types.
        RecipeManager rm = game.server().getRecipeManager();
        // Each of the three lists must equal what the server's recipe manager holds for that type,
        // including order.
        assertEquals(rm.m_44013_(ModRecipes.ARCANE_TYPE.get()), jei.recipes(ArkanumJeiPlugin.ARCANE));
        assertEquals(rm.m_44013_(ModRecipes.ALCHEMY_TYPE.get()), jei.recipes(ArkanumJeiPlugin.ALCHEMY));
        assertEquals(rm.m_44013_(ModRecipes.INFUSION_TYPE.get()), jei.recipes(ArkanumJeiPlugin.INFUSION));
        assertFalse(jei.recipes(ArkanumJeiPlugin.ALCHEMY).isEmpty());
        // Exactly 28 ritual entries are expected, so changing the ritual definitions changes this
        // number.
        assertEquals(28, jei.recipes(JeiExtras.RITUALS).size());
        // The infusion catalysts are the altar first and then the pedestal.
        assertEquals(List.of(ModBlocks.INFUSION_ALTAR.get().m_5456_(), ModBlocks.PEDESTAL.get().m_5456_()),
                jei.catalysts.stream().filter(c -> c.recipeType() == ArkanumJeiPlugin.INFUSION).map(c -> c.stack().m_41720_()).toList());
        // An info page showing its raw key would start with arkanum.jei.info, so this proves the
        // text was read from the language file.
        assertTrue(jei.infoPages.stream().anyMatch(i -> i.type() == VanillaTypes.ITEM_STACK && i.text().get(0).getString().length() > 0
                && !i.text().get(0).getString().startsWith("arkanum.jei.info")), "info pages read from the language file");

        // JEI has every synced spell once, every combo spell as a combination and every other one as a learn page.
        DefinitionStore c = DefinitionStore.CLIENT;
        assertEquals(c.spells.keySet(), spellIds(jei));
        assertEquals(c.spells.size(), jei.ingredients(JeiSpells.SPELL).size(), "no spell twice");
        // isCombo splits the spells: combos become combination recipes and the rest become learn
        // pages, so the two counts add up to the spell total.
        long combos = c.spells.values().stream().filter(s -> s.isCombo()).count();
        assertEquals(combos, jei.recipes(JeiExtras.COMBOS).size());
        assertEquals(c.spells.size() - combos, jei.recipes(JeiSpells.LEARN).size());

        // A reload brings a new combination spell: it reaches the running JEI once.
        Map<String, String> spells = new HashMap<>(DefinitionStore.SERVER.raw.get(DefinitionStore.SPELLS));
        // Copies the server's raw spell JSON, clones elementarsturm as test_fusion and inserts a
        // combo list after its first brace, making it a combination of two existing spells.
        spells.put("test_fusion", spells.get("elementarsturm").replace("{", "{\"combo\":[\"flammenring\",\"frostbann\"],"));
        DefinitionStore.SERVER.load(DefinitionStore.SPELLS, spells);
        // The load alone changes only the server store; posting the sync event and then ticking
        // carries the new spell to the client and into the running JEI.
        MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(game.server().m_6846_(), null));
        game.tick(1);
        assertTrue(spellIds(jei).contains("test_fusion"));
        // c is the same client store read again, so its size already counts the new spell, and
        // matching the ingredient count shows nothing was added twice.
        assertEquals(c.spells.size(), jei.ingredients(JeiSpells.SPELL).size(), "no spell twice");
        assertEquals(combos + 1, jei.recipes(JeiExtras.COMBOS).size());
        assertTrue(jei.recipes(JeiExtras.COMBOS).stream().anyMatch(e -> ((JeiExtras.ComboEntry) e).combo().equals("test_fusion")));
    }

    /** The pages' rules: every registered recipe's page lays out inside its category's page; the infusion ring, costs and research as drawn. */
    @Test @SuppressWarnings({"unchecked", "rawtypes"})
    void everyRecipePageFitsAndShowsItsCosts() {
        Game game = Main.boot(dir);
        game.tick(1);
        JeiHost jei = game.jei();
        // Counts every page laid out across all categories.
        int pages = 0;
        for (IRecipeCategory c : jei.categories)
            for (Object r : jei.recipes(c.getRecipeType())) {
                JeiRecipePage page = JeiRecipePage.show(c, r);
                for (JeiRecipePage.Slot s : page.slots)
                    assertTrue(s.x >= 0 && s.y >= 0 && s.x + 16 <= page.background.getWidth() && s.y + 16 <= page.background.getHeight(),
                            c.getTitle().getString() + " " + r + " " + s);
                pages++;
            }
        // More than 28 pages means more than the rituals alone were laid out.
        assertTrue(pages > 28, "rituals, spells and the recipes: " + pages);
        // Picks the infusion recipe whose result is the void eye.
        InfusionRecipe eye = (InfusionRecipe) jei.recipes(ArkanumJeiPlugin.INFUSION).stream()
                .filter(r -> ((InfusionRecipe) r).result().m_41720_() == ModItems.VOID_EYE.get()).findFirst().orElseThrow();
        IRecipeCategory infusion = jei.categories.stream().filter(c -> c.getRecipeType() == ArkanumJeiPlugin.INFUSION).findFirst().orElseThrow();
        JeiRecipePage page = JeiRecipePage.show(infusion, eye);
        // The center, then the four pedestals clockwise from the top on a 30 px ring, then the result.
        assertEquals(List.of("INPUT@36,36[1 arkanum:void_ingot]", "INPUT@36,6[1 arkanum:arcane_dust]", "INPUT@66,36[1 arkanum:star_dust]",
                "INPUT@36,66[1 arkanum:arcane_dust]", "INPUT@6,36[1 arkanum:star_dust]", "OUTPUT@136,36[1 arkanum:void_eye]"),
                page.slots.stream().map(Object::toString).toList());
        // The page text in drawn order, ending with the mana cost, the instability change and the
        // required research.
        assertEquals(List.of("◎", "8", "⌘", "4", "50 Mana", "Instability +2", "Research: The Arcanum"), page.text);
    }
}
