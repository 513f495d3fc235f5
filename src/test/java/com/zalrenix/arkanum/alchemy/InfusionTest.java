/*
 * Tests the infusion altar on a layout made by build: the altar holds a void_ingot, and four
 * pedestals in two mirrored pairs hold arcane_dust on one pair and star_dust on the other. Two
 * jars hold void 8 and raum 8, and a chosen number of stability crystals stand in a row. A wand
 * with a set mana starts the altar, which then draws essentia and pedestal items over the ticks.
 * The start message carries a value built from a base, symmetry, crystals and deductions.
 */
package com.zalrenix.arkanum.alchemy;

import static org.junit.jupiter.api.Assertions.*;

import com.zalrenix.arkanum.blockentity.EssentiaJarBlockEntity;
import com.zalrenix.arkanum.blockentity.InfusionAltarBlockEntity;
import com.zalrenix.arkanum.blockentity.PedestalBlockEntity;
import com.zalrenix.arkanum.item.EssentiaPhialItem;
import com.zalrenix.arkanum.item.WandItem;
import com.zalrenix.arkanum.registry.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class InfusionTest {
    static final BlockPos ALTAR = new BlockPos(0, 65, 5);
    /**
     * Indices 0 and 1 form one mirrored pair and 2 and 3 the other; ITEMS is matched by index, so
     * each pair holds the same item.
     */
    static final List<BlockPos> PEDESTALS = List.of(ALTAR.m_7918_(2, 0, 0), ALTAR.m_7918_(-2, 0, 0), ALTAR.m_7918_(0, 0, 2), ALTAR.m_7918_(0, 0, -2));
    static final List<String> ITEMS = List.of("arkanum:arcane_dust", "arkanum:arcane_dust", "arkanum:star_dust", "arkanum:star_dust");

    /** An altar holding the void ingot, four pedestals with the recipe's items and jars with its essentia. */
    static Play build(int crystals) {
        Play p = new Play();
        p.place(ALTAR, ModBlocks.INFUSION_ALTAR.get());
        p.hold(Play.stack("arkanum:void_ingot", 1));
        p.use(ALTAR);
        for (int i = 0; i < 4; i++) {
            p.place(PEDESTALS.get(i), ModBlocks.PEDESTAL.get());
            p.hold(Play.stack(ITEMS.get(i), 1));
            p.use(PEDESTALS.get(i));
        }
        fillJar(p, ALTAR.m_7918_(5, 0, 5), "void", 8);
        fillJar(p, ALTAR.m_7918_(-5, 0, 5), "raum", 8);
        for (int i = 0; i < crystals; i++) p.place(ALTAR.m_7918_(-4 + i, 2, -4), ModBlocks.STABILITY_CRYSTAL.get());
        return p;
    }

    /**
     * Places a jar and pours a filled phial into it, so the jar starts with exactly that amount of
     * one aspect.
     */
    static void fillJar(Play p, BlockPos at, String aspect, int amount) {
        p.place(at, ModBlocks.ESSENTIA_JAR.get());
        p.hold(EssentiaPhialItem.filled(Play.stack("arkanum:essentia_phial", 1).m_41720_(), aspect, amount));
        p.use(at);
    }

    static ItemStack wand(float mana) {
        ItemStack w = Play.stack("arkanum:wand_wood", 1);
        // setMana fixes the charge; starting an infusion takes 50 from it, as the drop from 80 to
        // 30 shows.
        WandItem.setMana(w, mana);
        return w;
    }

    EssentiaJarBlockEntity jar(Play p, BlockPos at) { return (EssentiaJarBlockEntity) p.game.overworld().m_7702_(at); }

    /** Started with a wand, the altar draws the essentia and the pedestal items over the ticks and leaves the result. */
    @Test
    void altarInfusesTheRecipe() {
        // Four crystals raise the start value to 100, which is 20 above the 80 of the layout
        // without crystals, so each crystal adds 5.
        Play p = build(4);
        p.game.command("arkanum research Dev arkanum_dimension");
        ItemStack wand = wand(80);
        p.hold(wand);
        assertEquals(List.of(Play.bar("msg.infusion.start", 100)), p.use(ALTAR));
        assertEquals(30f, WandItem.getMana(wand));
        var altar = (InfusionAltarBlockEntity) p.game.overworld().m_7702_(ALTAR);
        assertTrue(altar.isActive());
        // Six units are drawn in 24 ticks, all from the void jar, which goes from 8 to 2 while the
        // pedestal items are still in place.
        p.game.tick(24);                                                   // one unit every 4 ticks, void first
        assertEquals(2, jar(p, ALTAR.m_7918_(5, 0, 5)).essentia().get("void"));
        assertFalse(((PedestalBlockEntity) p.game.overworld().m_7702_(PEDESTALS.get(0))).getItem().m_41619_());
        // After 160 ticks in all, the recipe has used void 8 and raum 4, the raum jar is left at
        // 4, and every pedestal is empty.
        p.game.tick(136);
        assertFalse(altar.isActive());
        assertTrue(altar.getItem().m_150930_(Play.stack("arkanum:void_eye", 1).m_41720_()));
        for (BlockPos ped : PEDESTALS) assertTrue(((PedestalBlockEntity) p.game.overworld().m_7702_(ped)).getItem().m_41619_());
        assertEquals(0, jar(p, ALTAR.m_7918_(5, 0, 5)).essentia().total());
        assertEquals(4, jar(p, ALTAR.m_7918_(-5, 0, 5)).essentia().get("raum"));
        assertTrue(p.game.told().contains(Play.bar("msg.infusion.done", Play.stack("arkanum:void_eye", 1).m_41786_())));
    }

    /** Missing research, mana or item give their messages; stability counts symmetry and crystals; a pedestal lost mid-run fails it. */
    @Test
    void infusionRefusalsStabilityAndFailure() {
        Play p = build(0);
        p.hold(wand(80));
        // Without the research, this refusal comes before the mana check.
        assertEquals(List.of(Play.bar("msg.infusion.research")), p.use(ALTAR));
        p.game.command("arkanum research Dev arkanum_dimension");
        p.hold(wand(10));
        // Ten mana is below the 50 cost, which the message names.
        assertEquals(List.of(Play.bar("msg.wand.no_mana", 50)), p.use(ALTAR));
        p.hold(wand(80));
        assertEquals(List.of(Play.bar("msg.infusion.start", 80)), p.use(ALTAR));       // 75 + 15 symmetric - 4 x 2 - 2

        p = build(2);
        p.game.command("arkanum research Dev arkanum_dimension");
        p.hold(ItemStack.f_41583_);
        p.use(PEDESTALS.get(0));                                                      // take one item back
        p.hold(wand(80));
        // With one pedestal empty no recipe matches, so nothing starts.
        assertEquals(List.of(Play.bar("msg.infusion.no_recipe")), p.use(ALTAR));
        p.game.overworld().m_46597_(PEDESTALS.get(0), net.minecraft.world.level.block.Blocks.f_50016_.m_49966_());
        p.place(PEDESTALS.get(0).m_7918_(0, 0, 1), ModBlocks.PEDESTAL.get());          // no longer mirrored
        p.hold(Play.stack(ITEMS.get(0), 1));
        p.use(PEDESTALS.get(0).m_7918_(0, 0, 1));
        p.hold(wand(80));
        assertEquals(List.of(Play.bar("msg.infusion.start", 75)), p.use(ALTAR));       // 75 + 2 crystals x 5 - 8 - 2

        p = build(4);
        p.game.command("arkanum research Dev arkanum_dimension");
        p.hold(wand(80));
        p.use(ALTAR);
        p.hold(ItemStack.f_41583_);
        // While the altar runs, the pedestal items cannot be taken back.
        assertEquals(List.of(Play.bar("msg.infusion.locked")), p.use(PEDESTALS.get(1)));
        p.game.breakBlock(PEDESTALS.get(1));
        // Breaking a pedestal mid-run makes the altar report missing and failed within 120 ticks,
        // ends the run, and leaves the void_ingot on the altar.
        p.game.tick(120);
        var altar = (InfusionAltarBlockEntity) p.game.overworld().m_7702_(ALTAR);
        assertFalse(altar.isActive());
        assertTrue(altar.getItem().m_150930_(Play.stack("arkanum:void_ingot", 1).m_41720_()));
        assertTrue(p.game.told().containsAll(List.of(Play.bar("msg.infusion.missing"), Play.bar("msg.infusion.failed"))));
    }
}
