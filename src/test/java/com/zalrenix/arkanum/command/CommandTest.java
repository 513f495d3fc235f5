/*
 * Checks the mod's commands by running them as the player and comparing the returned lines with
 * messages built from the same language keys. info rebuilds, from the player's current
 * ArcanePlayerData and the server DefinitionStore, the line the info command should print, so each
 * change is verified by asking for info again. nodes collects the ArcaneNode entities in the
 * overworld to see what the node command spawned. Each test boots in a new temporary directory,
 * and the assertions rely on knowledge and tier starting at 0 and on no node existing yet.
 */
package com.zalrenix.arkanum.command;

import static org.junit.jupiter.api.Assertions.*;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.data.DefinitionStore;
import com.zalrenix.arkanum.entity.ArcaneNode;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import net.minecraft.client.main.Game;
import net.minecraft.client.main.Main;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The /arkanum commands and /locate_arkanum, typed at the console as the player. */
class CommandTest {
    Game game;

    @BeforeEach void boot() throws Exception { game = Main.boot(Files.createTempDirectory("arkanum-cmd")); }

    ArcanePlayerData data() { return ArcanePlayerData.get(game.player()).orElseThrow(); }
    /**
     * Turns a language key and its arguments into the final string, so expected replies match
     * without hard-coding their text.
     */
    static String tr(String key, Object... args) { return ModLang.tr(key, args).getString(); }

    /** What ArkanumCommand.info builds for the player's data right now. */
    String info() {
        ArcanePlayerData d = data();
        DefinitionStore s = DefinitionStore.SERVER;
        // Arguments follow the cmd.info pattern in order: name, tier text, known and total
        // research, scanned count, discovered and total aspects, learned spells, knowledge and
        // instability through ModLang.f1; any change to that message's argument order must be made
        // here too.
        return tr("cmd.info", "Dev", ModLang.tier(d.getTier()), d.research().size(), s.research.size(), d.scanned().size(),
                d.discoveredAspects().size(), s.aspects.size(), d.spellLevels().size(), d.getKnowledge(), ModLang.f1(d.getInstability()));
    }

    List<ArcaneNode> nodes() { return game.overworld().allEntities().stream().filter(e -> e instanceof ArcaneNode).map(e -> (ArcaneNode) e).toList(); }

    /** Info, knowledge, tier range, node, unlockall, research all and reset, each seen in what info says next. */
    @Test void arkanumCommandsChangeWhatInfoShows() {
        // Comparing whole lists also checks that the command answers with exactly one line.
        assertEquals(List.of(info()), game.command("/arkanum info Dev"));
        // A key without a translation would come back as the key itself, so this keeps the
        // comparisons from passing key against key.
        assertFalse(info().contains("cmd.info"), "the language file turns keys into text");
        int before = data().getKnowledge();
        // knowledge adds to the current value rather than replacing it: starting from 0, the total
        // is 25 afterwards.
        assertEquals(List.of(tr("cmd.knowledge", "Dev")), game.command("/arkanum knowledge Dev 25"));
        assertEquals(before + 25, data().getKnowledge());
        assertEquals(List.of(info()), game.command("/arkanum info Dev"));

        // 9 is above the argument's upper bound of 5, so the command is refused and the tier stays
        // at its starting 0.
        List<String> refused = game.command("/arkanum tier Dev 9");
        assertTrue(refused.get(0).contains("must not be more than 5, found 9"), refused.toString());
        assertEquals(0, data().getTier());

        // Takes the first aspect the server knows, so the test does not depend on a particular
        // aspect id.
        String aspect = DefinitionStore.SERVER.aspects.keySet().iterator().next();
        List<String> said = game.command("/arkanum node bright " + aspect + " 40");
        assertEquals(1, nodes().size());
        ArcaneNode node = nodes().get(0);
        assertEquals(Map.of(aspect, 40), node.aspects());
        assertEquals(ArcaneNode.BRIGHT, node.kind());
        // The reply wraps the aspect's ModLang component with " 40" appended through m_130946_.
        assertEquals(List.of(tr("cmd.node_spawned", ModLang.aspect(aspect).m_130946_(" 40"))), said);
        // An unknown aspect gets the bad-aspect line and spawns nothing, so the count stays at 1.
        assertEquals(List.of(tr("cmd.node_bad_aspect", "nosuch")), game.command("/arkanum node bright nosuch"));
        assertEquals(1, nodes().size());

        // Without a player name this acts on the caller: it grants all research, sets tier 5,
        // learns every spell and adds at least 500 knowledge on top of the earlier 25.
        game.command("/arkanum unlockall");
        assertEquals(DefinitionStore.SERVER.research.keySet(), data().research());
        assertEquals(5, data().getTier());
        assertEquals(DefinitionStore.SERVER.spells.size(), data().spellLevels().size());
        assertEquals(List.of(info()), game.command("/arkanum info Dev"));
        assertTrue(data().getKnowledge() >= before + 25 + 500, info());

        // reset clears research, knowledge and tier; research all then grants every entry and
        // reports how many there are.
        game.command("/arkanum reset Dev");
        assertTrue(data().research().isEmpty() && data().getKnowledge() == 0 && data().getTier() == 0);
        assertEquals(List.of(tr("cmd.research", DefinitionStore.SERVER.research.size())), game.command("/arkanum research Dev all"));
        assertEquals(DefinitionStore.SERVER.research.keySet(), data().research());
        assertEquals(List.of(info()), game.command("/arkanum info Dev"));
    }

    /** Without level 2 and out of creative the tree is hidden; in creative only the self-service branches open. */
    @Test void permissionRules() {
        // At level 0 and outside creative, neither command has any effect and info does not answer
        // with the expected line.
        game.player().setPermissionLevel(0);
        game.command("/arkanum knowledge Dev 5");
        game.command("/arkanum unlockall");
        assertEquals(0, data().getKnowledge());
        assertTrue(game.command("/arkanum info Dev").stream().noneMatch(s -> s.equals(info())));

        game.player().m_150110_().f_35937_ = true; // creative
        game.command("/arkanum unlockall Dev");
        assertEquals(0, data().getKnowledge(), "naming a player needs level 2");
        // In creative, the form without a player name works and brings at least 500 knowledge, yet
        // info still does not answer with the expected line.
        game.command("/arkanum unlockall");
        assertTrue(data().getKnowledge() >= 500);
        assertTrue(game.command("/arkanum info Dev").stream().noneMatch(s -> s.equals(info())));
        // node with no arguments still spawns exactly one node.
        game.command("/arkanum node");
        assertEquals(1, nodes().size());
    }

    /** /locate_arkanum and /locate structure arkanum:<id> answer as LocateCompat does, in and outside the Arkanum. */
    @Test void locateArkanum() {
        // Outside the Arkanum, both locate forms answer with the same wrong-dimension line, and an
        // unknown name gets a reply that echoes it and lists bone_temple.
        String wrong = tr("msg.compass.wrong_dimension");
        assertEquals(List.of(wrong), game.command("/locate_arkanum bone_temple"));
        assertEquals(List.of(wrong), game.command("/locate structure arkanum:bone_temple"));
        assertTrue(game.command("/locate_arkanum temple").get(0).startsWith("Unbekanntes Arkanum-Bauwerk: temple  (bone_temple, "));

        // Builds the key for the arkanum:arkanum dimension and moves the player into it with
        // m_8999_ at 0, 80, 0 before locating.
        ServerLevel arkanum = game.level(ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_, new ResourceLocation("arkanum", "arkanum")));
        game.player().m_8999_(arkanum, 0, 80, 0, 0, 0);
        List<String> found = game.command("/locate_arkanum bone_temple");
        assertEquals(1, found.size());
        // The pattern accepts signed x and z, a literal tilde for y and a block distance, so it
        // holds wherever the temple is found.
        assertTrue(found.get(0).matches("The nearest arkanum:bone_temple is at \\[-?\\d+, ~, -?\\d+\\] \\(\\d+ blocks away\\)"), found.get(0));
        assertEquals(found, game.command("/locate structure arkanum:bone_temple"));

        game.player().setPermissionLevel(0);
        // At level 0, the structure form no longer gives the mod's answer.
        assertNotEquals(found, game.command("/locate structure arkanum:bone_temple"), "without level 2 it is left to vanilla");
    }
}
