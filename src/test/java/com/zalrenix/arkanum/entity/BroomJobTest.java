/*
 * Drives a broom through its whole use in a booted game. It is placed from its item, mounted, and
 * spends its flight pool while airborne; it is then refilled with oil, made to do a trick, and
 * left with the dismount key. The second test stores the broom back into an item with a sneak-use.
 * Key bindings from ClientSetup are pressed and released, then one tick lets the result show on
 * the server-side broom. Player-facing messages are checked through the newest entry of g.told(),
 * read by last.
 */
package com.zalrenix.arkanum.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.zalrenix.arkanum.client.ClientSetup;
import com.zalrenix.arkanum.registry.ModItems;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.main.Game;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The broom placed, mounted, flown on its pool, oiled, tricked and left with the keys. */
class BroomJobTest {
    @TempDir Path dir;

    /**
     * Returns the newest told line; with nothing told yet, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private static String last(Game g) { return g.told().get(g.told().size() - 1); }

    @Test void broomIsPlacedRiddenTrickedAndDismountedByKeys() {
        Game g = Main.boot(dir);
        ServerLevel l = g.overworld();
        BossJobTest.floor(l, 63, 6);
        // The perch sits at y 66, two empty blocks above the floor at 63, so a broom resting on it
        // is on a block until the perch is broken and then hangs in the air.
        BlockPos perch = new BlockPos(0, 66, 0);
        l.m_7731_(perch, Blocks.f_50069_.m_49966_(), 3);
        g.player().m_6021_(0.5, 64, 2.5);
        g.player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BROOM_3.get()));
        g.useItemOn(perch, Direction.UP, InteractionHand.MAIN_HAND);
        List<BroomEntity> brooms = l.m_45976_(BroomEntity.class, new AABB(perch).m_82400_(3));
        assertEquals(1, brooms.size(), "the broom item places a broom");
        BroomEntity broom = brooms.get(0);
        assertTrue(g.player().m_21205_().m_41619_());
        // The full pool of a tier 3 broom, read once for comparison with the pool after flying,
        // oiling and resting.
        int max = BroomEntity.maxFlight(3);
        g.tick(5);
        // A block at y 66 has its top face at y 67, which is where the placed broom must come to
        // rest.
        assertEquals(67.0, broom.m_20186_(), 1e-6, "it settles on the block");

        g.interact(broom, InteractionHand.MAIN_HAND);
        assertEquals(broom, g.player().m_20202_(), "the player mounts it");
        g.tick(20);
        assertEquals(max, broom.flightLeft(), "resting on a block spends nothing");
        g.breakBlock(perch);
        g.tick(40);
        // 40 ticks of flight must cost between 1 and 41 units, which allows for one unit a tick
        // plus one spare.
        assertTrue(broom.flightLeft() < max && broom.flightLeft() >= max - 41, "flying spends the pool: " + broom.flightLeft());
        assertTrue(last(g).startsWith("[action bar] Flight time "), last(g));

        g.player().m_20260_(true);
        g.tick(3);
        assertEquals(broom, g.player().m_20202_(), "a sneak cannot get off");
        g.player().m_20260_(false);

        // Two oils: the first refills the pool after flying, and the second is refused, so the
        // stack ends at 1 both times.
        g.player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BROOM_OIL.get(), 2));
        g.useItem(InteractionHand.MAIN_HAND);
        assertEquals(max, broom.flightLeft(), "broom oil refills the pool");
        assertEquals("[action bar] The broom is refreshed", last(g));
        assertEquals(1, g.player().m_21205_().m_41613_());
        assertTrue(g.player().m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(Items.f_42590_)), "the empty bottle is kept");
        g.useItem(InteractionHand.MAIN_HAND);
        assertEquals("[action bar] The broom is already fully oiled", last(g));
        assertEquals(1, g.player().m_21205_().m_41613_(), "a full broom takes no oil");

        // Press and release happen between ticks; the one tick after carries the trick to the
        // server.
        ClientSetup.BROOM_TRICK.press(); ClientSetup.BROOM_TRICK.release();
        g.tick(1);
        assertEquals(BroomEntity.TRICK_LOOP, broom.trickType(), "the trick key starts the trick on the server");
        // The trick gets 40 ticks before the dismount key is used.
        g.tick(40);

        ClientSetup.BROOM_DISMOUNT.press(); ClientSetup.BROOM_DISMOUNT.release();
        g.tick(1);
        assertNull(g.player().m_20202_(), "the dismount key gets the player off");
        assertTrue(broom.flightLeft() < max);

        // Waits up to 600 ticks for the riderless broom to come down from where the player left
        // it.
        for (int t = 0; t < 600 && !broom.m_20096_(); t++) g.tick(1);
        assertTrue(broom.m_20096_(), "a riderless broom sinks to the ground");
        // After 101 ticks on the ground, the pool is back to max from whatever the flight left.
        g.tick(101);
        assertEquals(max, broom.flightLeft(), "resting refills the pool");
    }

    @Test void oilNeedsABroomWeakBroomsNoTricksAndSneakUseStoresTheBroom() {
        Game g = Main.boot(dir);
        ServerLevel l = g.overworld();
        BossJobTest.floor(l, 63, 4);
        g.player().m_6021_(0.5, 64, 2.5);
        g.player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BROOM_OIL.get()));
        // Oil used while not riding is refused with a message and stays in hand.
        g.useItem(InteractionHand.MAIN_HAND);
        assertEquals("[action bar] Ride a broom to oil it", last(g));
        assertEquals(1, g.player().m_21205_().m_41613_());

        // A tier 1 broom item carrying 500 units of flight, which the placed broom must keep.
        ItemStack worn = com.zalrenix.arkanum.item.BroomItem.stackFor(1, 500);
        g.player().m_21008_(InteractionHand.MAIN_HAND, worn);
        g.useItemOn(new BlockPos(0, 63, 0), Direction.UP, InteractionHand.MAIN_HAND);
        BroomEntity broom = l.m_45976_(BroomEntity.class, new AABB(new BlockPos(0, 64, 0)).m_82400_(2)).get(0);
        assertEquals(500, broom.flightLeft(), "the broom keeps the flight stored on the item");
        g.interact(broom, InteractionHand.MAIN_HAND);
        // The block under the broom is removed so it is airborne when the trick key is tried.
        l.m_7731_(new BlockPos(0, 63, 0), Blocks.f_50016_.m_49966_(), 3);
        g.tick(2);
        ClientSetup.BROOM_TRICK.press(); ClientSetup.BROOM_TRICK.release();
        g.tick(1);
        assertEquals(BroomEntity.TRICK_NONE, broom.trickType(), "a tier 1 broom does no tricks");
        // The tier 1 refusal goes to the client's overlay message rather than the told list.
        assertEquals("This broom is too weak for tricks", net.minecraft.client.Minecraft.m_91087_().f_91065_.overlayMessage().getString());

        ClientSetup.BROOM_DISMOUNT.press(); ClientSetup.BROOM_DISMOUNT.release();
        g.tick(1);
        // The pool after dismounting is recorded so it can be compared with the Flight value
        // stored on the returned item.
        int left = broom.flightLeft();
        // The hand is emptied so the sneak-use acts on the broom alone.
        g.player().m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        g.player().m_20260_(true);
        g.interact(broom, InteractionHand.MAIN_HAND);
        g.player().m_20260_(false);
        assertTrue(broom.m_213877_(), "sneak-use takes the broom back");
        ItemStack back = g.player().m_150109_().f_35974_.stream().filter(st -> st.m_150930_(ModItems.BROOM_1.get())).findFirst().orElseThrow();
        assertEquals(left, back.m_41783_().m_128451_("Flight"), "with its flight left");
    }
}
