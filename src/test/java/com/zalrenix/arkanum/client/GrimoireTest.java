/*
 * Drives a booted game through its player and checks the mod's client screens by rendering them
 * and reading back the text they draw. Each test gets a fresh game booted in a JUnit temporary
 * directory. draw renders the current screen once at a given mouse position and returns its text,
 * hoverAll sweeps a grid of positions to collect tooltips, and clickWhere sweeps until a tooltip
 * appears and clicks there. The first test opens the grimoire, unlocks a chapter by command,
 * toggles the language through the client config and opens the discoveries page. The second places
 * a two-block research table, opens it and then walks away from it.
 */
package com.zalrenix.arkanum.client;

import static org.junit.jupiter.api.Assertions.*;

import com.zalrenix.arkanum.ClientConfig;
import com.zalrenix.arkanum.block.ResearchTableBlock;
import com.zalrenix.arkanum.client.screen.GrimoireScreen;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.registry.ModBlocks;
import com.zalrenix.arkanum.registry.ModItems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Game;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The grimoire's screen, its handbook chapters gated by research, the table's research page and the DE/EN button. */
class GrimoireTest {
    @TempDir Path dir;
    Game game;

    /**
     * Runs before every test, so the game field is replaced by a newly booted game whose files
     * live in that test's own temporary directory.
     */
    @BeforeEach void boot() throws Exception { game = Main.boot(dir); }

    /**
     * The result can be null, which the second test relies on after the table screen closes.
     */
    static Screen screen() { return Minecraft.m_91087_().f_91080_; }

    /** The text the open screen draws with the mouse at (x, y). */
    static List<String> draw(int x, int y) {
        // A new GuiGraphics for each call keeps drawnText limited to this single m_88315_ pass at
        // (x, y), with 0f as the last argument.
        GuiGraphics g = new GuiGraphics(Minecraft.m_91087_(), null);
        screen().m_88315_(g, x, y, 0f);
        return g.drawnText();
    }

    /** Everything the screen shows while the mouse passes over it (tooltips included). */
    static Set<String> hoverAll(int step) {
        Set<String> out = new LinkedHashSet<>();
        // Walks rows, then columns, up to but not including the bounds f_96544_ and f_96543_; with
        // step 11 on a 100-wide screen, x takes 0, 11, …, 99, so a hover area narrower than the
        // step can be skipped, while the LinkedHashSet drops repeated text and keeps first-seen
        // order.
        for (int y = 0; y < screen().f_96544_; y += step) for (int x = 0; x < screen().f_96543_; x += step) out.addAll(draw(x, y));
        return out;
    }

    /** Clicks where the mouse shows the given tooltip. */
    static void clickWhere(String tooltip) {
        // Scans in 3-pixel steps, top row first, and sends m_6375_ with button 0 at the first
        // point whose render contains the tooltip; the return right after it means at most one
        // click is sent.
        for (int y = 0; y < screen().f_96544_; y += 3) for (int x = 0; x < screen().f_96543_; x += 3)
            if (draw(x, y).contains(tooltip)) { screen().m_6375_(x, y, 0); return; }
        // Reached only when no sampled point drew the text, so the failure names the tooltip that
        // was looked for.
        fail("nothing shows " + tooltip);
    }

    @Test void grimoireOpensWithChaptersOfKnownResearchAndSwitchesLanguage() throws Exception {
        // The grimoire must be in the main hand before it is used, and one tick afterwards the
        // screen is open.
        game.player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.GRIMOIRE.get()));
        game.useItem(InteractionHand.MAIN_HAND);
        game.tick(1);
        assertInstanceOf(GrimoireScreen.class, screen());
        assertTrue(ArcanePlayerData.get(game.player()).orElseThrow().hasFlag("grimoire"));
        List<String> shown = draw(0, 0);
        assertTrue(shown.contains("Introduction"), shown.toString());
        // This chapter stays hidden until the command below grants arkane_erze; one tick later it
        // is drawn.
        assertFalse(shown.contains("Arcane Ores"), "gated by arkane_erze");
        game.command("arkanum research Dev arkane_erze");
        game.tick(1);
        assertTrue(draw(0, 0).contains("Arcane Ores"));

        // Looks up the mod's client config, so the test can check that the language choice is
        // written to its file and not only held in memory.
        ModConfig client = ModLoadingContext.get().getConfigs().stream()
                .filter(c -> c.getType() == ModConfig.Type.CLIENT && c.getModId().equals("arkanum")).findFirst().orElseThrow();
        // The finally block puts LANGUAGE back to "en" even when an assertion fails, because the
        // static setting would otherwise carry German into later tests.
        try {
            clickWhere("Mod language: English (click for German)");
            assertEquals("de", ClientConfig.LANGUAGE.get());
            assertTrue(Files.readString(client.getFullPath()).contains("language = \"de\""), Files.readString(client.getFullPath()));
            // The German chapter title is drawn immediately after the click, with no tick in
            // between.
            assertTrue(draw(0, 0).contains("Einführung"));
            clickWhere("Sprache der Mod: Deutsch (klicken für Englisch)");
            assertEquals("en", ClientConfig.LANGUAGE.get());
        } finally {
            ClientConfig.LANGUAGE.set("en");
        }
        // A lore entry, once researched, is listed on the Discoveries page.
        game.command("arkanum research Dev lore_12");
        game.tick(1);
        clickWhere("Discoveries");
        List<String> lore = draw(0, 0);
        // One researched lore entry shows its title, while entries not yet researched appear on
        // the same page as undiscovered placeholders.
        assertTrue(lore.contains("The Last Leaf") && lore.contains("??? – undiscovered"), lore.toString());
    }

    @Test void researchPageShowsTheEntriesThePlayerCanSee() {
        // Builds the table two blocks along x from the player: a foot state facing north, plus a
        // head state at the neighbour that ResearchTableBlock.toHead gives, both set with flag 3.
        BlockPos table = game.player().m_20183_().m_7918_(2, 0, 0);
        var foot = ModBlocks.RESEARCH_TABLE.get().m_49966_().m_61124_(ResearchTableBlock.FACING, Direction.NORTH);
        game.overworld().m_7731_(table, foot, 3);
        game.overworld().m_7731_(table.m_121945_(ResearchTableBlock.toHead(Direction.NORTH)), foot.m_61124_(ResearchTableBlock.PART, BedPart.HEAD), 3);
        game.useItemOn(table, Direction.UP, InteractionHand.MAIN_HAND);
        game.tick(1);
        // Sweeps in 11-pixel steps to gather entry names and their hover states; the table lists
        // only its own category, so the ore chapter must be absent.
        Set<String> seen = hoverAll(11);
        assertTrue(seen.contains("Awakening"), seen.toString());
        assertTrue(seen.contains("Researched"));
        assertTrue(seen.contains("Study of Aspects"));
        assertTrue(seen.contains("Available – click for details"));
        assertFalse(seen.contains("Arcane Ores"), "another category");
        // Walking away from the table closes it.
        game.player().m_6021_(game.player().m_20185_() + 20, game.player().m_20186_(), game.player().m_20189_());
        // One tick after the player moves 20 blocks along x, no screen is open.
        game.tick(1);
        assertNull(screen());
    }
}
