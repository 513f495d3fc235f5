/*
 * Drives a booted game through the client's key bindings, screens and packets to check three
 * things: choosing the wand's spell, what the spell temple does to the wand, and what the ritual
 * temple does to the player's spells. Each test calls boot first, which sets the fields g and d
 * that every later step reads. Server replies are checked against the newest line the game
 * reports, via last(), and are compared with text built from ModLang keys. Mana, knowledge and
 * aspect amounts are traced from known starting values by subtracting the costs that SpellManager
 * reports.
 */
package com.zalrenix.arkanum.spell;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants;
import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.block.ResearchTableBlock;
import com.zalrenix.arkanum.client.ClientSetup;
import com.zalrenix.arkanum.data.DefinitionStore;
import com.zalrenix.arkanum.data.SpellDefinition;
import com.zalrenix.arkanum.item.WandItem;
import com.zalrenix.arkanum.network.ModNetwork;
import com.zalrenix.arkanum.network.ServerActionPacket;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.registry.ModBlocks;
import com.zalrenix.arkanum.registry.ModItems;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Game;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.properties.BedPart;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Choosing the wand's spell, the spell temple and the ritual temple, driven by the client's packets. */
class SpellTempleTest {
    /**
     * JUnit gives each test a fresh directory, so each boot starts a new world with no data left
     * over from another test.
     */
    @TempDir Path dir;
    /**
     * Both fields stay null until boot runs, so last(), the assertions and the data setup all
     * depend on boot being called first.
     */
    Game g; ArcanePlayerData d;
    /**
     * Temple position shared by the temple tests; the "too far" check offsets it by 5 in x, and
     * the ritual pillars sit 3 blocks from it on each horizontal axis.
     */
    static final BlockPos TEMPLE = new BlockPos(0, 64, 3);

    /**
     * Boots the game and fetches the player's arcane data; orElseThrow fails the test at once if
     * the player has none. It puts a new wand holding the given mana in the main hand and returns
     * that stack. Tests read the returned stack after sending packets, so they rely on it being
     * the stack the server changes.
     */
    private ItemStack boot(java.util.function.Supplier<net.minecraft.world.item.Item> wandItem, float mana) {
        g = Main.boot(dir);
        g.player().m_7678_(0.5, 64, 0.5, 0, 0);
        d = ArcanePlayerData.get(g.player()).orElseThrow();
        ItemStack wand = new ItemStack(wandItem.get());
        WandItem.setMana(wand, mana);
        g.player().m_21008_(InteractionHand.MAIN_HAND, wand);
        return wand;
    }

    /**
     * Takes the newest reported line and strips the action-bar prefix so it can be compared with
     * translated text; it throws if nothing has been reported yet.
     */
    private String last() { return g.told().get(g.told().size() - 1).replace("[action bar] ", ""); }
    /**
     * Reads the server's spell table; it gives null for an unknown id, and callers then fail on
     * their first use of the result.
     */
    private static SpellDefinition def(String id) { return DefinitionStore.SERVER.spells.get(id); }

    /** The open screen's texts, drawn with the mouse at (mx, my), each at where it is drawn (tooltips at the mouse). */
    private static Map<String, int[]> drawn(Screen screen, int mx, int my) {
        // The map keeps insertion order, and putIfAbsent keeps the first position at which a text
        // is drawn, so a label drawn twice reports its earliest spot.
        Map<String, int[]> out = new LinkedHashMap<>();
        // Renders the screen into a graphics object that records instead of drawing. One override
        // stores each plain string at its own x and y. The other stores each tooltip line at the
        // mouse position, which lets the caller find a tooltip by probing mouse positions.
        screen.m_88315_(new GuiGraphics(Minecraft.m_91087_(), null) {
            @Override public int m_280056_(Font f, String s, int x, int y, int c, boolean sh) { out.putIfAbsent(s, new int[] {x, y}); return 0; }
            @Override public void m_280666_(Font f, List<Component> lines, int x, int y) { lines.forEach(l -> out.putIfAbsent(l.getString(), new int[] {mx, my})); }
        }, mx, my, 0f);
        return out;
    }

    @Test void cycleKeyMovesTheSelectionAndTheGrimoireSelects() {
        ItemStack wand = boot(ModItems.WAND_ARCANE, 0);
        WandItem.setSpells(wand, List.of("arkanes_geschoss", "heilung", "irrlicht"));
        for (String s : List.of("arkanes_geschoss", "heilung", "irrlicht")) d.setSpellLevel(s, 1);
        g.tick(1);
        // One press and release moves the selection forward one place: from arkanes_geschoss, at
        // index 0, to heilung, at index 1. Both the wand stack and the player data must show the
        // new choice.
        ClientSetup.CYCLE_SPELL.press(); ClientSetup.CYCLE_SPELL.release();
        g.tick(1);
        assertEquals("heilung", WandItem.getSelectedSpell(wand));
        assertEquals("heilung", d.getSelectedSpell());
        // The key state is set through a static call that the assertion message calls shift. The
        // finally block clears it even if the tick throws, so the key is not left held for other
        // tests.
        InputConstants.setKeyDown(340, true);
        try {
            // Two backward presses starting from heilung: it moves to arkanes_geschoss at index 0,
            // then wraps around to irrlicht, the last of the three.
            ClientSetup.CYCLE_SPELL.press(); ClientSetup.CYCLE_SPELL.press();
            g.tick(1);
        } finally { InputConstants.setKeyDown(340, false); }
        assertEquals("irrlicht", WandItem.getSelectedSpell(wand), "shift goes backward and wraps around");
        // The grimoire of a research table: its Spells tab, the spell's row, then its Select button.
        BlockPos table = g.player().m_20183_().m_7918_(2, 0, 0);
        // A research table takes two blocks. The foot faces north, and the head goes at the offset
        // given by toHead(NORTH) with its PART set to HEAD. Flag 3 is passed on both placements.
        var foot = ModBlocks.RESEARCH_TABLE.get().m_49966_().m_61124_(ResearchTableBlock.FACING, Direction.NORTH);
        g.overworld().m_7731_(table, foot, 3);
        g.overworld().m_7731_(table.m_121945_(ResearchTableBlock.toHead(Direction.NORTH)), foot.m_61124_(ResearchTableBlock.PART, BedPart.HEAD), 3);
        g.useItemOn(table, Direction.UP, InteractionHand.MAIN_HAND);
        g.tick(1);
        Screen screen = Minecraft.m_91087_().f_91080_;
        // Probes the screen on a 3-pixel grid until a draw at that mouse spot produces "Spells",
        // then clicks there; the labelled break leaves both loops. If nothing is found, no click
        // happens and the row lookup below fails with a null.
        tab: for (int x = 0; x < screen.f_96543_; x += 3) for (int y = 0; y < screen.f_96544_; y += 3)
            if (drawn(screen, x, y).containsKey("Spells")) { screen.m_6375_(x, y, 0); break tab; }
        // A level-1 spell's row is drawn as its display name followed by " I". The spot where that
        // text is drawn serves as the click point, and the same is done for the Select button.
        int[] row = drawn(screen, 0, 0).get(def("arkanes_geschoss").name(true) + " I");
        screen.m_6375_(row[0], row[1], 0);
        int[] select = drawn(screen, 0, 0).get("Select");
        screen.m_6375_(select[0], select[1], 0);
        g.tick(1);
        assertEquals("arkanes_geschoss", WandItem.getSelectedSpell(wand));
        // The screen shows "Active ★" only after the tick, once the server's change has come back
        // to the client.
        assertTrue(drawn(screen, 0, 0).containsKey("Active ★"), "the screen shows it active once the server synced it");
        // Selecting a spell the wand does not hold is refused with the not_in_wand message, and
        // the earlier selection stays.
        ModNetwork.toServer(ServerActionPacket.select("sprung"));
        g.tick(1);
        assertEquals(ModLang.tr("msg.spell.not_in_wand", ModLang.spell("sprung")).getString(), last());
        assertEquals("arkanes_geschoss", WandItem.getSelectedSpell(wand));
    }

    @Test void spellTempleInscribesErasesAndEngravesGlyphs() {
        ItemStack wand = boot(ModItems.WAND_WOOD, 100);
        g.overworld().m_46597_(TEMPLE, ModBlocks.SPELL_TEMPLE.get().m_49966_());
        for (String s : List.of("arkanes_geschoss", "heilung", "irrlicht")) d.setSpellLevel(s, 1);
        // The temple here is 5 blocks off the real one, so the server replies with the "far"
        // message, takes no mana and inscribes nothing.
        ModNetwork.toServer(ServerActionPacket.inscribe("arkanes_geschoss", TEMPLE.m_7918_(5, 0, 0)));
        assertEquals(ModLang.tr("msg.temple.far").getString(), last());
        assertTrue(WandItem.getSpells(wand).isEmpty());

        ModNetwork.toServer(ServerActionPacket.inscribe("arkanes_geschoss", TEMPLE));
        // mana tracks the expected wand mana: it starts at 100 and each accepted inscription
        // subtracts that spell's inscribeCost.
        float mana = 100 - SpellManager.inscribeCost(def("arkanes_geschoss"));
        assertEquals(mana, WandItem.getMana(wand), 1e-4);
        assertEquals("arkanes_geschoss", WandItem.getSelectedSpell(wand), "the first spell becomes the selection");
        ModNetwork.toServer(ServerActionPacket.inscribe("heilung", TEMPLE));
        mana -= SpellManager.inscribeCost(def("heilung"));
        ModNetwork.toServer(ServerActionPacket.inscribe("irrlicht", TEMPLE));
        // The third inscription is refused because the wand has only two slots. Mana still equals
        // 100 minus the two costs, so the refusal took nothing.
        assertEquals(ModLang.tr("msg.temple.full", 2).getString(), last(), "a tier-1 wand has two slots");
        assertEquals(List.of("arkanes_geschoss", "heilung"), WandItem.getSpells(wand));
        assertEquals(mana, WandItem.getMana(wand), 1e-4);

        // glyphs: the research first, then the costs
        ModNetwork.toServer(ServerActionPacket.addGlyph("heilung", "macht", TEMPLE));
        // With no zauberpraegung research, adding a glyph is refused before any cost is checked.
        assertEquals(ModLang.tr("msg.glyph.need_research").getString(), last());
        d.addResearch("zauberpraegung");
        SpellDefinition heal = def("heilung");
        int k = SpellManager.glyphKnowledgeCost(heal), a = SpellManager.glyphAspectCost(heal);
        // The player gets one more knowledge and two more aspect points than the costs, so exact
        // leftovers of 1 and 2 prove that exactly the costs were charged.
        d.addKnowledge(k + 1); d.addAspectPoints(heal.element(), a + 2);
        ModNetwork.toServer(ServerActionPacket.addGlyph("heilung", "macht", TEMPLE));
        assertEquals(List.of(SpellGlyph.byId("macht")), WandItem.getGlyphs(wand, "heilung"));
        assertEquals(1, d.getKnowledge());
        // The aspect points drop to 2 only when the element is a registered aspect; otherwise the
        // full a + 2 is left, as this expectation allows.
        assertEquals(DefinitionStore.SERVER.aspects.containsKey(heal.element()) ? 2 : a + 2, d.getAspectPoints(heal.element()));
        // A glyph also drains the fixed GLYPH_MANA from the wand, on top of the inscription costs
        // counted in mana.
        assertEquals(mana - SpellManager.GLYPH_MANA, WandItem.getMana(wand), 1e-4);
        ModNetwork.toServer(ServerActionPacket.addGlyph("heilung", "weite", TEMPLE));
        // A second glyph on the same spell is refused with the "full" message for 1 slot.
        assertEquals(ModLang.tr("msg.glyph.full", 1).getString(), last(), "one glyph slot on a single spell below wand tier 4");
        ModNetwork.toServer(ServerActionPacket.clearGlyphs("heilung", TEMPLE));
        assertTrue(WandItem.getGlyphs(wand, "heilung").isEmpty());

        ModNetwork.toServer(ServerActionPacket.select("heilung"));
        assertEquals("heilung", WandItem.getSelectedSpell(wand));
        // Erasing removes only arkanes_geschoss; heilung stays as the wand's single spell, and the
        // erased message names the removed spell.
        ModNetwork.toServer(ServerActionPacket.erase("arkanes_geschoss", TEMPLE));
        assertEquals(List.of("heilung"), WandItem.getSpells(wand));
        assertEquals(ModLang.tr("msg.temple.erased", ModLang.spell("arkanes_geschoss")).getString(), last());
    }

    @Test void ritualTempleWithFourPillarsFusesAndRaisesSpells() {
        boot(ModItems.WAND_WOOD, 0);
        var level = g.overworld();
        level.m_46597_(TEMPLE, ModBlocks.RITUAL_TEMPLE.get().m_49966_());
        // Three pillars go 3 blocks out along +x, -x and +z; the fourth, at -z, is placed only
        // after the first attempt has failed.
        for (BlockPos p : List.of(TEMPLE.m_7918_(3, 0, 0), TEMPLE.m_7918_(-3, 0, 0), TEMPLE.m_7918_(0, 0, 3)))
            level.m_46597_(p, ModBlocks.TEMPLE_PILLAR.get().m_49966_());
        d.addResearch("zauberkombination"); d.addResearch("zauberverbesserung");
        d.setSpellLevel("arkanes_geschoss", 1); d.setSpellLevel("flammenring", 1);
        SpellDefinition combo = SpellManager.findCombo(DefinitionStore.SERVER, "arkanes_geschoss", "flammenring");
        assertNotNull(combo, "the data has the fused spell");
        int kc = SpellManager.comboKnowledgeCost(combo), ac = SpellManager.comboAspectCost(combo);
        // The player gets 20 knowledge above the fusion cost, so exactly 20 remains if the fusion
        // charges kc.
        d.addKnowledge(kc + 20);
        for (String s : List.of("arkanes_geschoss", "flammenring")) d.addAspectPoints(def(s).element(), ac + 10);

        ModNetwork.toServer(ServerActionPacket.combineSpells("arkanes_geschoss", "flammenring", TEMPLE));
        // With three pillars the fusion is refused with the message asking for 4, and the fused
        // spell stays unknown.
        assertEquals(ModLang.tr("msg.temple.need_pillars", 4).getString(), last());
        assertFalse(d.knowsSpell(combo.id()));

        level.m_46597_(TEMPLE.m_7918_(0, 0, -3), ModBlocks.TEMPLE_PILLAR.get().m_49966_());
        // The pair is sent in reverse order here, yet the fusion still works, so the pair's order
        // does not decide which combo is found.
        ModNetwork.toServer(ServerActionPacket.combineSpells("flammenring", "arkanes_geschoss", TEMPLE));
        assertTrue(d.knowsSpell(combo.id()));
        assertEquals(20, d.getKnowledge());
        assertTrue(d.getInstability() > 0);

        // At rank 1, upgrading from level 1 to 2 is allowed and costs upgradeKnowledgeCost for
        // level 1, which is taken from the remaining 20.
        d.setTier(1);
        ModNetwork.toServer(ServerActionPacket.upgrade("arkanes_geschoss", TEMPLE));
        assertEquals(2, d.getSpellLevel("arkanes_geschoss"));
        assertEquals(20 - SpellManager.upgradeKnowledgeCost(def("arkanes_geschoss"), 1), d.getKnowledge());
        ModNetwork.toServer(ServerActionPacket.upgrade("arkanes_geschoss", TEMPLE));
        // A second upgrade, to level 3, hits the rank limit and leaves the level at 2.
        assertEquals(ModLang.tr("msg.spell.tier_limit").getString(), last(), "rank 1 allows level 2");
        assertEquals(2, d.getSpellLevel("arkanes_geschoss"));
    }
}
