/*
 * Tests the two working golems in a booted game. The guardian golem comes from the BESCHUETZER
 * ritual and is owned by the player who starts it. The owner toggles its sitting and heals it with
 * items, and it fights hostiles only while standing and only near its owner. The sorter golem
 * takes a nearby golem chest as home, empties it into the chests around it, and remembers which
 * chest took each item. It also lets go of its home when that chest is gone.
 */
package com.zalrenix.arkanum.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.zalrenix.arkanum.registry.ModBlocks;
import com.zalrenix.arkanum.registry.ModEntities;
import com.zalrenix.arkanum.registry.ModItems;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.level.block.Blocks;
import com.zalrenix.arkanum.ritual.RitualCosts;
import com.zalrenix.arkanum.ritual.RitualType;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.main.Game;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The sorter golem and the guardian golem at work. */
class GolemJobTest {
    @TempDir Path dir;

    @Test void guardianGolemSitsFollowsHealsAndDefendsItsOwner() {
        Game g = Main.boot(dir);
        ServerLevel l = g.overworld();
        BossJobTest.floor(l, 63, 6);
        g.player().m_6021_(0.5, 64, 0.5);
        // The ritual run at the block two east of the player spawns the golem and makes the player
        // in the Context its owner.
        RitualType.BESCHUETZER.apply(l, new RitualType.Context(new BlockPos(2, 63, 0), g.player()));
        List<GuardianGolem> golems = l.m_45976_(GuardianGolem.class, new AABB(new BlockPos(0, 64, 0)).m_82400_(10));
        assertEquals(1, golems.size());
        GuardianGolem golem = golems.get(0);
        assertTrue(golem.m_21830_(g.player()), "tamed to the ritual's starter");

        g.player().m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // An owner's empty-hand use toggles sitting; the second use below toggles it back.
        g.interact(golem, InteractionHand.MAIN_HAND);
        assertTrue(golem.m_21827_(), "the owner makes it sit");
        assertEquals("[action bar] " + net.minecraft.network.chat.Component.m_237115_("arkanum.msg.guardian.sit").getString(), g.told().get(g.told().size() - 1));
        g.interact(golem, InteractionHand.MAIN_HAND);
        assertFalse(golem.m_21827_(), "and follow again");

        // Health 40 leaves room for both heals without reaching the maximum: iron adds 10 to reach
        // 50, then a mana crystal adds 25 to reach 75. Only one of the two iron ingots is used.
        golem.m_21153_(40f);
        g.player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42416_, 2));
        g.interact(golem, InteractionHand.MAIN_HAND);
        assertEquals(50f, golem.m_21223_(), "iron heals 10");
        assertEquals(1, g.player().m_21205_().m_41613_());
        assertFalse(golem.m_21827_(), "healing does not toggle sitting");
        g.player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(RitualCosts.item("arkanum:manakristall")));
        g.interact(golem, InteractionHand.MAIN_HAND);
        assertEquals(75f, golem.m_21223_(), "a mana crystal heals 25");
        g.player().m_21153_(20f);

        g.player().m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // Golem was following after the earlier toggle, so this use sits it down again before the
        // hostile is placed.
        g.interact(golem, InteractionHand.MAIN_HAND);
        VoidStalker hostile = ModEntities.VOID_STALKER.get().m_20615_(l);
        hostile.m_21557_(true);
        hostile.m_6034_(2.5, 64, 1.5);
        l.m_7967_(hostile);
        g.tick(60);
        // After 60 ticks the golem is still sitting and the stalker's health is untouched.
        assertTrue(golem.m_21825_() && hostile.m_21223_() == hostile.m_21233_(), "a sitting golem stays out of the fight");
        // Standing it up again; the loop then gives it up to 100 ticks to pick the stalker as its
        // target.
        g.interact(golem, InteractionHand.MAIN_HAND);
        for (int t = 0; t < 100 && golem.m_5448_() != hostile; t++) g.tick(1);
        assertEquals(hostile, golem.m_5448_(), "it attacks a hostile mob near its owner");
        g.tick(25);
        assertTrue(hostile.m_21223_() < hostile.m_21233_(), "and hits it");

        VoidStalker far = ModEntities.VOID_STALKER.get().m_20615_(l);
        far.m_21557_(true);
        // The owner moves 40 blocks off while a new stalker appears about 4 blocks from the golem,
        // so the golem has no owner nearby to defend.
        g.player().m_6021_(40.5, 64, 0.5);
        hostile.m_146870_();
        far.m_6034_(3.5, 64, 3.5);
        l.m_7967_(far);
        g.tick(60);
        assertNotEquals(far, golem.m_5448_(), "not one far from its owner");
    }

    /**
     * Sums the stack sizes of every slot holding the item, giving 0 when none do.
     */
    private static int count(Container c, net.minecraft.world.item.Item item) {
        int n = 0;
        for (int i = 0; i < c.m_6643_(); i++) if (c.m_8020_(i).m_150930_(item)) n += c.m_8020_(i).m_41613_();
        return n;
    }

    @Test void sorterGolemSortsFromItsChestAndRemembers() {
        Game g = Main.boot(dir);
        ServerLevel l = g.overworld();
        BossJobTest.floor(l, 63, 30);
        g.player().m_6021_(0.5, 64, 3.5);
        // Home chest at the origin, chest a two blocks east, chest b two blocks south, all within
        // reach of the golem.
        BlockPos home = new BlockPos(0, 64, 0), a = new BlockPos(2, 64, 0), b = new BlockPos(0, 64, 2);
        l.m_7731_(home, ModBlocks.GOLEM_CHEST.get().m_49966_(), 3);
        l.m_7731_(a, Blocks.f_50087_.m_49966_(), 3);
        l.m_7731_(b, Blocks.f_50087_.m_49966_(), 3);
        Container hc = (Container) l.m_7702_(home), ac = (Container) l.m_7702_(a), bc = (Container) l.m_7702_(b);
        hc.m_6836_(0, new ItemStack(Items.f_42416_, 10));
        hc.m_6836_(1, new ItemStack(ModItems.GOLEM_CORE.get(), 5));
        // The single iron already in b makes b where iron belongs, while a stays empty and takes
        // the unknown cores.
        bc.m_6836_(5, new ItemStack(Items.f_42416_, 1));

        g.player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SORTER_GOLEM_SPAWN_EGG.get()));
        g.useItemOn(new BlockPos(1, 63, 1), Direction.UP, InteractionHand.MAIN_HAND);
        SorterGolem golem = l.m_45976_(SorterGolem.class, new AABB(home).m_82400_(5)).get(0);
        // 200 ticks let the golem carry both stacks out of the home chest.
        g.tick(200);
        assertEquals(home, golem.getHome(), "the nearby golem chest is its home");
        assertEquals(0, count(hc, Items.f_42416_) + count(hc, ModItems.GOLEM_CORE.get()), "the home chest is emptied");
        // The 10 moved iron join the 1 already in b, giving 11.
        assertEquals(11, count(bc, Items.f_42416_), "iron goes where iron already is");
        assertEquals(5, count(ac, ModItems.GOLEM_CORE.get()), "cores go to the empty chest");
        g.interact(golem, InteractionHand.MAIN_HAND);
        // Two storages are a and b, and two items known are iron and cores.
        assertEquals("Home 0 64 0, 2 storages, 2 items known", g.told().get(g.told().size() - 1), "it remembers where each item went");

        // Two more cores go home while b now also holds a core. The golem must still send them to
        // a, which it remembers, giving 5 + 2 = 7.
        hc.m_6836_(3, new ItemStack(ModItems.GOLEM_CORE.get(), 2));
        bc.m_6836_(0, new ItemStack(ModItems.GOLEM_CORE.get(), 1));
        g.tick(100);
        assertEquals(7, count(ac, ModItems.GOLEM_CORE.get()), "the remembered chest is preferred");

        // This golem is spawned about 25 blocks from the origin, still on the 61-by-61 floor but
        // away from the chests.
        SorterGolem stray = ModEntities.SORTER_GOLEM.get().m_20615_(l);
        stray.m_6034_(25.5, 64, 25.5);
        l.m_7967_(stray);
        g.tick(41);
        g.interact(stray, InteractionHand.MAIN_HAND);
        assertEquals("The golem has no chest", g.told().get(g.told().size() - 1));
        g.useItemOn(home, Direction.UP, InteractionHand.MAIN_HAND);
        assertInstanceOf(ContainerScreen.class, Minecraft.m_91087_().f_91080_, "using the golem chest opens its screen");
        var chest = (com.zalrenix.arkanum.blockentity.GolemChestBlockEntity) hc;
        // The open screen counts as one opener of the chest, and closing it must bring the count
        // back to 0.
        assertEquals(1, chest.openCount());
        Minecraft.m_91087_().f_91080_.m_7379_();
        assertEquals(0, chest.openCount(), "closing the screen closes the lid");

        // The home position is overwritten; 40 ticks later the golem must have cleared its home
        // and the check below must read false.
        l.m_7731_(home, Blocks.f_50016_.m_49966_(), 3);
        g.tick(40);
        assertNull(golem.getHome(), "a broken home chest frees the golem");
        assertFalse(golem.m_21536_(), "and its leash to the old spot");
    }
}
