/*
 * Drives the alchemy blocks through a Play harness that places blocks, sets the held stack and
 * uses a position, returning the messages the player got. The cauldron tests trace its essentia
 * through water, heat, dissolving, a recipe, phial drawing and emptying, along with its refusals
 * and the instability each loss costs. The jar tests cover filling and draining by phials and
 * items, pulling from a powered cauldron and from a node, the single-aspect and 256 limits,
 * comparator output, and keeping essentia through breaking and placing again.
 */
package com.zalrenix.arkanum.alchemy;

import static org.junit.jupiter.api.Assertions.*;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.blockentity.AlchemyCauldronBlockEntity;
import com.zalrenix.arkanum.blockentity.EssentiaJarBlockEntity;
import com.zalrenix.arkanum.entity.ArcaneNode;
import com.zalrenix.arkanum.item.EssentiaPhialItem;
import com.zalrenix.arkanum.registry.ModBlocks;
import com.zalrenix.arkanum.registry.ModItems;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class AlchemyJobsTest {

    /** Water over a heat source boils; items dissolve as the aspect map says; a recipe brews; phials draw; contents; emptying. */
    @Test
    void cauldronBrewsFromDissolvedItems() {
        Play p = new Play();
        BlockPos c = new BlockPos(2, 65, 0);
        // The burner at c.m_7495_() is the heat source; cauldronRulesAndMessages shows the
        // need_heat refusal when it is absent.
        p.place(c.m_7495_(), ModBlocks.ARCANE_BURNER.get());
        p.place(c, ModBlocks.ALCHEMY_CAULDRON.get());
        var be = (AlchemyCauldronBlockEntity) p.game.overworld().m_7702_(c);

        p.hold(ItemStack.f_41583_);
        // With an empty hand and no water, the only message is msg.alchemy.need_water.
        assertEquals(List.of(Play.bar("msg.alchemy.need_water")), p.use(c));
        p.hold(new ItemStack(Items.f_42447_));
        p.use(c);
        // One f_42447_ adds water and, with the burner below, starts boiling; the hand is left
        // holding f_42446_.
        assertTrue(be.isBoiling());
        assertTrue(p.held().m_150930_(Items.f_42446_));

        p.hold(Play.stack("arkanum:rune_ordnung", 3));
        p.use(c, true);                                    // sneak-use dissolves the whole stack
        assertTrue(p.held().m_41619_());
        ItemEntity thrown = new ItemEntity(p.game.overworld(), c.m_123341_() + 0.5, c.m_123342_() + 0.4, c.m_123343_() + 0.5,
                Play.stack("arkanum:rune_wasser", 1));
        p.game.overworld().m_7967_(thrown);
        p.game.tick(10);
        assertTrue(thrown.m_213877_());
        // Three rune_ordnung give ordnung 12 and magie 3, and the thrown rune_wasser gives wasser
        // 4 and magie 1, hence magie 4; the thrown item is gone within 10 ticks.
        assertEquals(Map.of("ordnung", 12, "wasser", 4, "magie", 4), be.essentia().view());

        // The arcane_dust recipe is locked until this research is granted, as
        // cauldronRulesAndMessages shows.
        p.game.command("arkanum research Dev alchemie_grundlagen");
        p.hold(Play.stack("arkanum:arcane_dust", 1));
        p.use(c);
        assertEquals(1, p.count("arkanum:stability_tincture"));
        // One stability_tincture costs ordnung 4 and wasser 2, so 12 becomes 8 and 4 becomes 2,
        // while magie stays at 4.
        assertEquals(Map.of("ordnung", 8, "wasser", 2, "magie", 4), be.essentia().view());

        p.hold(Play.stack("arkanum:essentia_phial", 1));
        p.use(c);
        ItemStack phial = p.game.player().m_150109_().f_35974_.stream()
                .filter(s -> EssentiaPhialItem.aspect(s) != null).findFirst().orElseThrow();
        assertEquals("ordnung", EssentiaPhialItem.aspect(phial));
        // The phial comes back holding all 8 ordnung, and the cauldron keeps wasser 2 and magie 4,
        // which are the 6 units emptied below.
        assertEquals(8, EssentiaPhialItem.amount(phial));

        p.hold(ItemStack.f_41583_);
        // An empty hand without sneaking only reports the contents on the action bar.
        assertEquals(List.of("[action bar] " + be.contentsMessage().getString()), p.use(c));
        float before = p.data().getInstability();
        assertEquals(List.of(Play.bar("msg.alchemy.emptied")), p.use(c, true));
        // Emptying 6 units adds 6/40 instability, one fortieth per unit; the same rate gives
        // 500/40 when a full cauldron is scooped.
        assertEquals(before + 6 / 40f, p.data().getInstability(), 1e-4);
        assertTrue(be.essentia().isEmpty());
        assertFalse(be.hasWater());
    }

    /** Phials in and out, dissolving, drawing from a powered cauldron and from a node, the comparator reading. */
    @Test
    void jarFillsFromPhialsCauldronAndNode() {
        Play p = new Play();
        BlockPos j = new BlockPos(0, 65, 3);
        p.place(j, ModBlocks.ESSENTIA_JAR.get());
        var jar = (EssentiaJarBlockEntity) p.game.overworld().m_7702_(j);
        ItemStack phial = Play.stack("arkanum:essentia_phial", 1);

        // Pouring an 8-ordnung phial empties it into the jar, and the player still ends with one
        // phial.
        p.hold(EssentiaPhialItem.filled(phial.m_41720_(), "ordnung", 8));
        p.use(j);
        assertEquals(Map.of("ordnung", 8), jar.essentia().view());
        assertEquals(1, p.count("arkanum:essentia_phial"));
        p.hold(Play.stack("arkanum:rune_wasser", 1));
        // Holding ordnung, the jar refuses a wasser rune and names ordnung in the message.
        assertEquals(List.of(Play.bar("msg.jar.wrong_aspect", ModLang.aspect("ordnung"))), p.use(j));
        p.hold(Play.stack("arkanum:rune_ordnung", 1));
        p.use(j);
        // One rune_ordnung adds 4, taking 8 to 12.
        assertEquals(12, jar.essentia().get("ordnung"));
        p.hold(phial);
        p.use(j);
        // The empty phial draws 8 back out, leaving 4.
        assertEquals(4, jar.essentia().get("ordnung"));

        BlockPos c = j.m_122029_();
        p.place(c.m_7495_(), ModBlocks.ARCANE_BURNER.get());
        p.place(c, ModBlocks.ALCHEMY_CAULDRON.get());
        p.hold(new ItemStack(Items.f_42447_));
        p.use(c);
        p.hold(Play.stack("arkanum:rune_ordnung", 2));
        // Two separate uses dissolve one rune each, giving the cauldron ordnung 8 and magie 2.
        p.use(c);
        p.use(c);
        var cauldron = (AlchemyCauldronBlockEntity) p.game.overworld().m_7702_(c);
        p.game.tick(10);                                   // unpowered: nothing moves
        assertEquals(4, jar.essentia().total());
        p.place(j.m_122024_(), Blocks.f_50330_);           // a redstone block beside the jar
        p.game.tick(20);
        // Powered, the jar pulls the cauldron's 8 ordnung within 20 ticks, going from 4 to 12, and
        // the cauldron is left with only magie 2.
        assertEquals(12, jar.essentia().get("ordnung"));
        assertEquals(Map.of("magie", 2), cauldron.essentia().view());
        // The redstone block is replaced with f_50016_ so that only the node feeds the jar next.
        p.place(j.m_122024_(), Blocks.f_50016_);

        p.game.command("arkanum node bright ordnung 40");
        ArcaneNode node = p.game.overworld().m_45976_(ArcaneNode.class, new AABB(j).m_82400_(4)).get(0);
        p.game.tick(40);
        // In 40 ticks the node gives one unit: the jar goes from 12 to 13 and the node from 40 to
        // 39.
        assertEquals(13, jar.essentia().get("ordnung"));
        assertEquals(39, node.aspects().get("ordnung"));
        BlockState st = p.game.overworld().m_8055_(j);
        assertTrue(st.m_60807_());
        // At 13 of 256 the comparator reads 2; jarRulesAndMessages shows 15 when full and 0 when
        // empty.
        assertEquals(2, st.m_60674_(p.game.overworld(), j));

        p.game.breakBlock(j);
        ItemStack jarItem = p.game.overworld().m_45976_(ItemEntity.class, new AABB(j).m_82400_(2)).stream().map(ItemEntity::m_32055_)
                .filter(s -> s.m_150930_(ModBlocks.ESSENTIA_JAR.get().m_5456_())).findFirst().orElseThrow();
        // The dropped item carries the count under BlockEntityTag, then Essentia, then ordnung.
        assertEquals(13, jarItem.m_41737_("BlockEntityTag").m_128469_("Essentia").m_128451_("ordnung"));
        List<String> tip = jarItem.m_41651_(Minecraft.m_91087_().f_91074_, () -> false).stream().map(Component::getString).toList();
        assertTrue(tip.contains("13 / 256 ???"), tip.toString());            // an aspect the player has not discovered
        p.hold(jarItem);                                                     // placed again, the jar keeps its essentia
        p.use(j);
        assertEquals(Map.of("ordnung", 13), ((EssentiaJarBlockEntity) p.game.overworld().m_7702_(j)).essentia().view());
    }

    /** The cauldron's refusals: heat, research lock, shortfall, small remainders; overflow taxes; full; scooping. */
    @Test
    void cauldronRulesAndMessages() {
        Play p = new Play();
        BlockPos c = new BlockPos(2, 65, 0);
        // There is no burner yet, so the need_heat refusals come before any dissolving.
        p.place(c, ModBlocks.ALCHEMY_CAULDRON.get());
        var be = (AlchemyCauldronBlockEntity) p.game.overworld().m_7702_(c);
        p.hold(new ItemStack(Items.f_42447_));
        p.use(c);
        p.hold(ItemStack.f_41583_);
        assertEquals(List.of(Play.bar("msg.alchemy.need_heat")), p.use(c));
        p.hold(Play.stack("arkanum:rune_ordnung", 1));
        assertEquals(List.of(Play.bar("msg.alchemy.need_heat")), p.use(c));
        p.place(c.m_7495_(), ModBlocks.ARCANE_BURNER.get());
        p.use(c);                                                             // ordnung 4, magie 1
        p.hold(Play.stack("arkanum:essentia_phial", 1));
        // An empty phial gets msg.alchemy.phial_empty even though the cauldron holds ordnung 4.
        assertEquals(List.of(Play.bar("msg.alchemy.phial_empty")), p.use(c));

        ItemStack tincture = Play.stack("arkanum:stability_tincture", 1);
        p.hold(Play.stack("arkanum:arcane_dust", 1));
        assertEquals(List.of(Play.bar("msg.alchemy.locked", Component.m_237115_("arkanum.research.alchemie_grundlagen"))), p.use(c));
        p.game.command("arkanum research Dev alchemie_grundlagen");
        // With the research granted, the recipe still lacks wasser 2, which the refusal names, and
        // the dust stays in hand.
        assertEquals(List.of(Play.bar("msg.alchemy.missing", tincture.m_41786_(),
                AlchemyCauldronBlockEntity.aspectList(Map.of("wasser", 2)))), p.use(c));
        assertEquals(1, p.held().m_41613_());                                // nothing was used

        p.hold(EssentiaPhialItem.filled(ModItems.ESSENTIA_PHIAL.get(), "wasser", 493));
        p.use(c);                                                             // 498 of 500
        float before = p.data().getInstability();
        p.hold(Play.stack("arkanum:rune_ordnung", 1));
        assertEquals(List.of(Play.bar("msg.alchemy.overflow")), p.use(c));   // 5 in, 3 spill
        assertEquals(500, be.essentia().total());
        // Each spilled unit costs a quarter, so 3 spilled units add 3/4 instability, and the total
        // stops at the capacity of 500.
        assertEquals(before + 3 / 4f, p.data().getInstability(), 1e-4);
        p.hold(Play.stack("arkanum:rune_ordnung", 1));
        // At 500 a further rune is refused whole and stays in hand.
        assertEquals(List.of(Play.bar("msg.alchemy.full")), p.use(c));
        assertEquals(1, p.held().m_41613_());

        p.hold(new ItemStack(Items.f_42446_));
        p.use(c);
        assertTrue(p.held().m_150930_(Items.f_42447_));
        assertFalse(be.hasWater());
        // Scooping with f_42446_ removes the water and all 500 units, costing 500/40 on top of the
        // spill.
        assertEquals(before + 3 / 4f + 500 / 40f, p.data().getInstability(), 1e-4);
    }

    /** The jar's refusals and limits: one aspect, 256 at most (one item may top it up), empty and full messages, sneak-emptying. */
    @Test
    void jarRulesAndMessages() {
        Play p = new Play();
        BlockPos j = new BlockPos(0, 65, 3);
        p.place(j, ModBlocks.ESSENTIA_JAR.get());
        var jar = (EssentiaJarBlockEntity) p.game.overworld().m_7702_(j);
        p.hold(ItemStack.f_41583_);
        // An empty hand on an empty jar gets msg.jar.empty, and an empty phial gets the cauldron's
        // phial_empty message.
        assertEquals(List.of(Play.bar("msg.jar.empty")), p.use(j));
        p.hold(Play.stack("arkanum:essentia_phial", 1));
        assertEquals(List.of(Play.bar("msg.alchemy.phial_empty")), p.use(j));
        p.hold(EssentiaPhialItem.filled(ModItems.ESSENTIA_PHIAL.get(), "ordnung", 254));
        p.use(j);
        p.hold(EssentiaPhialItem.filled(ModItems.ESSENTIA_PHIAL.get(), "feuer", 1));
        // A second aspect is refused, even as a single unit.
        assertEquals(List.of(Play.bar("msg.jar.cannot_fill")), p.use(j));
        p.hold(EssentiaPhialItem.filled(ModItems.ESSENTIA_PHIAL.get(), "ordnung", 3));
        // A phial of 3 poured onto 254 would pass 256, so it is refused rather than poured in
        // part.
        assertEquals(List.of(Play.bar("msg.jar.cannot_fill")), p.use(j));
        p.hold(Play.stack("arkanum:rune_ordnung", 2));
        p.use(j);                                                             // one item tops up 254 -> 256
        assertEquals(256, jar.essentia().get("ordnung"));
        // Only one of the two runes is used, although a rune gives 4 and only 2 fit.
        assertEquals(1, p.held().m_41613_());
        assertEquals(15, p.game.overworld().m_8055_(j).m_60674_(p.game.overworld(), j));
        assertEquals(List.of(Play.bar("msg.jar.full")), p.use(j));
        p.hold(ItemStack.f_41583_);
        // Sneak-use with an empty hand empties the jar, and the comparator drops from 15 to 0.
        p.use(j, true);
        assertTrue(jar.essentia().isEmpty());
        assertEquals(0, p.game.overworld().m_8055_(j).m_60674_(p.game.overworld(), j));
        p.hold(Play.stack("arkanum:rune_ordnung", 3));
        p.use(j, true);                                                       // sneak-use melts the stack
        // Three runes at 4 each give 12.
        assertEquals(12, jar.essentia().get("ordnung"));
        assertTrue(p.held().m_41619_());
    }
}
