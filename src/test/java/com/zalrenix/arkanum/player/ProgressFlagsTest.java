/*
 * Verifies that in-game events set progress flags on the player's arcane data, and that research
 * waiting on those flags completes by itself with no research table. Each test boots a fresh game,
 * grants prerequisite research through a console command, then drives a real kill, block break,
 * portal step or item use and checks the flags and research afterwards. The last test puts its own
 * entries into the server's research store through define() to check chained automatic research,
 * tier requirements and knowledge costs.
 */
package com.zalrenix.arkanum.player;

import static org.junit.jupiter.api.Assertions.*;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.material.ModMaterial;
import com.zalrenix.arkanum.registry.ModBlocks;
import com.zalrenix.arkanum.registry.ModEntities;
import com.zalrenix.arkanum.world.ArkanumDimension;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.main.Game;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A kill, the first Arkanum ore broken and entering the Arkanum set flags, and research waiting on them completes by itself. */
class ProgressFlagsTest {
    @TempDir Path dir;
    Game game;

    @BeforeEach void boot() throws Exception { game = Main.boot(dir); }

    ArcanePlayerData data() { return ArcanePlayerData.get(game.player()).orElseThrow(); }
    static String tr(String key, Object... args) { return ModLang.tr(key, args).getString(); }

    @Test void killingAnArkanumMobCompletesTheBestiary() {
        game.command("arkanum research Dev arkanum_dimension");
        LivingEntity spider = ModEntities.CRYSTAL_SPIDER.get().m_20615_(game.overworld());
        spider.m_7678_(game.player().m_20185_() + 1.5, game.player().m_20186_(), game.player().m_20189_(), 0f, 0f);
        game.overworld().m_7967_(spider);
        // Attacks once per tick for at most 400 ticks and stops when the spider dies, so a spider
        // that never dies fails the next assertion instead of looping forever.
        for (int i = 0; i < 400 && spider.m_6084_(); i++) { game.attack(spider); game.tick(1); }
        assertFalse(spider.m_6084_());
        // The kill sets both a flag naming this entity and a general flag for any Arkanum mob.
        assertTrue(data().hasFlag("kill:arkanum:crystal_spider"));
        assertTrue(data().hasFlag("killed:arkanum_mob"));
        assertTrue(data().hasResearch("arkanum_bestiarium"));
    }

    @Test void theFirstArkanumOreCompletesArcaneOres() {
        game.command("arkanum research Dev erwachen");
        // One block along x and one block down from the player's position.
        BlockPos pos = game.player().m_20183_().m_7918_(1, -1, 0);
        game.overworld().m_7731_(pos, ModBlocks.ORES.get(ModMaterial.ARKANIT).get().m_49966_(), 3);
        // The log size is taken first so only messages from this break are read.
        int from = game.told().size();
        assertTrue(game.breakBlock(pos));
        List<String> told = game.told().subList(from, game.told().size());
        // The first-touch message must be the very first one the break produces.
        assertEquals(tr("msg.first_touch"), told.get(0));
        assertTrue(data().hasFlag("erste_beruehrung"));
        assertTrue(data().hasFlag("mined:arkanit_ore"));
        assertTrue(data().hasResearch("arkane_erze"));
        // Only the first ore says so; a block that is no ore sets nothing.
        game.overworld().m_7731_(pos, ModBlocks.ORES.get(ModMaterial.ARKANIT).get().m_49966_(), 3);
        from = game.told().size();
        game.breakBlock(pos);
        assertFalse(game.told().subList(from, game.told().size()).contains(tr("msg.first_touch")));
        // Flag count before breaking a research table; an equal count afterwards shows a non-ore
        // block adds no flag.
        int flags = data().flags().size();
        game.overworld().m_7731_(pos, ModBlocks.RESEARCH_TABLE.get().m_49966_(), 3);
        game.breakBlock(pos);
        assertEquals(flags, data().flags().size());
    }

    @Test void enteringTheArkanumCompletesItsDepths() {
        game.command("arkanum research Dev arkanum_dimension");
        game.overworld().m_7731_(game.player().m_20183_(), ModBlocks.ARKANUM_PORTAL.get().m_49966_(), 3);
        // Waits up to 60 ticks for the portal to carry the player into the Arkanum.
        for (int i = 0; i < 60 && !ArkanumDimension.isArkanum(game.player().m_9236_()); i++) game.tick(1);
        assertTrue(ArkanumDimension.isArkanum(game.player().m_9236_()));
        assertTrue(data().hasFlag("visited:arkanum"));
        assertTrue(data().hasFlag("dim:arkanum:arkanum"));
        assertTrue(game.told().contains(tr("msg.arkanum.welcome")));
        assertTrue(data().hasResearch("tiefen_des_arkanum"));
    }

    /**
     * Parses the JSON into a research entry and stores it under the id in the server's
     * definitions, where automatic checks find it.
     */
    static void define(String id, String json) {
        com.zalrenix.arkanum.data.DefinitionStore.SERVER.research.put(id,
                com.zalrenix.arkanum.data.ResearchEntry.fromJson(id, com.google.gson.JsonParser.parseString(json).getAsJsonObject()));
    }

    @Test void autoResearchFollowsChainsAndPaysItsCosts() {
        // t_first waits on the grimoire flag, costs 2 knowledge and raises the tier to 2.
        define("t_first", "{\"auto\":true,\"requires\":{\"flags\":[\"grimoire\"]},\"cost\":{\"knowledge\":2},\"grants_tier\":2}");
        // t_second needs t_first done and tier 2, so it can only complete after t_first in the
        // same pass.
        define("t_second", "{\"auto\":true,\"requires\":{\"research\":[\"t_first\"],\"tier\":2}}");
        // t_costly needs 50 knowledge, more than the player holds at this point.
        define("t_costly", "{\"auto\":true,\"requires\":{\"research\":[\"t_first\"]},\"cost\":{\"knowledge\":50}}");
        // With no auto key, t_manual is never completed by a flag.
        define("t_manual", "{\"requires\":{\"flags\":[\"grimoire\"]}}");
        // 5 knowledge covers t_first's 2 but not t_costly's 50.
        data().addKnowledge(5);
        game.player().m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, new net.minecraft.world.item.ItemStack(com.zalrenix.arkanum.registry.ModItems.GRIMOIRE.get()));
        // Using the grimoire sets the grimoire flag, which starts the automatic check.
        game.useItem(net.minecraft.world.InteractionHand.MAIN_HAND);
        // One flag: the entry waiting on it, then the one waiting on that entry and its tier; not one the player cannot pay, nor one that is not automatic.
        assertTrue(data().hasResearch("t_first"));
        assertTrue(data().hasResearch("t_second"));
        assertFalse(data().hasResearch("t_costly"));
        assertFalse(data().hasResearch("t_manual"));
        assertEquals(2, data().getTier());
        // erwachen (knowledge:3 unlock) also waits on the grimoire flag.
        assertEquals(5 - 2 + 3, data().getKnowledge());
        // The next new flag checks again.
        data().addKnowledge(50);
        BlockPos pos = game.player().m_20183_().m_7918_(1, -1, 0);
        game.overworld().m_7731_(pos, ModBlocks.ORES.get(ModMaterial.ARKANIT).get().m_49966_(), 3);
        // Breaking an ore sets a new flag, which runs the automatic check again.
        game.breakBlock(pos);
        assertTrue(data().hasResearch("t_costly"));
        // 56 - 50 = 6 remain once t_costly is paid.
        assertEquals(6, data().getKnowledge());
    }
}
