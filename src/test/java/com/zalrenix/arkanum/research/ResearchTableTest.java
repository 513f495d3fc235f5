package com.zalrenix.arkanum.research;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.aspect.Aspect;
import com.zalrenix.arkanum.block.ResearchTableBlock;
import com.zalrenix.arkanum.client.ClientData;
import com.zalrenix.arkanum.client.screen.GrimoireScreen;
import com.zalrenix.arkanum.data.DefinitionStore;
import com.zalrenix.arkanum.data.ResearchEntry;
import com.zalrenix.arkanum.data.SpellDefinition;
import com.zalrenix.arkanum.network.ModNetwork;
import com.zalrenix.arkanum.network.ServerActionPacket;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.player.PlayerDataEvents;
import com.zalrenix.arkanum.registry.ModBlocks;
import com.zalrenix.arkanum.registry.ModItems;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Game;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BedPart;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Research at the research table and combining aspects: clicked on the table's grimoire screen, or sent as its packets. */
class ResearchTableTest {
    @TempDir Path dir;
    Game game;
    BlockPos table;

    @BeforeEach void boot() throws Exception {
        game = Main.boot(dir);
        table = game.player().m_20183_().m_7918_(2, 0, 0);
    }

    ArcanePlayerData data() { return ArcanePlayerData.get(game.player()).orElseThrow(); }
    static String tr(String key, Object... args) { return ModLang.tr(key, args).getString(); }

    /** The player places a research table from its item on the ground beside them (both halves). */
    void placeTable() {
        game.overworld().m_7731_(table.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        game.player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.RESEARCH_TABLE.get()));
        game.useItemOn(table.m_7495_(), Direction.UP, InteractionHand.MAIN_HAND);
        var placed = game.overworld().m_8055_(table);
        assertEquals(BedPart.FOOT, placed.m_61143_(ResearchTableBlock.PART));
        assertEquals(BedPart.HEAD, game.overworld().m_8055_(table.m_121945_(ResearchTableBlock.toHead(placed.m_61143_(ResearchTableBlock.FACING)))).m_61143_(ResearchTableBlock.PART));
        assertTrue(game.player().m_21205_().m_41619_());
    }

    /** Opens the table as the player does; the grimoire flag completes "erwachen" on the way. */
    void openTable() {
        placeTable();
        game.useItemOn(table, Direction.UP, InteractionHand.MAIN_HAND);
        game.tick(1);
    }

    static final int HOVER = 0xFFFFF2B0;   // GrimoireStyle's colour of a button's label under the mouse

    static net.minecraft.client.gui.screens.Screen screen() { return Minecraft.m_91087_().f_91080_; }

    /** Where on the open screen the mouse makes the text appear (in the given colour, or in any with -1). */
    static int[] spot(String text, int colour) {
        for (int y = 0; y < screen().f_96544_; y += 3) for (int x = 0; x < screen().f_96543_; x += 3) {
            List<String> hit = new java.util.ArrayList<>();
            screen().m_88315_(new net.minecraft.client.gui.GuiGraphics(Minecraft.m_91087_(), null) {
                @Override public int m_280056_(net.minecraft.client.gui.Font f, String s, int x0, int y0, int c, boolean sh) { if (colour == -1 || c == colour) hit.add(s); return 0; }
                @Override public void m_280666_(net.minecraft.client.gui.Font f, List<net.minecraft.network.chat.Component> lines, int x0, int y0) { if (colour == -1) lines.forEach(l -> hit.add(l.getString())); }
            }, x, y, 0f);
            if (hit.contains(text)) return new int[] {x, y};
        }
        return fail("the screen shows no " + text);
    }

    /** What the player is told while the client's packet is handled. */
    List<String> send(ServerActionPacket packet) {
        int from = game.told().size();
        ModNetwork.toServer(packet);
        game.tick(1);
        return List.copyOf(game.told().subList(from, game.told().size()));
    }

    @Test void researchAtTheTableTakesCostsAndCompletes() {
        openTable();
        assertInstanceOf(GrimoireScreen.class, screen(), "the table opens the grimoire screen on the client");
        // The table sets the grimoire flag, which completes the auto entry "erwachen" (its unlocks: aspects, knowledge, tier).
        assertTrue(data().hasFlag("grimoire"));
        assertTrue(data().hasResearch("erwachen"));
        var erwachen = DefinitionStore.SERVER.research.get("erwachen");
        assertEquals(erwachen.grantsTier(), data().getTier());
        assertTrue(data().knowsAspect("feuer"));

        // aspektlehre wants one analysed object: not met yet, so the message and no change.
        int knowledge = data().getKnowledge();
        assertEquals(List.of("[action bar] " + tr("msg.research.missing")), send(ServerActionPacket.research("aspektlehre")));
        assertFalse(data().hasResearch("aspektlehre"));
        assertEquals(knowledge, data().getKnowledge());

        // Met now: the player picks the entry on the screen's research page and presses its research button.
        data().addScan("item:minecraft:stick");
        PlayerDataEvents.sync(game.player());
        int from = game.told().size();
        int[] node = spot("Study of Aspects", -1);
        screen().m_6375_(node[0], node[1], 0);
        screen().m_6348_(node[0], node[1], 0);
        int[] button = spot("Research", HOVER);
        screen().m_6375_(button[0], button[1], 0);
        game.tick(1);
        List<String> told = game.told().subList(from, game.told().size());
        assertTrue(data().hasResearch("aspektlehre"));
        assertEquals(knowledge - DefinitionStore.SERVER.research.get("aspektlehre").knowledgeCost(), data().getKnowledge());
        assertTrue(told.contains(tr("msg.research.done", ModLang.research("aspektlehre"))), told.toString());
        // The client sees it too (synced player data).
        assertTrue(ClientData.PLAYER.hasResearch("aspektlehre"));
    }

    @Test void awayFromTheTableNothingIsResearched() {
        game.command("arkanum research Dev erwachen");
        data().addScan("item:minecraft:stick");
        data().addKnowledge(10);
        assertEquals(List.of("[action bar] " + tr("msg.research.need_table")), send(ServerActionPacket.research("aspektlehre")));
        assertFalse(data().hasResearch("aspektlehre"));
        assertEquals(List.of("[action bar] " + tr("msg.research.need_table")), send(ServerActionPacket.combine("feuer", "wasser")));
    }

    static void define(String id, String json) {
        DefinitionStore.SERVER.research.put(id, ResearchEntry.fromJson(id, JsonParser.parseString(json).getAsJsonObject()));
    }

    int count(net.minecraft.world.item.Item item) {
        int n = 0;
        for (ItemStack s : game.player().m_150109_().f_35974_) if (s.m_150930_(item)) n += s.m_41613_();
        return n;
    }

    @Test void requirementsCostsAndUnlocks() {
        openTable();
        DefinitionStore.SERVER.spells.put("t_fused", SpellDefinition.fromJson("t_fused", JsonParser.parseString(
                "{\"name\":\"Fused\",\"tier\":1,\"combo\":[\"heilung\",\"irrlicht\"],\"effect\":{\"type\":\"self_effect\",\"heal\":1}}").getAsJsonObject()));
        define("t_rite", "{\"requires\":{\"research\":[\"erwachen\"],\"tier\":1,\"flags\":[\"grimoire\"],\"scans\":[\"item:minecraft:stick\"],"
                + "\"items\":[{\"item\":\"arkanum:lost_page\",\"count\":2,\"consume\":true},{\"item\":\"arkanum:arcane_grimoire\"},{\"item\":\"arkanum:no_such_item\",\"count\":9}]},"
                + "\"cost\":{\"knowledge\":5,\"aspects\":{\"feuer\":3,\"metall\":1}},\"grants_tier\":3,"
                + "\"unlocks\":[\"aspect:zeit\",\"knowledge:7\",\"spell:t_fused\",\"spell:heilung\"]}");
        ArcanePlayerData d = data();
        d.addKnowledge(10);
        d.addAspectPoints("feuer", 4);
        d.addAspectPoints("metall", 1);
        d.addScan("item:minecraft:stick");
        game.player().m_150109_().m_36054_(new ItemStack(ModItems.LOST_PAGE.get(), 3));
        game.player().m_150109_().m_36054_(new ItemStack(ModItems.GRIMOIRE.get()));
        int knowledge = d.getKnowledge();

        // Points of an aspect the player has not discovered do not count ("???"), so nothing is paid.
        var reqs = ResearchManager.requirements(DefinitionStore.SERVER, d, game.player(), DefinitionStore.SERVER.research.get("t_rite"), true);
        assertEquals(List.of("Aspect ???: 1 / 1"), reqs.stream().filter(r -> !r.met()).map(r -> r.label().getString()).toList());
        assertEquals(List.of("[action bar] " + tr("msg.research.missing")), send(ServerActionPacket.research("t_rite")));
        assertEquals(knowledge, d.getKnowledge());
        assertEquals(3, count(ModItems.LOST_PAGE.get()));

        d.discoverAspect("metall");
        List<String> told = send(ServerActionPacket.research("t_rite"));
        assertTrue(d.hasResearch("t_rite"));
        assertEquals(knowledge - 5 + 7, d.getKnowledge());
        assertEquals(1, d.getAspectPoints("feuer"));
        assertEquals(0, d.getAspectPoints("metall"));
        assertEquals(1, count(ModItems.LOST_PAGE.get()), "two consumed pages");
        assertEquals(1, count(ModItems.GRIMOIRE.get()), "an owned item is kept");
        assertEquals(3, d.getTier());
        assertTrue(d.knowsAspect("zeit"));
        // A fused spell is learned and selected; a plain one is only announced.
        assertEquals(1, d.getSpellLevel("t_fused"));
        assertEquals("t_fused", d.getSelectedSpell());
        assertFalse(d.knowsSpell("heilung"));
        assertTrue(told.contains(tr("msg.research.spell_note", ModLang.spell("heilung"))), told.toString());
        assertTrue(told.contains(tr("msg.research.spell_learned", ModLang.spell("t_fused"))), told.toString());
        assertTrue(told.contains(tr("msg.research.tier_up", ModLang.tier(3))), told.toString());

        // Asking again, or for an unknown id, changes nothing and says nothing.
        assertEquals(List.of(), send(ServerActionPacket.research("t_rite")));
        assertEquals(List.of(), send(ServerActionPacket.research("no_such_entry")));
        assertEquals(knowledge + 2, d.getKnowledge());

        // A lower tier grant never lowers the tier; parents not done keep an entry from being researched.
        define("t_low", "{\"grants_tier\":1}");
        define("t_child", "{\"requires\":{\"research\":[\"t_never\"]}}");
        send(ServerActionPacket.research("t_low"));
        assertTrue(d.hasResearch("t_low"));
        assertEquals(3, d.getTier());
        assertEquals(List.of("[action bar] " + tr("msg.research.missing")), send(ServerActionPacket.research("t_child")));
        assertFalse(d.hasResearch("t_child"));
    }

    @Test void combiningAspects() {
        openTable();
        ArcanePlayerData d = data();
        // A compound aspect whose two parts the player knows (after "erwachen").
        Aspect compound = DefinitionStore.SERVER.aspects.values().stream()
                .filter(a -> a.components().size() == 2 && d.knowsAspect(a.components().get(0)) && d.knowsAspect(a.components().get(1)))
                .findFirst().orElseThrow();
        String a = compound.components().get(0), b = compound.components().get(1);
        String lone = d.discoveredAspects().stream().filter(x -> !x.equals(a) && DefinitionStore.SERVER.combine(a, x) == null).findFirst().orElseThrow();
        d.addAspectPoints(a, 5);
        d.addAspectPoints(b, 1);

        assertEquals(List.of("[action bar] " + tr("msg.aspect.need_research")), send(ServerActionPacket.combine(a, b)));
        game.command("arkanum research Dev aspektlehre");
        assertEquals(List.of("[action bar] " + tr("msg.aspect.need_points", 2)), send(ServerActionPacket.combine(a, b)));
        assertEquals(1, d.getAspectPoints(b));

        // With points, on the screen's aspects page: pick both aspects and press "Combine".
        d.addAspectPoints(b, 4);
        PlayerDataEvents.sync(game.player());
        int knowledge = d.getKnowledge();
        int from = game.told().size();
        for (String pick : new String[] {"Aspects", DefinitionStore.SERVER.aspects.get(b).name(true), DefinitionStore.SERVER.aspects.get(a).name(true)}) {
            int[] at = spot(pick, -1);
            screen().m_6375_(at[0], at[1], 0);
        }
        int[] combine = spot("Combine", HOVER);
        screen().m_6375_(combine[0], combine[1], 0);
        game.tick(1);
        List<String> told = game.told().subList(from, game.told().size());
        assertEquals(List.of(tr("msg.aspect.new", ModLang.aspect(compound.id()))), told);
        assertTrue(d.knowsAspect(compound.id()));
        assertEquals(3, d.getAspectPoints(a));
        assertEquals(3, d.getAspectPoints(b));
        assertEquals(2, d.getAspectPoints(compound.id()));
        assertEquals(knowledge + 2, d.getKnowledge());
        assertTrue(d.hasFlag("combine"));

        // Once known, the same pair yields points of the compound only.
        assertEquals(List.of("[action bar] " + tr("msg.aspect.crafted", 2, ModLang.aspect(compound.id()))), send(ServerActionPacket.combine(a, b)));
        assertEquals(4, d.getAspectPoints(compound.id()));
        assertEquals(knowledge + 2, d.getKnowledge());

        // A pair that makes nothing: the failure message, one point from each side and some instability.
        d.addAspectPoints(lone, 2);
        d.addAspectPoints(a, 2);
        float instability = d.getInstability();
        assertEquals(List.of("[action bar] " + tr("msg.aspect.fail")), send(ServerActionPacket.combine(a, lone)));
        assertEquals(2, d.getAspectPoints(a));
        assertEquals(1, d.getAspectPoints(lone));
        assertEquals(instability + 1.5f, d.getInstability(), 1e-4);

        // An aspect the player has not discovered, or the same aspect twice, is ignored.
        String unknown = DefinitionStore.SERVER.aspects.keySet().stream().filter(x -> !d.knowsAspect(x)).findFirst().orElseThrow();
        d.addAspectPoints(unknown, 5);
        d.addAspectPoints(b, 5);
        assertEquals(List.of(), send(ServerActionPacket.combine(b, unknown)));
        assertEquals(List.of(), send(ServerActionPacket.combine(b, b)));
        assertEquals(6, d.getAspectPoints(b));
    }
}
