/*
 * Builds a candle-ringed water pit and checks the portal into the Arkanum dimension and back.
 * buildPool and throwEye set up the pool and put a void eye into it. The tests then check the pool
 * rules in ArkanumPortalShape, the messages that diagnose missing candles, the travel in each
 * direction, and the ruling that sends a player with no return record to the world spawn. Each
 * step depends on ticking the game for long enough, and the tick counts used here are what bound
 * the needed waits.
 */
package com.zalrenix.arkanum.world;

import static org.junit.jupiter.api.Assertions.*;

import com.zalrenix.arkanum.registry.ModBlocks;
import com.zalrenix.arkanum.registry.ModItems;
import java.nio.file.Path;
import net.minecraft.client.main.Game;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Void eye into a candle-ringed pool, the portal, travel to the Arkanum and back. */
class PortalTest {
    @TempDir Path dir;

    /** A 4x4 still-water pit at (10..13, 100, 10..13) on stone, walled with stone, lit candles on every rim block except {@code unlit}. */
    static void buildPool(ServerLevel level, BlockPos... unlit) {
        for (int x = 9; x <= 14; x++) for (int z = 9; z <= 14; z++) {
            level.m_46597_(new BlockPos(x, 99, z), Blocks.f_50069_.m_49966_());
            boolean inner = x >= 10 && x <= 13 && z >= 10 && z <= 13;
            level.m_46597_(new BlockPos(x, 100, z), inner ? Blocks.f_49990_.m_49966_() : Blocks.f_50069_.m_49966_());
            // A candle is lit unless its own position is listed in unlit, so
            // poolMissingCandlesIsDiagnosed can leave chosen rim spots dark.
            if (!inner) level.m_46597_(new BlockPos(x, 101, z), Blocks.f_152483_.m_49966_().m_61124_(CandleBlock.f_152791_, !java.util.List.of(unlit).contains(new BlockPos(x, 101, z))));
        }
    }

    static void throwEye(Game game) {
        ServerPlayer p = game.player();
        // Puts the player above the pool's middle at (12, 100.2, 12) before the eye leaves the
        // player, so the eye comes down into the water.
        p.m_6021_(12.0, 100.2, 12.0);
        p.m_36176_(new ItemStack(ModItems.VOID_EYE.get()), true);
    }

    @Test
    void eyeOpensPortalAndPlayerTravelsThereAndBack() {
        Game game = Main.boot(dir);
        ServerLevel over = game.overworld();
        buildPool(over);
        throwEye(game);
        // 30 ticks are enough for the eye to turn the pool into portal blocks and for the opening
        // message to be reported.
        game.tick(30);
        assertTrue(over.m_8055_(new BlockPos(11, 100, 11)).m_60713_(ModBlocks.ARKANUM_PORTAL.get()), "pool became the portal");
        assertTrue(game.told().contains("[action bar] The portal to the Arcanum opens!"), game.told().toString());

        // 45 more ticks with the player standing in the portal carry them into the Arkanum, where
        // they stand on the arrival platform's grass.
        game.tick(45);
        ServerPlayer p = game.player();
        assertEquals(ArkanumDimension.ARKANUM, p.m_9236_().m_46472_());
        assertTrue(p.m_9236_().m_8055_(p.m_20183_().m_7495_()).m_60713_(Blocks.f_50440_), "on the platform's grass");
        assertTrue(game.told().contains("Welcome to the Arcanum."));

        // Back: step into the platform's pool and wait out the cooldown and the standing time.
        BlockPos pool = ArkanumDimension.arrivalPlatform((ServerLevel) p.m_9236_());
        p.m_6021_(pool.m_123341_() + 0.5, pool.m_123342_() + 0.2, pool.m_123343_() + 0.5);
        // 350 ticks inside the platform's pool cover both the waits the comment names; the player
        // must come back within 64 of the portal at (12, 100, 12).
        game.tick(350);
        assertEquals(over, p.m_9236_());
        assertTrue(p.m_20183_().m_123331_(new BlockPos(12, 100, 12)) < 64, "beside the portal it came from: " + p.m_20183_());

        // Breaking the frame turns the portal back to water.
        assertTrue(game.breakBlock(new BlockPos(9, 100, 11)));
        assertTrue(over.m_8055_(new BlockPos(10, 100, 11)).m_60713_(Blocks.f_49990_));
    }

    @Test
    void poolMissingCandlesIsDiagnosed() {
        Game game = Main.boot(dir);
        // Two rim candles are left unlit, one on the x 9 side and one on the z 14 side. The eye
        // then leaves the water as it was and reports exactly 2 missing candles.
        buildPool(game.overworld(), new BlockPos(9, 101, 12), new BlockPos(12, 101, 14));
        throwEye(game);
        game.tick(45);
        assertTrue(game.overworld().m_8055_(new BlockPos(11, 100, 11)).m_60713_(Blocks.f_49990_));
        assertTrue(game.told().contains("[action bar] 2 candles are missing around the pool"), game.told().toString());
    }

    @Test
    void poolRules() {
        Game game = Main.boot(dir);
        ServerLevel l = game.overworld();
        buildPool(l);
        BlockPos in = new BlockPos(11, 100, 11);
        // Both the water cell and the block right above it find the same 16 cells.
        assertEquals(16, ArkanumPortalShape.findPool(l, in).size());
        assertEquals(16, ArkanumPortalShape.findPool(l, in.m_7494_()).size(), "thrown from just above the water");
        // Removing the corner candle at (9, 101, 9) still leaves a valid pool.
        l.m_46597_(new BlockPos(9, 101, 9), Blocks.f_50016_.m_49966_());
        assertNotNull(ArkanumPortalShape.findPool(l, in), "corners need no candle");
        // The candle placed here has its default state, which this test treats as unlit. findPool
        // then fails, and diagnose returns only that spot.
        l.m_46597_(new BlockPos(11, 101, 9), Blocks.f_152483_.m_49966_());
        assertNull(ArkanumPortalShape.findPool(l, in));
        assertEquals(java.util.List.of(new BlockPos(11, 101, 9)), ArkanumPortalShape.diagnose(l, in), "the unlit candle's spot");
        l.m_46597_(new BlockPos(11, 101, 9), Blocks.f_152483_.m_49966_().m_61124_(CandleBlock.f_152791_, true));

        l.m_46597_(new BlockPos(12, 101, 12), Blocks.f_50069_.m_49966_());
        assertNull(ArkanumPortalShape.findPool(l, in), "a block over the water");
        // With a block over the water, diagnose gives null instead of a candle list, so candle
        // diagnosis applies only when the pool's shape holds.
        assertNull(ArkanumPortalShape.diagnose(l, in));
        l.m_46597_(new BlockPos(12, 101, 12), Blocks.f_50016_.m_49966_());
        l.m_46597_(new BlockPos(13, 99, 13), Blocks.f_50016_.m_49966_());
        assertNull(ArkanumPortalShape.findPool(l, in), "no floor under a cell");
        l.m_46597_(new BlockPos(13, 99, 13), Blocks.f_50069_.m_49966_());
        l.m_46597_(new BlockPos(14, 100, 12), Blocks.f_50016_.m_49966_());
        assertNull(ArkanumPortalShape.findPool(l, in), "a gap in the wall");
        assertNull(ArkanumPortalShape.diagnose(l, in));
        l.m_46597_(new BlockPos(14, 100, 12), Blocks.f_50069_.m_49966_());
        assertNotNull(ArkanumPortalShape.findPool(l, in));

        // A 9 by 9 sheet of water, 81 cells, is too large; diagnose then gives null, just as it
        // does for the 3-cell strip below.
        for (int x = 20; x < 29; x++) for (int z = 0; z < 9; z++) {   // 81 cells of water: a lake, not a pit
            l.m_46597_(new BlockPos(x, 99, z), Blocks.f_50069_.m_49966_());
            l.m_46597_(new BlockPos(x, 100, z), Blocks.f_49990_.m_49966_());
        }
        assertNull(ArkanumPortalShape.diagnose(l, new BlockPos(24, 100, 4)));
        for (int x = 40; x < 43; x++) { l.m_46597_(new BlockPos(x, 99, 0), Blocks.f_50069_.m_49966_()); l.m_46597_(new BlockPos(x, 100, 0), Blocks.f_49990_.m_49966_()); }
        assertNull(ArkanumPortalShape.diagnose(l, new BlockPos(41, 100, 0)), "three cells are too few");
    }

    @Test
    void standingCountsOnlyUnbrokenTimeAndAReturnWithoutRecordGoesToSpawn() {
        Game game = Main.boot(dir);
        ServerLevel ark = game.level(ArkanumDimension.ARKANUM);
        ServerPlayer p = game.player();
        BlockPos pool = ArkanumDimension.arrivalPlatform(ark);
        // The player is put in the Arkanum's pool directly, without travelling, so no return
        // record exists and no welcome is reported.
        p.m_8999_(ark, pool.m_123341_() + 0.5, pool.m_123342_() + 0.2, pool.m_123343_() + 0.5, 0, 0);
        game.tick(30);
        p.m_6021_(pool.m_123341_() + 0.5, pool.m_123342_() + 1.2, pool.m_123343_() + 3.5);
        // Two ticks out of the pool break the count. Back in, 30 ticks are not enough, while 15
        // more, 45 unbroken in all, send the player home.
        game.tick(2);
        p.m_6021_(pool.m_123341_() + 0.5, pool.m_123342_() + 0.2, pool.m_123343_() + 0.5);
        game.tick(30);
        assertEquals(ark, p.m_9236_(), "the count started again");
        game.tick(15);
        assertEquals(game.overworld(), p.m_9236_());
        // Without a return record the player lands at the world spawn, checked as x and z of 0.5.
        assertEquals(0.5, p.m_20185_(), 1e-9, "no return record: the world spawn");
        assertEquals(0.5, p.m_20189_(), 1e-9);
        assertFalse(game.told().contains("Welcome to the Arcanum."), "welcomed only by travelling in");
    }
}
