/*
 * Tests the spell desk from assembly to finished formula. Using a wand on a chest that has a
 * crafting table beside it is refused without the required research; with it, both blocks become
 * the desk and the wand loses CONVERT_MANA. DESK packets then start a note, which needs paper and
 * ink from the inventory, and place or remove aspect cells. The test fills a hex line from every
 * outer node to the centre node with a chain of linked aspects until the note finishes and a
 * SpellFormulaItem appears. The helpers line and chain compute those cells and chains
 * independently of the desk's own code.
 */
package com.zalrenix.arkanum.spell;

import static org.junit.jupiter.api.Assertions.*;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.block.SpellDeskBlock;
import com.zalrenix.arkanum.blockentity.SpellDeskBlockEntity;
import com.zalrenix.arkanum.data.DefinitionStore;
import com.zalrenix.arkanum.item.SpellFormulaItem;
import com.zalrenix.arkanum.item.WandItem;
import com.zalrenix.arkanum.network.ModNetwork;
import com.zalrenix.arkanum.network.ServerActionPacket;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.registry.ModBlocks;
import com.zalrenix.arkanum.registry.ModItems;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.main.Game;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Chest + crafting table + wand make the desk; the DESK packets write a note that becomes a spell formula. */
class SpellDeskTest {
    @TempDir Path dir;

    @Test void wandMakesTheDeskAndAFinishedNoteGivesTheFormula() {
        Game g = Main.boot(dir);
        ServerLevel l = g.overworld();
        g.player().m_7678_(0.5, 64, 0.5, 0, 0);
        ArcanePlayerData d = ArcanePlayerData.get(g.player()).orElseThrow();
        ItemStack wand = new ItemStack(ModItems.WAND_WOOD.get());
        WandItem.setMana(wand, 50);
        g.player().m_21008_(InteractionHand.MAIN_HAND, wand);
        BlockPos chest = new BlockPos(0, 64, 3), table = new BlockPos(1, 64, 3);
        l.m_46597_(chest, Blocks.f_50087_.m_49966_());
        l.m_46597_(table, Blocks.f_50091_.m_49966_());

        g.useItemOn(chest, Direction.UP, InteractionHand.MAIN_HAND);
        assertEquals(ModLang.tr("msg.desk.need_research").getString(), g.told().get(g.told().size() - 1).replace("[action bar] ", ""));
        assertTrue(l.m_8055_(chest).m_60713_(Blocks.f_50087_), "without the research nothing changes");

        d.addResearch("schreibpult");
        g.useItemOn(chest, Direction.UP, InteractionHand.MAIN_HAND);
        assertTrue(l.m_8055_(chest).m_60713_(ModBlocks.SPELL_DESK.get()) && l.m_8055_(table).m_60713_(ModBlocks.SPELL_DESK.get()));
        assertEquals(50 - SpellDeskBlock.CONVERT_MANA, WandItem.getMana(wand), 1e-4);
        // Both blocks now belong to the desk, and footPos derives from the chest's state which
        // position holds the desk's block entity.
        BlockPos foot = SpellDeskBlock.footPos(l.m_8055_(chest), chest);
        SpellDeskBlockEntity desk = (SpellDeskBlockEntity) l.m_7702_(foot);

        // a note for a spell that completed research unlocks
        d.addResearch("erste_zauber");
        // The research behind the missile is added first, so the refusal that follows comes only
        // from the missing paper and ink.
        ModNetwork.toServer(ServerActionPacket.deskStart(foot, "arkanes_geschoss"));
        assertFalse(desk.active(), "no paper and ink");
        g.player().m_150109_().m_36054_(new ItemStack(Items.f_42516_));
        g.player().m_150109_().m_36054_(new ItemStack(Items.f_42532_));
        ModNetwork.toServer(ServerActionPacket.deskStart(foot, "arkanes_geschoss"));
        assertTrue(desk.active());
        assertFalse(SpellDeskBlockEntity.has(g.player(), Items.f_42516_), "the paper was used");

        DefinitionStore store = DefinitionStore.SERVER;
        // Every aspect is discovered and given 20 points before the first placement.
        for (String a : store.aspects.keySet()) { d.discoverAspect(a); d.addAspectPoints(a, 20); }
        // abandon and start again, then remove a placed cell
        List<Integer> keys = new ArrayList<>(desk.nodes().keySet());
        // The first node key is taken as the centre and the others as outer nodes; index 1 of a
        // line is the cell next to the centre.
        int[] firstCell = line(SpellDeskBlockEntity.q(keys.get(1)), SpellDeskBlockEntity.r(keys.get(1)), desk.radius()).get(1);
        ModNetwork.toServer(ServerActionPacket.deskPlace(foot, firstCell[0], firstCell[1], desk.nodes().get(keys.get(0))));
        assertEquals(1, desk.placed().size());
        ModNetwork.toServer(ServerActionPacket.deskRemove(foot, firstCell[0], firstCell[1]));
        assertTrue(desk.placed().isEmpty());

        // connect every outer node to the centre along a hex line, with a chain of linked aspects
        String center = desk.nodes().get(keys.get(0));
        // Only the interior cells 1 .. size-2 are placed, because the two ends are the nodes
        // themselves; the loop stops as soon as the note completes.
        for (int key : keys.subList(1, keys.size())) {
            List<int[]> cells = line(SpellDeskBlockEntity.q(key), SpellDeskBlockEntity.r(key), desk.radius());
            List<String> chain = chain(store, center, desk.nodes().get(key), cells.size());
            for (int i = 1; i < cells.size() - 1 && desk.active(); i++)
                ModNetwork.toServer(ServerActionPacket.deskPlace(foot, cells.get(i)[0], cells.get(i)[1], chain.get(i)));
        }
        assertFalse(desk.active(), "the note is finished");
        ItemStack formula = g.player().m_150109_().f_35974_.stream().filter(s -> s.m_41720_() instanceof SpellFormulaItem).findFirst().orElseThrow();
        assertEquals("arkanes_geschoss", SpellFormulaItem.spell(formula));

        // The only paper was used by the first note, so a new note cannot start.
        ModNetwork.toServer(ServerActionPacket.deskStart(foot, "heilung"));
        assertFalse(desk.active(), "no paper left");
    }

    /** Hex cells from the centre to (q, r), both ends included (cube rounding of the straight line). */
    private static List<int[]> line(int q, int r, int n) {
        // For q=2, r=0, n=2: t=0 gives (0,0); t=0.5 gives x=1, z=0, y=-1, which is (1,0); t=1
        // gives (2,0). The result has n+1 cells.
        List<int[]> out = new ArrayList<>();
        for (int i = 0; i <= n; i++) {
            double t = (double) i / n, x = q * t, z = r * t, y = -x - z;
            long rx = Math.round(x), ry = Math.round(y), rz = Math.round(z);
            double dx = Math.abs(rx - x), dy = Math.abs(ry - y), dz = Math.abs(rz - z);
            // The coordinate with the largest rounding error is recomputed from the other two to
            // keep x+y+z=0; when that coordinate is y, nothing needs to change, since y is not
            // stored.
            if (dx > dy && dx > dz) rx = -ry - rz; else if (dy <= dz) rz = -rx - ry;
            out.add(new int[] { (int) rx, (int) rz });
        }
        return out;
    }

    /** n aspects from a to b, each linked to the next (repeats of a first, then the shortest path). */
    private static List<String> chain(DefinitionStore store, String a, String b, int n) {
        // A breadth-first search from a over every stored aspect records each aspect's
        // predecessor, so the walk back from b gives a shortest linked path.
        Map<String, String> prev = new HashMap<>();
        ArrayDeque<String> todo = new ArrayDeque<>(List.of(a));
        prev.put(a, a);
        while (!todo.isEmpty()) {
            String x = todo.poll();
            for (String y : store.aspects.keySet())
                if (!prev.containsKey(y) && SpellDeskBlockEntity.linked(store, x, y)) { prev.put(y, x); todo.add(y); }
        }
        List<String> path = new ArrayList<>();
        for (String x = b; ; x = prev.get(x)) { path.add(0, x); if (x.equals(a)) break; }
        while (path.size() < n) path.add(0, a);
        return path;
    }
}
