/*
 * Boots a game in a temporary directory and drives it tick by tick to check arcane nodes: how the
 * spawner places them (interval, chance, count cap, spacing, surface or cave height), how a placed
 * node lights its block, recharges, fades and is removed, and how a wand drains a node into orbs
 * that carry mana back. Each test sets the shared Config values it needs before ticking. restore
 * puts fixed values back after every test, so the next test starts from the usual spawn settings.
 * Nodes are found by asking the overworld for every ArcaneNode in a wide box around the origin.
 */
package com.zalrenix.arkanum.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.zalrenix.arkanum.Config;
import com.zalrenix.arkanum.item.WandItem;
import com.zalrenix.arkanum.registry.ModItems;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import net.minecraft.client.main.Game;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Nodes spawned by NodeSpawner near the player, then their life in the level. */
class NodeJobTest {
    /**
     * JUnit gives each test a fresh temporary directory, so every boot starts from a new save.
     */
    @TempDir Path dir;

    /**
     * Config values outlive a single game, so the six values the tests change are reset here after
     * each test. NODE_LIGHT_LEVEL is only read, so it is not reset.
     */
    @AfterEach void restore() {
        Config.NODE_SPAWN_INTERVAL.set(600); Config.NODE_SPAWN_CHANCE.set(0.35); Config.NODE_CAVE_CHANCE.set(0.45);
        Config.NODE_MAX_NEAR_PLAYER.set(3); Config.NODE_MIN_DISTANCE.set(40); Config.NODE_RECHARGE_TICKS.set(300);
    }

    /**
     * Lays a 129 by 129 floor at y 63 around the origin and stands the player on it, so the
     * spawner has ground to measure node height from.
     */
    private static Game surfaceWorld(Path dir) {
        Game g = Main.boot(dir);
        ServerLevel l = g.overworld();
        for (int x = -64; x <= 64; x++) for (int z = -64; z <= 64; z++) l.m_7731_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_(), 18);
        g.player().m_6021_(0.5, 64, 0.5);
        return g;
    }

    /**
     * A one-block box at the origin inflated by 200 reaches far past the 62 blocks a node may lie
     * from the player, so every spawned node is counted.
     */
    private static List<ArcaneNode> nodes(Game g) { return g.overworld().m_45976_(ArcaneNode.class, new AABB(BlockPos.f_121853_).m_82400_(200)); }

    @Test void spawnerPutsNodesOnItsIntervalWithinMaximumAndDistance() {
        Game g = surfaceWorld(dir);
        // A check every 20 ticks that always passes its chance roll and never picks a cave, so one
        // batch of 20 ticks gives exactly one surface spawn.
        Config.NODE_SPAWN_INTERVAL.set(20); Config.NODE_SPAWN_CHANCE.set(1.0); Config.NODE_CAVE_CHANCE.set(0.0);
        Config.NODE_MAX_NEAR_PLAYER.set(1);
        g.tick(20);
        assertEquals(1, nodes(g).size(), "one node per successful check");
        ArcaneNode n = nodes(g).get(0);
        double d = Math.hypot(n.m_20185_() - 0.5, n.m_20189_() - 0.5);
        // The bounds 18 and 62 leave two blocks of slack on each side of the 20 to 60 range.
        assertTrue(d >= 18 && d <= 62, "20 to 60 blocks away: " + d);
        // The floor's top face is at y 64, so 66 up to below 74 is 2 to 9 blocks above the ground.
        assertTrue(n.m_20186_() >= 66 && n.m_20186_() < 74, "2 to 9 above the ground: " + n.m_20186_());
        assertFalse(n.aspects().isEmpty());
        // Sixty ticks hold three more checks; with the cap at 1 none of them adds a node.
        g.tick(60);
        assertEquals(1, nodes(g).size(), "the maximum near the player holds");
        // The cap now allows more nodes, but any spot 20 to 60 blocks from the player lies well
        // inside 512 blocks of the first node, so spacing alone must block the spawn.
        Config.NODE_MAX_NEAR_PLAYER.set(5); Config.NODE_MIN_DISTANCE.set(512);
        g.tick(60);
        assertEquals(1, nodes(g).size(), "no node within the minimum distance of another");
        // Cap and spacing now both allow a spawn, so only the zero chance can explain why no node
        // appears.
        Config.NODE_SPAWN_CHANCE.set(0.0); Config.NODE_MIN_DISTANCE.set(0);
        g.tick(60);
        assertEquals(1, nodes(g).size(), "a failed chance roll spawns nothing");
    }

    @Test void caveChanceSendsNodesIntoCaves() {
        Game g = Main.boot(dir);
        ServerLevel l = g.overworld();
        // A cave 3 high at y -57..-55 over a floor at -58, under a 10-block roof.
        for (int x = -64; x <= 64; x++) for (int z = -64; z <= 64; z++) {
            // Columns closer than 17 blocks to the origin get neither floor nor roof, so the cave
            // exists only from there outward.
            if (x * x + z * z < 17 * 17) continue;
            l.m_7731_(new BlockPos(x, -58, z), Blocks.f_50069_.m_49966_(), 18);
            for (int y = -54; y <= -45; y++) l.m_7731_(new BlockPos(x, y, z), Blocks.f_50069_.m_49966_(), 18);
        }
        // The player stands far above the cave, so a node down there can only come from the cave
        // chance.
        g.player().m_6021_(0.5, 64, 0.5);
        Config.NODE_SPAWN_INTERVAL.set(20); Config.NODE_SPAWN_CHANCE.set(1.0); Config.NODE_CAVE_CHANCE.set(1.0);
        g.tick(20);
        assertEquals(1, nodes(g).size());
        ArcaneNode n = nodes(g).get(0);
        // Strictly between the floor at -58 and the roof starting at -54 means inside the
        // three-block air gap.
        assertTrue(n.m_20186_() > -58 && n.m_20186_() < -54, "in the cave: " + n.m_20186_());
        // Checks only that each rolled aspect belongs to this set, not that every member shows up.
        assertTrue(java.util.Set.of("erde", "dunkelheit", "kristall", "metall", "ordnung", "feuer", "tod", "wasser", "luft", "chaos", "licht", "magie")
                .containsAll(n.aspects().keySet()), "cave aspects: " + n.aspects());
    }

    @Test void nodeLightsRechargesFadesAndVanishes() {
        Game g = Main.boot(dir);
        ServerLevel l = g.overworld();
        // A 20-tick recharge lets one call of g.tick(20) restore one drained unit.
        Config.NODE_RECHARGE_TICKS.set(20);
        // The centre (5.5, 70.2, 5.5) lies in block (5, 70, 5), the spot checked for the light.
        ArcaneNode n = ArcaneNode.create(l, 5.5, 70.2, 5.5, Map.of("feuer", 3, "wasser", 1), ArcaneNode.NORMAL);
        l.m_7967_(n);
        g.tick(2);
        BlockPos lp = new BlockPos(5, 70, 5);
        assertTrue(l.m_8055_(lp).m_60713_(Blocks.f_152480_), "the node lights its spot");
        assertEquals(Config.NODE_LIGHT_LEVEL.get(), l.m_8055_(lp).m_61143_(LightBlock.f_153657_));
        assertTrue(n.takeAspect("feuer"));
        assertFalse(n.takeAspect("erde"), "an aspect the node does not hold");
        g.tick(20);
        // Feuer went from 3 to 2 with the take above, then back to 3, and not past it, because 3
        // was its spawn amount.
        assertEquals(3, n.aspects().get("feuer"), "recharged up to its spawn amount");
        assertTrue(n.takeAspect("wasser"));
        g.tick(20);
        // Wasser went from 1 to 0 and twenty ticks later is still 0, while feuer recharged from 2.
        assertEquals(0, n.aspects().get("wasser"), "an aspect drained to 0 stays empty");
        while (n.total() > 0) n.takeAspect("feuer");
        // Emptying the total to 0 switches the node into fading.
        assertTrue(n.isFading());
        assertFalse(n.takeAspect("feuer"), "a fading node is dry");
        g.tick(3);
        assertTrue(l.m_8055_(lp).m_60795_(), "the light goes with the fade");
        g.tick(40);
        assertTrue(n.m_213877_(), "faded away");

        // A node saved just before the end of its life vanishes through its sequence.
        ArcaneNode old = com.zalrenix.arkanum.registry.ModEntities.ARCANE_NODE.get().m_20615_(l);
        // The tag gives luft 5 as both the current and the maximum amount, and a Life two ticks
        // short of LIFETIME, so the lifetime runs out within the three ticks below.
        CompoundTag tag = new CompoundTag();
        CompoundTag asp = new CompoundTag(); asp.m_128405_("luft", 5);
        tag.m_128365_("Aspects", asp); tag.m_128365_("MaxAspects", asp.m_6426_()); tag.m_128405_("Life", ArcaneNode.LIFETIME - 2);
        old.m_20258_(tag);
        // Placed apart from the first node's spot after loading the tag.
        old.m_6034_(9.5, 70.2, 9.5);
        l.m_7967_(old);
        g.tick(3);
        // The end of life sets both the vanishing and the fading flag instead of removing the node
        // at once.
        assertTrue(old.isVanishing() && old.isFading());
        g.tick(ArcaneNode.VANISH_TICKS);
        assertTrue(old.m_213877_(), "vanished at the end of its life");
    }

    /** A wand held on a node drains it into orbs that fly to the wand tip and add their mana. */
    @Test void wandDrainsNodeIntoOrbsThatChargeIt() {
        Game g = Main.boot(dir);
        ServerLevel l = g.overworld();
        // The player at the origin faces yaw 0, toward the node four blocks along +z.
        g.player().m_7678_(0.5, 64, 0.5, 0f, 0f);
        ArcaneNode n = ArcaneNode.create(l, 0.5, 65.2, 4.5, Map.of("feuer", 3), ArcaneNode.NORMAL);
        l.m_7967_(n);
        ItemStack wand = new ItemStack(ModItems.WAND_SILVER.get());
        // The wand starts empty, so any mana it gains must come from orbs.
        WandItem.setMana(wand, 0f);
        g.player().m_21008_(InteractionHand.MAIN_HAND, wand);
        g.interact(n, InteractionHand.MAIN_HAND);
        assertTrue(g.player().m_6117_(), "the wand starts charging on the node");
        // Two ticks of charging drain one unit of feuer, 3 to 2, into a single orb.
        g.tick(2);
        List<ElementOrb> orbs = l.m_45976_(ElementOrb.class, new AABB(n.m_20183_()).m_82400_(8));
        assertEquals(1, orbs.size(), "a drained coin becomes an orb");
        assertEquals("feuer", orbs.get(0).aspect());
        assertEquals(2, n.aspects().get("feuer"));
        // Ticks until the orb dies, capped at 40 so an orb that never arrives fails the assertion
        // instead of looping forever.
        for (int t = 0; t < 40 && orbs.get(0).m_6084_(); t++) g.tick(1);
        assertTrue(orbs.get(0).m_213877_(), "the orb reached the wand tip");
        float mana = WandItem.getMana(g.player().m_21205_());
        assertTrue(mana > 0f, "its mana went into the wand");
        g.tick(40);
        // After 40 more ticks either state counts, because the drained node may have finished
        // fading or may still be fading.
        assertTrue(n.m_213877_() || n.isFading(), "the node is drained dry");
        assertTrue(WandItem.getMana(g.player().m_21205_()) > mana);

        ArcaneNode other = ArcaneNode.create(l, 0.5, 65.2, 4.5, Map.of("luft", 3), ArcaneNode.NORMAL);
        l.m_7967_(other);
        // The earlier use is released first, so the next interaction starts from a hand that is
        // not in use.
        g.releaseUsing();
        // 10000 mana is what the test treats as a full wand, so the interaction starts no use and
        // other keeps all 3 units.
        WandItem.setMana(g.player().m_21205_(), 10000f);
        g.interact(other, InteractionHand.MAIN_HAND);
        assertFalse(g.player().m_6117_(), "a full wand does not charge");
        assertEquals(3, other.total());
    }
}
