/*
 * Boots a game in a fresh temporary directory for each test and drives it tick by tick to check
 * the mod's bosses. The bosses covered are the guardian seals that wake a boss when a player comes
 * near and the void sigil that summons the Voidlord, along with boss bars, health phases, minions,
 * and the flags and trophies a defeat leaves. The package-visible floor helper is reused by the
 * other entity tests to lay ground. bar finds a boss's ServerBossEvent by reflection, so the tests
 * can read its players and progress without any accessor on the boss classes.
 */
package com.zalrenix.arkanum.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.zalrenix.arkanum.block.GuardianSealBlock;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.registry.ModBlocks;
import com.zalrenix.arkanum.registry.ModItems;
import com.zalrenix.arkanum.world.ArkanumDimension;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import net.minecraft.client.main.Game;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Guardian seals awaken their bosses; the void sigil summons the Voidlord; a defeat flags nearby players. */
class BossJobTest {
    /**
     * JUnit injects a new directory for every test method, so each Main.boot call starts from its
     * own empty directory.
     */
    @TempDir Path dir;

    /**
     * Walks from the boss's runtime class up through each superclass and returns the value of the
     * first declared field whose type is exactly ServerBossEvent. Within one class,
     * getDeclaredFields has no fixed order, so a class with two such fields could yield either. It
     * fails the test with an AssertionError when no class in the chain has such a field or reading
     * it is refused.
     */
    static ServerBossEvent bar(Entity boss) {
        for (Class<?> c = boss.getClass(); c != null; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields()) if (f.getType() == ServerBossEvent.class) {
                // The field may be private or declared in a superclass from another package, so
                // reflective reads need access switched on first.
                f.setAccessible(true);
                try { return (ServerBossEvent) f.get(boss); } catch (IllegalAccessException e) { throw new AssertionError(e); }
            }
        throw new AssertionError("no boss bar on " + boss);
    }

    /**
     * Writes the same block state over a square of (2r+1) by (2r+1) columns centred on x 0, z 0 at
     * height y. For example, floor(l, 63, 12) lays 25 by 25, or 625 blocks, so entities placed at
     * y 64 stand on it.
     */
    static void floor(ServerLevel l, int y, int r) {
        for (int x = -r; x <= r; x++) for (int z = -r; z <= r; z++) l.m_7731_(new BlockPos(x, y, z), Blocks.f_50069_.m_49966_(), 18);
    }

    /**
     * Collects entities of class c inside a box grown by 300 blocks on every side, which covers
     * everything these tests place near the origin.
     */
    private static <T extends Entity> List<T> all(ServerLevel l, Class<T> c) { return l.m_45976_(c, new AABB(BlockPos.f_121853_).m_82400_(300)); }

    @Test void sealAwakensColossusWithBarAndPhasesAndDefeatFlagsPlayer() {
        Game g = Main.boot(dir);
        ServerLevel l = g.overworld();
        floor(l, 63, 12);
        BlockPos seal = new BlockPos(0, 64, 0);
        // At x 20.5 the player is about 20 blocks from the seal, outside the 10-block waking range
        // the next assertion names, so 40 ticks must pass with no boss.
        g.player().m_6021_(20.5, 64, 0.5);
        l.m_7731_(seal, ModBlocks.GUARDIAN_SEAL.get().m_49966_(), 3);
        g.tick(40);
        assertTrue(all(l, CrystalColossus.class).isEmpty(), "asleep while no player is within 10 blocks");
        // Five blocks away is inside that range, and 20 ticks are enough for the seal to notice
        // and turn into its boss.
        g.player().m_6021_(5.5, 64, 0.5);
        g.tick(20);
        List<CrystalColossus> cs = all(l, CrystalColossus.class);
        assertEquals(1, cs.size(), "the seal awakens its boss");
        CrystalColossus c = cs.get(0);
        assertFalse(l.m_8055_(seal).m_60713_(ModBlocks.GUARDIAN_SEAL.get()), "the seal is used up");
        assertTrue(g.told().stream().anyMatch(s -> s.contains("Colossus") || s.contains("colossus")), g.told().toString());
        assertTrue(bar(c).m_8324_().contains(g.player()), "the player sees its boss bar");
        assertEquals(350f, c.m_21233_());
        assertTrue(c.inIntro());
        // During the intro a 50-point player hit is refused; the call returning false is what
        // shows the boss took no damage.
        assertFalse(c.m_6469_(g.player().m_269291_().m_269075_(g.player()), 50f), "untouchable during the intro");
        g.tick(60);
        assertFalse(c.inIntro());
        // Polls one tick at a time for up to 100 ticks and stops as soon as a target is set, so
        // targeting is checked without a fixed wait.
        for (int t = 0; t < 100 && c.m_5448_() == null; t++) g.tick(1);
        assertEquals(g.player(), c.m_5448_(), "it targets the player");

        // 200 damage on 350 maximum health leaves 150, below half (175), which should push the
        // boss into phase 2 and let it summon spiders.
        c.m_6469_(g.player().m_269291_().m_269075_(g.player()), 200f);
        // The player is healed to 20 each tick so spiders or the boss cannot kill them while the
        // loop waits, for at most 200 ticks, for the first spider.
        for (int t = 0; t < 200 && all(l, CrystalSpider.class).isEmpty(); t++) { g.tick(1); g.player().m_21153_(20f); }
        assertEquals(2, c.bossPhase());
        // Progress must equal current over maximum health within 1e-4; at 150 of 350 that would be
        // about 0.4286.
        assertEquals(c.m_21223_() / c.m_21233_(), bar(c).m_142717_(), 1e-4, "the bar follows its health");
        assertFalse(all(l, CrystalSpider.class).isEmpty(), "below half it summons spiders");
        // Another 70 takes health from about 150 to about 80, under a quarter of 350 (87.5), so
        // one tick later the boss should be in phase 3.
        c.m_6469_(g.player().m_269291_().m_269075_(g.player()), 70f);
        g.tick(1);
        assertEquals(3, c.bossPhase(), "below a quarter it enrages");

        // 1000 damage is far beyond any remaining health, so the boss dies in this phase; the
        // single tick lets its death handling flag the player, clear spiders and drop the heart.
        c.m_6469_(g.player().m_269291_().m_269075_(g.player()), 1000f);
        g.tick(1);
        assertTrue(ArcanePlayerData.get(g.player()).orElseThrow().hasFlag("killed:crystal_colossus"));
        assertTrue(all(l, CrystalSpider.class).isEmpty(), "its minions die with it");
        assertTrue(all(l, ItemEntity.class).stream().anyMatch(i -> i.m_32055_().m_150930_(ModItems.CRYSTAL_HEART.get())), "it drops its trophy");
        // Removal is only expected 25 ticks after death, so the dead boss stays in the world for a
        // short while.
        g.tick(25);
        assertTrue(c.m_213877_());
    }

    @Test void eachSealRaisesItsBoss() {
        // Map.of gives no fixed iteration order, so the bosses are raised in any order. Each loop
        // pass is independent of the others.
        Map<GuardianSealBlock.Boss, Class<? extends Mob>> kinds = Map.of(GuardianSealBlock.Boss.COLOSSUS, CrystalColossus.class,
                GuardianSealBlock.Boss.LICH, RuneLich.class, GuardianSealBlock.Boss.ARCHMAGE, Archmage.class,
                GuardianSealBlock.Boss.BONE_WYRM, BoneCentipede.class);
        Game g = Main.boot(dir);
        ServerLevel l = g.overworld();
        floor(l, 63, 8);
        int x = 0;
        for (Map.Entry<GuardianSealBlock.Boss, Class<? extends Mob>> e : kinds.entrySet()) {
            // Every boss gets its own site 200 blocks further along x, so the 20-block search box
            // below never sees an earlier boss.
            x += 200;
            g.player().m_6021_(x + 3.5, 64, 0.5);
            // The seal's BOSS property chooses which boss wakes; the first test's default state
            // wakes the Colossus.
            l.m_7731_(new BlockPos(x, 64, 0), ModBlocks.GUARDIAN_SEAL.get().m_49966_().m_61124_(GuardianSealBlock.BOSS, e.getKey()), 3);
            g.tick(21);
            List<? extends Mob> bosses = l.m_45976_(e.getValue(), new AABB(new BlockPos(x, 64, 0)).m_82400_(20));
            assertEquals(1, bosses.size(), e.getKey() + " awakens");
            assertTrue(bar(bosses.get(0)).m_8324_().contains(g.player()), e.getKey() + " shows its boss bar");
            // 120 ticks outlast the intro of every boss listed, so phase and health checks run
            // against an awake boss.
            g.tick(120);
            Mob boss = bosses.get(0);
            assertFalse(boss.m_21525_(), e.getKey() + " wakes after its intro");
            assertEquals(1, ((BossAnimated) boss).bossPhase());
            // Sets health to exactly a quarter of maximum, for example 87.5 for the 350-health
            // Colossus. Two ticks later each boss must have left phase 1, and its bar must read
            // 0.25 within 0.01.
            boss.m_21153_(boss.m_21233_() * 0.25f);
            g.tick(2);
            assertTrue(((BossAnimated) boss).bossPhase() > 1, e.getKey() + " changes phase when weakened");
            assertEquals(0.25f, bar(boss).m_142717_(), 0.01f, e.getKey() + "'s bar shows its health");
            // The boss is discarded so it cannot chase the player to the next site.
            boss.m_146870_();
        }
    }

    @Test void voidSigilSummonsVoidlordOnlyInTheArkanum() {
        Game g = Main.boot(dir);
        floor(g.overworld(), 63, 4);
        g.player().m_6021_(0.5, 64, 0.5);
        // Two sigils let one summon succeed and a second attempt test the one-Voidlord rule.
        g.player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.VOID_SIGIL.get(), 2));
        g.useItemOn(new BlockPos(0, 63, 2), Direction.UP, InteractionHand.MAIN_HAND);
        assertTrue(all(g.overworld(), Voidlord.class).isEmpty(), "not outside the Arkanum");
        ServerLevel ark = g.level(ArkanumDimension.ARKANUM);
        floor(ark, 63, 4);
        g.player().m_8999_(ark, 0.5, 64, 0.5, 0, 0);
        g.useItemOn(new BlockPos(0, 63, 2), Direction.UP, InteractionHand.MAIN_HAND);
        List<Voidlord> lords = all(ark, Voidlord.class);
        assertEquals(1, lords.size());
        // The overworld attempt consumed nothing, and the successful summon took one of the two
        // sigils.
        assertEquals(1, g.player().m_21205_().m_41613_(), "the sigil is used up");
        assertTrue(bar(lords.get(0)).m_8324_().contains(g.player()));
        g.useItemOn(new BlockPos(0, 63, 2), Direction.UP, InteractionHand.MAIN_HAND);
        assertEquals(1, all(ark, Voidlord.class).size(), "only one Voidlord at a time");
        Voidlord lord = lords.get(0);
        // 51 ticks end the Voidlord's intro, so the 100000-point hit that follows lands and kills
        // it in one blow.
        g.tick(51);
        assertFalse(lord.inIntro());
        lord.m_6469_(g.player().m_269291_().m_269075_(g.player()), 100000f);
        g.tick(1);
        assertTrue(ArcanePlayerData.get(g.player()).orElseThrow().hasFlag("killed:voidlord"), "its defeat flags the player");
        assertTrue(all(ark, ItemEntity.class).stream().anyMatch(i -> i.m_32055_().m_150930_(ModItems.HEART_OF_VOID.get())), "it drops its trophy");
    }

    @Test void sealSleepsOnPeacefulAndForCreativePlayers() {
        Game g = Main.boot(dir);
        ServerLevel l = g.overworld();
        floor(l, 63, 4);
        // At 3 blocks the player is well within waking range, so only the difficulty and the
        // creative ability below keep the seal asleep.
        g.player().m_6021_(3.5, 64, 0.5);
        l.setDifficulty(net.minecraft.world.Difficulty.PEACEFUL);
        l.m_7731_(new BlockPos(0, 64, 0), ModBlocks.GUARDIAN_SEAL.get().m_49966_(), 3);
        g.tick(61);
        assertTrue(all(l, CrystalColossus.class).isEmpty(), "never on peaceful");
        l.setDifficulty(net.minecraft.world.Difficulty.NORMAL);
        // Setting this ability field on the player is what the next assertion treats as a creative
        // player.
        g.player().m_150110_().f_35937_ = true;
        g.tick(41);
        assertTrue(all(l, CrystalColossus.class).isEmpty(), "a creative player does not wake it");
        g.player().m_150110_().f_35937_ = false;
        // Once both blocks are lifted, 21 ticks suffice to wake the boss, which shows the seal
        // stayed in place and kept checking.
        g.tick(21);
        assertEquals(1, all(l, CrystalColossus.class).size(), "the seal kept polling");
    }
}
