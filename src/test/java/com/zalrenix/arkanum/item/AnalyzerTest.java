package com.zalrenix.arkanum.item;

import static org.junit.jupiter.api.Assertions.*;

import com.zalrenix.arkanum.Config;
import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.client.AnalyzerOverlay;
import com.zalrenix.arkanum.data.DefinitionStore;
import com.zalrenix.arkanum.entity.ArcaneNode;
import com.zalrenix.arkanum.material.ModMaterial;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.registry.ModBlocks;
import com.zalrenix.arkanum.registry.ModEntities;
import com.zalrenix.arkanum.registry.ModItems;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.main.Game;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The analyzer held on a target for 20 ticks, on a node, and sneak-used with an item in the other hand. */
class AnalyzerTest {
    @TempDir Path dir;
    Game game;
    ServerPlayer p;
    BlockPos front;

    @BeforeEach void boot() throws Exception {
        game = Main.boot(dir);
        p = game.player();
        p.m_146922_(0f);   // looking south (+z), level
        p.m_146926_(0f);
        var eye = p.m_146892_();
        front = BlockPos.m_274561_(eye.f_82479_, eye.f_82480_, eye.f_82481_ + 3);
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ANALYZER.get()));
    }

    /** The lens keeps its last feedback for a few seconds, across worlds: leave none for the next test. */
    @org.junit.jupiter.api.AfterEach void clearLens() { AnalyzerOverlay.feedback(List.of()); }

    ArcanePlayerData data() { return ArcanePlayerData.get(p).orElseThrow(); }
    static String tr(String key, Object... args) { return ModLang.tr(key, args).getString(); }

    /** The text the client's GUI draws this frame (the registered overlays, the analyzer lens among them). */
    static List<String> lens() { return net.minecraft.client.main.ClientRender.gui(0f); }

    /** Holds use for the given ticks, reads the lens, and lets go. */
    List<String> hold(int ticks) {
        game.useItem(InteractionHand.MAIN_HAND);
        game.tick(ticks);
        List<String> shown = lens();
        game.releaseUsing();
        return shown;
    }

    @Test void scansAnItemABlockAndAMob() {
        // A block: the arkanit ore (its aspects come from its item's entry).
        game.overworld().m_7731_(front, ModBlocks.ORES.get(ModMaterial.ARKANIT).get().m_49966_(), 3);
        // The first two ticks of a use restart the timer, so the scan lands on the 22nd tick.
        assertTrue(hold(21).contains(tr("hud.analyzer.scanning")));
        assertFalse(data().hasScanned("item:arkanum:arkanit_ore"));
        int knowledge = data().getKnowledge();
        hold(22);
        assertTrue(data().hasScanned("item:arkanum:arkanit_ore"));
        assertTrue(data().knowsAspect("metall"));
        assertEquals(2, data().getAspectPoints("metall"));
        assertEquals(knowledge + 1, data().getKnowledge());
        // The feedback lines come to the lens through AnalyzerFeedbackPacket.
        List<String> corner = lens();
        assertTrue(corner.contains(tr("msg.analyze.recorded", 1)), corner.toString());
        assertTrue(corner.contains(tr("msg.analyze.new_aspect", ModLang.aspect("metall"))), corner.toString());
        // A second scan of the same block is reported as known and gives nothing more.
        assertTrue(hold(25).contains(tr("hud.analyzer.known")));
        assertEquals(2, data().getAspectPoints("metall"));
        assertEquals(knowledge + 1, data().getKnowledge());

        // A mob.
        game.overworld().m_7731_(front, Blocks.f_50016_.m_49966_(), 3);
        Entity spider = ModEntities.CRYSTAL_SPIDER.get().m_20615_(game.overworld());
        spider.m_7678_(front.m_123341_() + 0.5, p.m_146892_().f_82480_ - 0.3, front.m_123343_() + 0.5, 0f, 0f);
        game.overworld().m_7967_(spider);
        assertTrue(hold(22).contains(spider.m_5446_().getString()), "the client's lens sees the mob too");
        assertTrue(data().hasScanned("entity:arkanum:crystal_spider"), data().scanned().toString());
        spider.m_146870_();

        // A dropped item in front of a block is hit before the block.
        game.overworld().m_7731_(front.m_7918_(0, 0, 1), ModBlocks.ORES.get(ModMaterial.ARKANIT).get().m_49966_(), 3);
        var dropped = new net.minecraft.world.entity.item.ItemEntity(game.overworld(), front.m_123341_() + 0.5,
                p.m_146892_().f_82480_ - 0.1, front.m_123343_() - 0.5, new ItemStack(ModItems.LOST_PAGE.get()));
        dropped.m_20242_(true);   // floating where it was dropped
        dropped.m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
        game.overworld().m_7967_(dropped);
        hold(22);
        assertTrue(data().hasScanned("item:arkanum:lost_page"), data().scanned().toString());

        // An item: nothing aimed at, so the stack in the other hand; points and knowledge as the config says
        // (the arkanit block: metall 12 + magie 8, strong enough for 2 bonus knowledge).
        p.m_146926_(-90f);
        p.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModBlocks.STORAGE.get(ModMaterial.ARKANIT).get()));
        Config.ASPECT_POINTS_MULT.set(1.5);
        Config.KNOWLEDGE_PER_SCAN.set(3);
        try {
            int metall = data().getAspectPoints("metall");
            knowledge = data().getKnowledge();
            hold(22);
            assertTrue(data().hasScanned("item:arkanum:arkanit_block"));
            assertEquals(metall + 18, data().getAspectPoints("metall"));
            assertEquals(knowledge + 3 + 2, data().getKnowledge());
        } finally {
            Config.ASPECT_POINTS_MULT.set(1.0);
            Config.KNOWLEDGE_PER_SCAN.set(1);
        }
        assertEquals(4, data().scanned().size());
    }

    @Test void aTargetWithoutEntryHasNoSignature() {
        ResourceLocation light = new ResourceLocation("arkanum", "magic_light");
        DefinitionStore.SERVER.blockAspects.remove(light);
        DefinitionStore.CLIENT.blockAspects.remove(light);
        game.overworld().m_7731_(front, ModBlocks.MAGIC_LIGHT.get().m_49966_(), 3);
        p.m_146926_((float) -Math.toDegrees(Math.atan2(front.m_123342_() + 0.5 - p.m_146892_().f_82480_, 3.5)));
        assertTrue(hold(25).contains(tr("hud.analyzer.no_signature")));
        assertTrue(data().scanned().isEmpty());
    }

    @Test void drainsANodeAndExtractsFromTheOtherHand() {
        game.command("arkanum node bright feuer 40");
        ArcaneNode node = game.overworld().m_45976_(ArcaneNode.class, p.m_20191_().m_82400_(6)).get(0);
        int knowledge = data().getKnowledge();
        assertTrue(hold(12).contains(tr("hud.analyzer.draining")));   // a point at 0, 4 and 8 ticks of use
        assertEquals(3, data().getAspectPoints("feuer"));
        assertEquals(37, node.total());
        assertTrue(data().hasScanned("entity:arkanum:arcane_node"));
        assertEquals(knowledge + 2, data().getKnowledge());
        node.m_146870_();

        // Sneak-use with a stack in the other hand: unscanned, then without the research, then extracted.
        p.m_20260_(true);
        p.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.REFINED.get(ModMaterial.ARKANIT).get(), 2));
        assertEquals(List.of("[action bar] " + tr("msg.analyze.extract_unknown")), act());
        data().addScan("item:arkanum:arkanit_ingot");
        assertEquals(List.of("[action bar] " + tr("msg.analyze.need_research")), act());
        game.command("arkanum research Dev aspektlehre");
        float instability = data().getInstability();
        List<String> told = act();
        assertTrue(told.get(0).startsWith("[action bar] " + tr("msg.analyze.extracted")), told.toString());
        assertEquals(2, data().getAspectPoints("metall"));   // ceil(3 * 0.5)
        assertEquals(1, p.m_21120_(InteractionHand.OFF_HAND).m_41613_());
        assertEquals(instability + 0.3f, data().getInstability(), 1e-4);
        assertFalse(p.m_6117_(), "extracting does not start a use");
    }

    List<String> act() {
        int from = game.told().size();
        game.useItem(InteractionHand.MAIN_HAND);
        return List.copyOf(game.told().subList(from, game.told().size()));
    }
}
