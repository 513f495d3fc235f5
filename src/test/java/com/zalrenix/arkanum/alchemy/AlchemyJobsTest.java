package com.zalrenix.arkanum.alchemy;

import static org.junit.jupiter.api.Assertions.*;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.blockentity.AlchemyCauldronBlockEntity;
import com.zalrenix.arkanum.blockentity.EssentiaJarBlockEntity;
import com.zalrenix.arkanum.entity.ArcaneNode;
import com.zalrenix.arkanum.item.EssentiaPhialItem;
import com.zalrenix.arkanum.registry.ModBlocks;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class AlchemyJobsTest {

    /** J22: water over a heat source boils; items dissolve as the aspect map says; a recipe brews; phials draw; contents; emptying. */
    @Test
    void cauldronBrewsFromDissolvedItems() {
        Play p = new Play();
        BlockPos c = new BlockPos(2, 65, 0);
        p.place(c.m_7495_(), ModBlocks.ARCANE_BURNER.get());
        p.place(c, ModBlocks.ALCHEMY_CAULDRON.get());
        var be = (AlchemyCauldronBlockEntity) p.game.overworld().m_7702_(c);

        p.hold(ItemStack.f_41583_);
        assertEquals(List.of(Play.bar("msg.alchemy.need_water")), p.use(c));
        p.hold(new ItemStack(Items.f_42447_));
        p.use(c);
        assertTrue(be.isBoiling());
        assertTrue(p.held().m_150930_(Items.f_42446_));

        p.hold(Play.stack("arkanum:rune_ordnung", 3));
        for (int i = 0; i < 3; i++) p.use(c);
        assertTrue(p.held().m_41619_());
        ItemEntity thrown = new ItemEntity(p.game.overworld(), c.m_123341_() + 0.5, c.m_123342_() + 0.4, c.m_123343_() + 0.5,
                Play.stack("arkanum:rune_wasser", 1));
        p.game.overworld().m_7967_(thrown);
        p.game.tick(10);
        assertTrue(thrown.m_213877_());
        assertEquals(Map.of("ordnung", 12, "wasser", 4, "magie", 4), be.essentia().view());

        p.game.command("arkanum research Dev alchemie_grundlagen");
        p.hold(Play.stack("arkanum:arcane_dust", 1));
        p.use(c);
        assertEquals(1, p.count("arkanum:stability_tincture"));
        assertEquals(Map.of("ordnung", 8, "wasser", 2, "magie", 4), be.essentia().view());

        p.hold(Play.stack("arkanum:essentia_phial", 1));
        p.use(c);
        ItemStack phial = p.game.player().m_150109_().f_35974_.stream()
                .filter(s -> EssentiaPhialItem.aspect(s) != null).findFirst().orElseThrow();
        assertEquals("ordnung", EssentiaPhialItem.aspect(phial));
        assertEquals(8, EssentiaPhialItem.amount(phial));

        p.hold(ItemStack.f_41583_);
        assertEquals(List.of("[action bar] " + be.contentsMessage().getString()), p.use(c));
        float before = p.data().getInstability();
        assertEquals(List.of(Play.bar("msg.alchemy.emptied")), p.use(c, true));
        assertEquals(before + 6 / 40f, p.data().getInstability(), 1e-4);
        assertTrue(be.essentia().isEmpty());
        assertFalse(be.hasWater());
    }

    /** J23: phials in and out, dissolving, drawing from a powered cauldron and from a node, the comparator reading. */
    @Test
    void jarFillsFromPhialsCauldronAndNode() {
        Play p = new Play();
        BlockPos j = new BlockPos(0, 65, 3);
        p.place(j, ModBlocks.ESSENTIA_JAR.get());
        var jar = (EssentiaJarBlockEntity) p.game.overworld().m_7702_(j);
        ItemStack phial = Play.stack("arkanum:essentia_phial", 1);

        p.hold(EssentiaPhialItem.filled(phial.m_41720_(), "ordnung", 8));
        p.use(j);
        assertEquals(Map.of("ordnung", 8), jar.essentia().view());
        assertEquals(1, p.count("arkanum:essentia_phial"));
        p.hold(Play.stack("arkanum:rune_wasser", 1));
        assertEquals(List.of(Play.bar("msg.jar.wrong_aspect", ModLang.aspect("ordnung"))), p.use(j));
        p.hold(Play.stack("arkanum:rune_ordnung", 1));
        p.use(j);
        assertEquals(12, jar.essentia().get("ordnung"));
        p.hold(phial);
        p.use(j);
        assertEquals(4, jar.essentia().get("ordnung"));

        BlockPos c = j.m_122029_();
        p.place(c.m_7495_(), ModBlocks.ARCANE_BURNER.get());
        p.place(c, ModBlocks.ALCHEMY_CAULDRON.get());
        p.hold(new ItemStack(Items.f_42447_));
        p.use(c);
        p.hold(Play.stack("arkanum:rune_ordnung", 2));
        p.use(c);
        p.use(c);
        var cauldron = (AlchemyCauldronBlockEntity) p.game.overworld().m_7702_(c);
        p.game.tick(10);                                   // unpowered: nothing moves
        assertEquals(4, jar.essentia().total());
        p.place(j.m_122024_(), Blocks.f_50330_);           // a redstone block beside the jar
        p.game.tick(20);
        assertEquals(12, jar.essentia().get("ordnung"));
        assertEquals(Map.of("magie", 2), cauldron.essentia().view());
        p.place(j.m_122024_(), Blocks.f_50016_);

        p.game.command("arkanum node bright ordnung 40");
        ArcaneNode node = p.game.overworld().m_45976_(ArcaneNode.class, new AABB(j).m_82400_(4)).get(0);
        p.game.tick(40);
        assertEquals(13, jar.essentia().get("ordnung"));
        assertEquals(39, node.aspects().get("ordnung"));
        BlockState st = p.game.overworld().m_8055_(j);
        assertTrue(st.m_60807_());
        assertEquals(2, st.m_60674_(p.game.overworld(), j));
    }
}
