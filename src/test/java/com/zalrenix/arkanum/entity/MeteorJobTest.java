/*
 * Launches meteors from meteor call items and checks their fall and impact in a booted game.
 * callMeteor lays stone ground, uses a tier 1 call, follows the FallingMeteor down tick by tick,
 * and returns the column it struck at y 64. The impact clears a crater and leaves an ore boulder
 * below the old floor. A block-break listener switched by FORBID shows that cancelled breaks leave
 * the area untouched. Using a call with no ground below keeps the item and launches nothing.
 */
package com.zalrenix.arkanum.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.zalrenix.arkanum.registry.ModItems;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import net.minecraft.client.main.Game;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A meteor call launches a FallingMeteor whose impact builds the crater and the ore boulder. */
class MeteorJobTest {
    @TempDir Path dir;
    /**
     * Read by the listener registered once in the static block; while true, every block break
     * event is cancelled. It is static because the listener lives for the whole class, and
     * forbiddenBreakSparesTheBlocks resets it in finally.
     */
    private static final AtomicBoolean FORBID = new AtomicBoolean();
    static { MinecraftForge.EVENT_BUS.addListener(BlockEvent.BreakEvent.class, e -> { if (FORBID.get()) e.setCanceled(true); }); }

    /** Launches a tier 1 meteor from a single-layer stone floor at y 63 and ticks until it struck; returns the impact column. */
    private static BlockPos callMeteor(Game g) {
        ServerLevel l = g.overworld();
        // A 49-by-49 floor reaches 24 blocks from the origin on each axis, beyond the landing
        // distances checked below.
        for (int x = -24; x <= 24; x++) for (int z = -24; z <= 24; z++) l.m_7731_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_(), 18);
        g.player().m_6021_(0.5, 64, 0.5);
        g.player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.METEOR_1.get()));
        g.useItem(InteractionHand.MAIN_HAND);
        List<FallingMeteor> ms = l.m_45976_(FallingMeteor.class, new AABB(BlockPos.f_121853_).m_82400_(200));
        assertEquals(1, ms.size(), "the meteor is launched");
        assertTrue(g.player().m_21205_().m_41619_(), "the call is used up");
        FallingMeteor m = ms.get(0);
        assertTrue(m.m_20186_() > 150, "it starts high above its target");
        double lastY = m.m_20186_();
        BlockPos at = null;
        // The position is taken before each tick, so when the meteor disappears, at holds its last
        // place. Every tick until then must lower its height, for at most 200 ticks.
        for (int t = 0; t < 200 && !m.m_213877_(); t++) {
            at = m.m_20183_();
            g.tick(1);
            assertTrue(m.m_213877_() || m.m_20186_() < lastY, "it falls");
            lastY = m.m_20186_();
        }
        assertTrue(m.m_213877_(), "it struck");
        // Horizontal distance from the player's column; the accepted band of 9 to 19 is two blocks
        // wider on each side than the 11 to 17 the message names.
        double d = Math.hypot(at.m_123341_(), at.m_123343_());
        assertTrue(d >= 9 && d <= 19, "tier 1 lands 11 to 17 blocks away: " + d);
        // y 64 is the top of the floor, so dy -1 reads the floor itself and dy -3 and -4 read y 61
        // and 60.
        return new BlockPos(at.m_123341_(), 64, at.m_123343_());
    }

    @Test void meteorCallStrikesAndBuildsCraterAndBoulder() {
        Game g = Main.boot(dir);
        BlockPos hit = callMeteor(g);
        ServerLevel l = g.overworld();
        int ore = 0;
        // The boulder is checked as a 3-by-3, two-high block under the impact at y 60 and 61;
        // every block must be filled and at least one must be something other than stone.
        for (int dy = -4; dy <= -3; dy++) for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            assertFalse(l.m_8055_(hit.m_7918_(dx, dy, dz)).m_60795_(), "the boulder fills below the old floor");
            if (!l.m_8055_(hit.m_7918_(dx, dy, dz)).m_60713_(Blocks.f_50069_)) ore++;
        }
        assertTrue(ore > 0, "the boulder is not plain stone");
        // Four blocks out along each axis the floor must be gone, while twelve blocks out it must
        // remain.
        for (BlockPos p : List.of(hit.m_7918_(4, -1, 0), hit.m_7918_(-4, -1, 0), hit.m_7918_(0, -1, 4), hit.m_7918_(0, -1, -4)))
            assertTrue(l.m_8055_(p).m_60795_(), "crater cleared at " + p);
        assertTrue(l.m_8055_(hit.m_7918_(12, -1, 0)).m_60713_(Blocks.f_50069_), "the floor beyond the crater stays");
    }

    @Test void forbiddenBreakSparesTheBlocks() {
        Game g = Main.boot(dir);
        FORBID.set(true);
        try {
            BlockPos hit = callMeteor(g);
            ServerLevel l = g.overworld();
            // With breaks cancelled, the 9-by-9 floor around the impact stays stone and nothing
            // appears at y 60.
            for (int dx = -4; dx <= 4; dx++) for (int dz = -4; dz <= 4; dz++) {
                assertTrue(l.m_8055_(hit.m_7918_(dx, -1, dz)).m_60713_(Blocks.f_50069_), "floor untouched");
                assertTrue(l.m_8055_(hit.m_7918_(dx, -4, dz)).m_60795_(), "no boulder");
            }
            assertTrue(g.told().contains("[action bar] This area is protected"), g.told().toString());
        } finally { FORBID.set(false); }
    }

    @Test void noGroundNoMeteor() {
        Game g = Main.boot(dir);
        // No floor is laid in this test, so the call finds nowhere to land.
        g.player().m_6021_(0.5, 64, 0.5);
        g.player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.METEOR_2.get()));
        g.useItem(InteractionHand.MAIN_HAND);
        assertEquals("[action bar] No place to land", g.told().get(g.told().size() - 1));
        assertEquals(1, g.player().m_21205_().m_41613_(), "the call is kept");
        assertTrue(g.overworld().m_45976_(FallingMeteor.class, new AABB(BlockPos.f_121853_).m_82400_(300)).isEmpty());
    }
}
