/*
 * Builds complete ritual circles around a fixed core and checks both the outcome of every ritual
 * type and each refusal message the core gives. circle lays a rune-stone floor, puts the offering
 * on the core, adds lit candles and stability crystals, then fills pedestals and essentia jars
 * from RitualCosts. wand gives the player a charged wand to start the ritual with. The first test
 * uses a fresh Play per type so no weather, time, flag or instability carries over between types.
 * The second walks the checks in the order the core makes them, fixing each before the next.
 */
package com.zalrenix.arkanum.alchemy;

import static org.junit.jupiter.api.Assertions.*;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.blockentity.RitualCoreBlockEntity;
import com.zalrenix.arkanum.entity.*;
import com.zalrenix.arkanum.item.BroomItem;
import com.zalrenix.arkanum.item.EssentiaPhialItem;
import com.zalrenix.arkanum.item.WandItem;
import com.zalrenix.arkanum.registry.ModBlocks;
import com.zalrenix.arkanum.registry.ModEntities;
import com.zalrenix.arkanum.registry.ModItems;
import com.zalrenix.arkanum.ritual.RitualCosts;
import com.zalrenix.arkanum.ritual.RitualType;
import com.zalrenix.arkanum.world.ArkanumDimension;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.AbstractCandleBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class RitualTest {
    /**
     * Every circle, target and search box is placed relative to this position.
     */
    static final BlockPos CORE = new BlockPos(4, 65, 4);
    /**
     * Pedestal offsets from the core in x and z, all at the core's height. The n-th pedestal item
     * of a cost goes to the n-th entry.
     */
    static final int[][] PEDESTALS = {{2, 0}, {-2, 0}, {0, 2}, {0, -2}, {2, 2}, {-2, -2}, {2, -2}, {-2, 2}};
    /**
     * Built straight from block properties and used here only to make the block states for the
     * growth and harvest targets.
     */
    static final CropBlock CROP = new CropBlock(BlockBehaviour.Properties.m_284310_());

    /** Core with the offering, the lit candles and crystals the type asks, RitualCosts' pedestal items and jar essentia. */
    static ServerLevel circle(Play p, RitualType t, int candles, int crystals) {
        // Everything is placed in the player's current level, so an Arkanum-only ritual must move
        // the player before this is called.
        ServerLevel lvl = (ServerLevel) p.game.player().m_9236_();
        // Lays a 21 by 21 rune-stone floor one block below the core, from -10 to +10 in x and z.
        for (BlockPos f : BlockPos.m_121940_(CORE.m_7918_(-10, -1, -10), CORE.m_7918_(10, -1, 10))) p.place(f, ModBlocks.RUNE_STONE.get());
        p.place(CORE, ModBlocks.RITUAL_CORE.get());
        // The offering is used on the core first. A later use with a wand in hand is what starts
        // the ritual.
        p.hold(new ItemStack(t.offeringItem()));
        p.use(CORE);
        // Candles go four to a block, lit, along z - 4 at x = -3, 0, 3 and so on. For example, 8
        // candles make two full blocks, 6 make one block of four and one of two, 2 make a single
        // block of two, and 0 place none.
        for (int i = 0; i * 4 < candles; i++)
            lvl.m_46597_(CORE.m_7918_(-3 + 3 * i, 0, -4), Blocks.f_152483_.m_49966_()
                    .m_61124_(CandleBlock.f_152790_, Math.min(4, candles - 4 * i)).m_61124_(AbstractCandleBlock.f_151895_, true));
        // Crystals stand in a row one block up at z + 4, starting at x - 2.
        for (int i = 0; i < crystals; i++) p.place(CORE.m_7918_(i - 2, 1, 4), ModBlocks.STABILITY_CRYSTAL.get());
        RitualCosts.Cost cost = RitualCosts.of(t);
        // A type without a cost needs no pedestals or jars, so the circle is done here.
        if (cost == null) return lvl;
        for (int i = 0; i < cost.pedestals().size(); i++) {
            BlockPos ped = CORE.m_7918_(PEDESTALS[i][0], 0, PEDESTALS[i][1]);
            p.place(ped, ModBlocks.PEDESTAL.get());
            p.hold(new ItemStack(RitualCosts.item(cost.pedestals().get(i))));
            p.use(ped);
        }
        int k = 0;
        for (Map.Entry<String, Integer> e : cost.essentia().entrySet()) {
            // Jars sit two below the core and seven along z, two apart starting at x - 4. The erde
            // jar the refusal test empties at (-4, -2, 7) is the first one filled.
            BlockPos jar = CORE.m_7918_(2 * k++ - 4, -2, 7);
            p.place(jar, ModBlocks.ESSENTIA_JAR.get());
            // Each jar is filled by using a phial that holds exactly the amount the cost asks for.
            p.hold(EssentiaPhialItem.filled(ModItems.ESSENTIA_PHIAL.get(), e.getKey(), e.getValue()));
            p.use(jar);
        }
        return lvl;
    }

    /**
     * Returns the stack that is in the hand, so its mana can be read after the ritual.
     */
    static ItemStack wand(Play p, float mana) {
        ItemStack w = Play.stack("arkanum:wand_wood", 1);
        WandItem.setMana(w, mana);
        p.hold(w);
        return w;
    }

    /**
     * Searches a box around the core grown by 24 blocks.
     */
    static <T extends Entity> List<T> near(ServerLevel lvl, Class<T> type) { return lvl.m_45976_(type, new AABB(CORE).m_82400_(24)); }

    /**
     * True when any item entity in that box holds the given item.
     */
    static boolean dropped(ServerLevel lvl, Item item) { return near(lvl, ItemEntity.class).stream().anyMatch(e -> e.m_32055_().m_150930_(item)); }

    /** Each of the 28 ritual types, started with a wand at its full circle, runs to the effect its code computes. */
    @Test
    void everyRitualTypeRunsToItsEffect() {
        // Pinning the count to 28 makes an added type fail here until the switch below gets a case
        // for it.
        assertEquals(28, RitualType.values().length);
        for (RitualType t : RitualType.values()) {
            Play p = new Play();
            p.game.command("arkanum research Dev all");
            // Arkanum-only types are built in the Arkanum dimension, since circle places into the
            // player's level.
            if (t.isArkanumOnly()) p.game.player().m_8999_(p.game.level(ArkanumDimension.ARKANUM), 0.5, 65, 0.5, 0, 0);
            ServerLevel lvl = circle(p, t, t.candles, t.crystals);
            // what the effect acts on
            lvl.m_46597_(CORE.m_7918_(6, 0, 0), CROP.m_49966_());
            lvl.m_46597_(CORE.m_7918_(6, 0, 1), CROP.m_52289_(7));
            lvl.m_46597_(CORE.m_7918_(6, -3, 0), ModBlocks.ORES.values().iterator().next().get().m_49966_());
            var fox = ModEntities.ASTRAL_FOX.get().m_20615_(lvl);
            fox.m_6034_(CORE.m_123341_() + 6, CORE.m_123342_(), CORE.m_123343_());
            lvl.m_7967_(fox);
            var stalker = ModEntities.VOID_STALKER.get().m_20615_(lvl);
            stalker.m_6034_(CORE.m_123341_() - 6, CORE.m_123342_(), CORE.m_123343_());
            lvl.m_7967_(stalker);
            // Only the clear-weather ritual starts in rain, so each weather type has something to
            // change.
            lvl.setRaining(t == RitualType.SONNE);
            // Low health and an added effect give the healing circle something to act on. Its
            // check wants full health and exactly one effect afterwards.
            p.game.player().m_21153_(5f);
            p.game.player().m_7292_(new MobEffectInstance(MobEffects.f_19613_, 600));
            // Cleansing must bring 50 down to exactly 0.
            if (t == RitualType.REINIGUNG) p.game.command("arkanum instability Dev 50");
            int knowledge = p.data().getKnowledge();

            // The wand carries exactly the mana value of the type.
            ItemStack w = wand(p, t.mana);
            // Starting must tell exactly one thing: the start message with the ritual's name.
            assertEquals(List.of(Play.bar("msg.ritual.start", ModLang.tr("ritual." + t.id))), p.use(CORE), t.id);
            var core = (RitualCoreBlockEntity) lvl.m_7702_(CORE);
            // Ticks one at a time for up to 1500 ticks and stops as soon as the core goes idle. A
            // ritual still running after that fails the next assertion.
            for (int i = 0; i < 1500 && core.isActive(); i++) p.game.tick(1);
            assertFalse(core.isActive(), t.id);
            assertTrue(core.getItem().m_41619_(), t.id);
            assertTrue(p.data().hasFlag("ritual:" + t.id), t.id);
            // The done message is looked for as plain text, not through Play.bar.
            assertTrue(p.game.told().contains(ModLang.tr("msg.ritual.done", ModLang.tr("ritual." + t.id)).getString()), t.id);
            switch (t) {
                case REGEN -> assertTrue(lvl.isRaining() && !lvl.isThundering());
                case SONNE -> assertFalse(lvl.isRaining());
                case GEWITTER -> assertTrue(lvl.isRaining() && lvl.isThundering());
                // Time-turn leaves the value read here at 13000.
                case ZEITWENDE -> assertEquals(13000L, lvl.m_46468_());
                case HEILKREIS -> {
                    assertEquals(p.game.player().m_21233_(), p.game.player().m_21223_());
                    assertEquals(List.of(MobEffects.f_19605_), p.game.player().m_21220_().stream().map(MobEffectInstance::m_19544_).toList());
                }
                case WACHSTUM -> assertTrue(lvl.m_8055_(CORE.m_7918_(6, 0, 0)) != CROP.m_49966_());
                case ERNTE -> {
                    assertEquals(CROP.m_52289_(0), lvl.m_8055_(CORE.m_7918_(6, 0, 1)));
                    assertTrue(p.game.told().contains(ModLang.tr("msg.ritual.harvest", 1).getString()));
                }
                case REINIGUNG -> assertEquals(0f, p.data().getInstability());
                case WAECHTER -> assertFalse(near(lvl, IronGolem.class).isEmpty());
                case ERKENNTNIS -> {
                    // Insight adds 8 knowledge. Offering again and using the wand on the same day
                    // is then refused.
                    assertEquals(knowledge + 8, p.data().getKnowledge());
                    p.hold(new ItemStack(t.offeringItem()));
                    p.use(CORE);
                    wand(p, t.mana);
                    assertEquals(List.of(Play.bar("msg.ritual.once_per_day")), p.use(CORE));   // insight once a game day
                }
                case KNOTENRUF -> assertEquals(1, near(lvl, ArcaneNode.class).size());
                case GOLEMRUF -> assertEquals(1, near(lvl, SorterGolem.class).size());
                case FRUCHTBARKEIT -> assertFalse(fox.m_5957_());
                case BANNKREIS -> assertTrue(stalker.m_21223_() < stalker.m_21233_());
                // Mana flood fills to 1.5 times capacity. For a capacity of 100 the check wants
                // 150 with a tolerance of 2.5.
                case MANAFLUT -> assertEquals(((WandItem) w.m_41720_()).capacity(w, p.game.player()) * 1.5f, WandItem.getMana(w),
                        ((WandItem) w.m_41720_()).capacity(w, p.game.player()) * 0.025f);      // one second of excess decay at most
                case ERZSICHT -> {
                    assertEquals(1, near(lvl, Display.BlockDisplay.class).size());
                    assertTrue(p.game.told().contains(ModLang.tr("msg.ritual.ores", 1).getString()));
                }
                case STERNENFALL -> {
                    // 130 more ticks pass after the ritual ends before at least 5 item entities
                    // must lie near the core.
                    p.game.tick(130);
                    assertTrue(near(lvl, ItemEntity.class).size() >= 5);
                }
                case WAECHTERRUF_LICH -> assertEquals(1, near(lvl, RuneLich.class).size());
                case WAECHTERRUF_KOLOSS -> assertEquals(1, near(lvl, CrystalColossus.class).size());
                case METEOR_1 -> assertTrue(dropped(lvl, ModItems.METEOR_1.get()));
                case METEOR_2 -> assertTrue(dropped(lvl, ModItems.METEOR_2.get()));
                case METEOR_3 -> assertTrue(dropped(lvl, ModItems.METEOR_3.get()));
                case BESCHUETZER -> assertTrue(near(lvl, GuardianGolem.class).get(0).m_21830_(p.game.player()));
                // Broom tiers follow the ordinal offset: BESEN_1 gives tier 1 and BESEN_5 gives
                // tier 5.
                case BESEN_1, BESEN_2, BESEN_3, BESEN_4, BESEN_5 ->
                        assertTrue(dropped(lvl, BroomItem.stackFor(t.ordinal() - RitualType.BESEN_1.ordinal() + 1, -1).m_41720_()));
            }
        }
    }

    /** Each missing part gives its message; a session that loses its circle fails, keeps the offering and adds instability. */
    @Test
    void ritualRefusalsAndFailure() {
        Play p = new Play();
        p.place(CORE, ModBlocks.RITUAL_CORE.get());
        // The checks run in a fixed order: no offering, unknown offering, research, circle,
        // pedestals, essentia and then mana. Each step fixes the previous refusal so that only the
        // next one can show.
        wand(p, 600);
        assertEquals(List.of(Play.bar("msg.ritual.no_offering")), p.use(CORE));
        // Arcane dust goes on the core as an offering that matches no ritual.
        p.hold(Play.stack("arkanum:arcane_dust", 1));
        p.use(CORE);
        wand(p, 600);
        assertEquals(List.of(Play.bar("msg.ritual.unknown")), p.use(CORE));

        p = new Play();
        // METEOR_1 with 2 candles and no crystals, so its circle falls short once research is
        // granted.
        ServerLevel lvl = circle(p, RitualType.METEOR_1, 2, 0);
        wand(p, 600);
        assertEquals(List.of(Play.bar("msg.ritual.research")), p.use(CORE));
        p.game.command("arkanum research Dev all");
        // The arguments read 2 and 4 for the candles and 0 and 0 for the crystals. The next line
        // turns the two-candle block into four lit candles at the same spot.
        assertEquals(List.of(Play.bar("msg.ritual.circle", 2, 4, 0, 0)), p.use(CORE));
        lvl.m_46597_(CORE.m_7918_(-3, 0, -4), Blocks.f_152483_.m_49966_().m_61124_(CandleBlock.f_152790_, 4).m_61124_(AbstractCandleBlock.f_151895_, true));
        BlockPos ped = CORE.m_7918_(PEDESTALS[0][0], 0, PEDESTALS[0][1]);
        p.hold(ItemStack.f_41583_);
        p.use(ped);                                                   // the raw iron taken back
        wand(p, 600);
        List<String> told = p.use(CORE);
        // The pedestal refusal names the missing item by its display name, which the next line
        // checks ends in Raw Iron.
        assertEquals(List.of(ModLang.tr("msg.ritual.pedestals", new ItemStack(RitualCosts.item("minecraft:raw_iron")).m_41786_()).getString()), told);
        assertTrue(told.get(0).endsWith("Raw Iron"), told.get(0));
        p.hold(new ItemStack(RitualCosts.item("minecraft:raw_iron")));
        p.use(ped);
        p.hold(ItemStack.f_41583_);
        p.use(CORE.m_7918_(-4, -2, 7), true);                         // the erde jar emptied
        wand(p, 600);
        // The essentia refusal names the aspect and reads 0 of the 10 the cost asks for. Refilling
        // 10 at the same jar clears it.
        assertEquals(List.of(ModLang.tr("msg.ritual.essentia", ModLang.aspect("erde"), 0, 10).getString()), p.use(CORE));
        p.hold(EssentiaPhialItem.filled(ModItems.ESSENTIA_PHIAL.get(), "erde", 10));
        p.use(CORE.m_7918_(-4, -2, 7));
        wand(p, 99);
        // 99 mana is refused with the 100 this ritual costs, while exactly 100 is enough.
        assertEquals(List.of(Play.bar("msg.wand.no_mana", 100)), p.use(CORE));
        wand(p, 100);
        p.use(CORE);
        var core = (RitualCoreBlockEntity) lvl.m_7702_(CORE);
        assertTrue(core.isActive());
        // Starting uses up the pedestal item, so the pedestal is empty while the core runs.
        assertTrue(((net.minecraft.world.level.block.entity.BlockEntity) lvl.m_7702_(ped) instanceof com.zalrenix.arkanum.blockentity.PedestalBlockEntity pe) && pe.getItem().m_41619_());
        p.game.tick(19);
        // After 19 ticks, a wand use on the running core reports the run instead of starting
        // again.
        assertEquals(List.of(Play.bar("msg.ritual.running", 6)), p.use(CORE));
        // Removing the candle block breaks the circle mid-session.
        lvl.m_46597_(CORE.m_7918_(-3, 0, -4), Blocks.f_50016_.m_49966_());
        p.game.command("arkanum instability Dev 10");
        p.game.tick(21);
        assertFalse(core.isActive());
        assertFalse(core.getItem().m_41619_());
        assertTrue(p.game.told().contains(ModLang.tr("msg.ritual.failed").getString()));
        // 10 + 8 = 18, and two seconds at 0.25 give 17.5, inside the 0.6 tolerance.
        assertEquals(18f, p.data().getInstability(), 0.6f);     // 10 + 8, less two seconds of decay

        p = new Play();
        p.game.command("arkanum research Dev all");
        circle(p, RitualType.WAECHTERRUF_LICH, 8, 2);
        wand(p, 600);
        // The full LICH circle in the overworld is refused for its dimension.
        assertEquals(List.of(Play.bar("msg.ritual.arkanum_only")), p.use(CORE));
        p.game.player().m_8999_(p.game.level(ArkanumDimension.ARKANUM), 0.5, 65, 0.5, 0, 0);
        // A new circle at the same core position inside the Arkanum. The weather ritual there is
        // refused with no_sky.
        circle(p, RitualType.REGEN, 4, 0);
        wand(p, 600);
        assertEquals(List.of(Play.bar("msg.ritual.no_sky")), p.use(CORE));
    }
}
