/*
 * Tests that four knowledge items change the player's arcane data when used from the main hand.
 * Each test boots a fresh game, and use() puts a stack in the main hand, fires one use, ticks once
 * and returns only the messages added during that use. Results are read back through data() and
 * hand(), and passing hand() to use() again uses the same leftover stack a second time.
 */
package com.zalrenix.arkanum.item;

import static org.junit.jupiter.api.Assertions.*;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.registry.ModItems;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.main.Game;
import net.minecraft.client.main.Main;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Lost page, archmage folio, heart of the void and spell formula, used from the main hand. */
class KnowledgeItemsTest {
    @TempDir Path dir;
    Game game;

    /**
     * Each test gets its own game rooted in the JUnit temporary directory, so player data never
     * carries over between tests.
     */
    @BeforeEach void boot() throws Exception { game = Main.boot(dir); }

    /**
     * orElseThrow fails the test at once if the player has no arcane data attached.
     */
    ArcanePlayerData data() { return ArcanePlayerData.get(game.player()).orElseThrow(); }
    static String tr(String key, Object... args) { return ModLang.tr(key, args).getString(); }
    ItemStack hand() { return game.player().m_21120_(InteractionHand.MAIN_HAND); }

    /** Puts the stack in the main hand, uses it, and returns what the player was told. */
    List<String> use(ItemStack stack) {
        game.player().m_21008_(InteractionHand.MAIN_HAND, stack);
        // Remembering the log size before the use lets the returned sublist hold only this use's
        // messages.
        int from = game.told().size();
        game.useItem(InteractionHand.MAIN_HAND);
        // One tick lets messages and changes queued by the use arrive before the log is read.
        game.tick(1);
        // copyOf detaches the result from the live log, which later uses keep appending to.
        return List.copyOf(game.told().subList(from, game.told().size()));
    }

    @Test void lostPagesRevealMissingLore() {
        // Pages 1 to 11 are marked known as both flag and research, so page 12 is the only one
        // left to reveal.
        for (int i = 1; i <= 11; i++) { data().addFlag("lore:" + i); data().addResearch("lore_" + i); }
        List<String> told = use(new ItemStack(ModItems.LOST_PAGE.get(), 2));
        assertEquals(List.of(tr("msg.page.fragment", 12), "Research complete: The Last Leaf"), told);
        assertTrue(data().hasFlag("lore:12") && data().hasResearch("lore_12"));
        assertEquals(3, data().getKnowledge());
        // Only one of the two pages is consumed per use.
        assertEquals(1, hand().m_41613_());
        // With every page known: 2 knowledge, and the page is still used up.
        assertEquals(List.of("[action bar] " + tr("msg.page.nothing_new")), use(hand()));
        // The second page, with nothing new to reveal, still adds 2 knowledge: 3 + 2 = 5.
        assertEquals(5, data().getKnowledge());
        assertTrue(hand().m_41619_());
    }

    @Test void folioAndHeartOfTheVoid() {
        use(new ItemStack(ModItems.ARCHMAGE_FOLIO.get()));
        assertEquals(40, data().getKnowledge());
        assertTrue(hand().m_41619_());

        // Instability is set first so the heart's reset to 0 can be seen.
        data().setInstability(30f);
        assertEquals(List.of(tr("msg.heart.used")), use(new ItemStack(ModItems.HEART_OF_VOID.get(), 2)));
        // The heart adds 50 knowledge on top of the folio's 40.
        assertEquals(90, data().getKnowledge());
        assertEquals(0f, data().getInstability());
        assertTrue(data().hasFlag("void_heart"));
        assertEquals(1, hand().m_41613_());
        // Once per player: the second heart is refused and kept.
        assertEquals(List.of("[action bar] " + tr("msg.heart.already")), use(hand()));
        assertEquals(90, data().getKnowledge());
        assertEquals(1, hand().m_41613_());
    }

    @Test void spellFormulaTeachesItsSpellOnce() {
        // The first formula teaches the spell at level 1, selects it and is used up.
        assertEquals(List.of(tr("msg.research.spell_learned", ModLang.spell("heilung"))), use(SpellFormulaItem.create("heilung")));
        assertEquals(1, data().getSpellLevel("heilung"));
        assertEquals("heilung", data().getSelectedSpell());
        assertTrue(hand().m_41619_());
        // Reads the client-side copy, so this also checks that the change was synced.
        assertTrue(com.zalrenix.arkanum.client.ClientData.PLAYER.knowsSpell("heilung"), "synced to the client");

        assertEquals(List.of("[action bar] " + tr("msg.formula.known", ModLang.spell("heilung"))), use(SpellFormulaItem.create("heilung")));
        assertEquals(1, hand().m_41613_(), "a known spell's formula is kept");
        // A formula for a spell the server does not define does nothing.
        assertEquals(List.of(), use(SpellFormulaItem.create("no_such_spell")));
        assertFalse(data().knowsSpell("no_such_spell"));
        assertEquals(1, hand().m_41613_());
    }
}
