/*
 * Drives a booted game through chat commands, item use and ticks to check the player's instability
 * value: how casting and misfires raise it, how much one second of decay removes under the
 * configured rate, stability crystals and the anchor charm, and which threshold messages, mobs and
 * explosions appear. Config values are static and shared, so the tests change them and
 * restoreConfig puts back 0.25 decay with mobs and explosions on. Both helpers, after and told,
 * measure in whole seconds of 20 ticks.
 */
package com.zalrenix.arkanum.alchemy;

import static org.junit.jupiter.api.Assertions.*;

import com.zalrenix.arkanum.Config;
import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.item.WandItem;
import com.zalrenix.arkanum.registry.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class InstabilityTest {

    /**
     * Runs after each test, so a failed assertion midway still leaves the next test with these
     * values.
     */
    @AfterEach
    void restoreConfig() {
        Config.INSTABILITY_DECAY_PER_SECOND.set(0.25);
        Config.INSTABILITY_SPAWNS_MOBS.set(true);
        Config.INSTABILITY_EXPLOSIONS.set(true);
    }

    /**
     * Sets the instability of the player Dev to value, runs the given ticks and reads it back.
     * Once ticks are lined up with the decay check, 20 ticks hold exactly one decay step, so 10
     * minus the result is the loss per second.
     */
    static float after(Play p, String value, int ticks) {
        p.game.command("arkanum instability Dev " + value);
        p.game.tick(ticks);
        return p.data().getInstability();
    }

    /** Casting and misfires raise it; it decays each second as configured, faster by crystals and the anchor; the tincture lowers it. */
    @Test
    void instabilityRisesDecaysAndIsDamped() {
        Play p = new Play();
        p.game.command("arkanum unlockall");
        ItemStack wand = Play.stack("arkanum:wand_wood", 1);
        WandItem.setSpells(wand, List.of("heilung"));
        WandItem.setMana(wand, 100);
        p.hold(wand);
        p.game.command("arkanum instability Dev 0");
        p.game.useItem(InteractionHand.MAIN_HAND);
        assertTrue(p.data().getInstability() > 0f);
        assertTrue(WandItem.getMana(wand) < 100f);

        String misfire = Play.bar("msg.instability.misfire", ModLang.spell("heilung"));
        boolean seen = false;
        // One cast need not misfire, so up to 40 tries are made, each with the mana refilled and
        // instability reset to 95 just before the cast. Only the messages added by that cast are
        // searched.
        for (int i = 0; i < 40 && !seen; i++) {
            p.game.tick(41);
            WandItem.setMana(wand, 100);
            p.game.command("arkanum instability Dev 95");
            int from = p.game.told().size();
            p.game.useItem(InteractionHand.MAIN_HAND);
            seen = p.game.told().subList(from, p.game.told().size()).contains(misfire);
            // From the 95 set just before, a misfiring cast leaves exactly 97.
            if (seen) assertEquals(97f, p.data().getInstability(), 1e-4);
        }
        assertTrue(seen);

        p.hold(ItemStack.f_41583_);
        // If the left value of the modulo is 47, then 47 % 20 = 7 and 13 ticks are run, which
        // lands on a multiple of 20.
        p.game.tick(20 - p.game.player().f_19797_ % 20);                 // line up with the once-a-second check
        // At the base rate of 0.25 per second, 10 becomes 9.75.
        assertEquals(9.75f, after(p, "10", 20), 1e-4);
        Config.INSTABILITY_DECAY_PER_SECOND.set(1.0);
        assertEquals(9f, after(p, "10", 20), 1e-4);
        Config.INSTABILITY_DECAY_PER_SECOND.set(0.25);
        BlockPos crystal = p.game.player().m_20183_().m_7918_(3, 1, 0);
        p.place(crystal, ModBlocks.STABILITY_CRYSTAL.get());
        // With the rate back at 0.25, the crystal three blocks off gives 0.25 x 4 = 1, so 10
        // becomes 9.
        assertEquals(9f, after(p, "10", 20), 1e-4);                       // x4 near a crystal
        p.game.player().m_150109_().m_36054_(Play.stack("arkanum:stability_anchor", 1));
        // 0.25 x 4 x 3 = 3, so 10 becomes 7. The anchor only has to be in the inventory.
        assertEquals(7f, after(p, "10", 20), 1e-4);                       // x4 x3 with the anchor charm
        p.place(crystal, net.minecraft.world.level.block.Blocks.f_50016_);
        // 0.25 x 3 = 0.75 gives 9.25. Together with the 7 above, this shows the two factors
        // multiply: adding them would have given 8.25.
        assertEquals(9.25f, after(p, "10", 20), 1e-4);                    // x3 with the anchor alone

        p.game.command("arkanum instability Dev 40");
        p.hold(Play.stack("arkanum:stability_tincture", 1));
        p.game.useItem(InteractionHand.MAIN_HAND);
        p.game.tick(32);
        // From 40, using the tincture and waiting 32 ticks must bring it to 15 or lower. The next
        // check looks at what the hand holds afterwards.
        assertTrue(p.data().getInstability() <= 15f);
        assertTrue(p.held().m_150930_(Items.f_42590_));
    }

    /** At high instability its effects come; mobs and explosions only while the config allows them. */
    @Test
    void thresholdEffectsFollowTheConfig() {
        Play p = new Play();
        // Zero decay keeps the value where the commands put it, so only the test's own resets move
        // it.
        Config.INSTABILITY_DECAY_PER_SECOND.set(0.0);
        Config.INSTABILITY_SPAWNS_MOBS.set(false);
        Config.INSTABILITY_EXPLOSIONS.set(false);
        p.game.command("arkanum instability Dev 100");
        // 200 seconds at 100 with mobs and explosions off must show the drain message but none of
        // the rift, void or discharge messages.
        List<String> quiet = told(p, 200);
        assertTrue(quiet.contains(Play.bar("msg.instability.drain")));
        assertFalse(quiet.contains(Play.bar("msg.instability.rift")) || quiet.contains(Play.bar("msg.instability.void"))
                || quiet.contains(Play.bar("msg.instability.discharge")));

        Config.INSTABILITY_SPAWNS_MOBS.set(true);
        Config.INSTABILITY_EXPLOSIONS.set(true);
        // Another 400 seconds with both allowed must bring rift and discharge. The mobs are then
        // looked for in a box around the player grown by 32 blocks.
        List<String> wild = told(p, 400);
        assertTrue(wild.contains(Play.bar("msg.instability.rift")));
        assertTrue(wild.contains(Play.bar("msg.instability.discharge")));
        var mobs = p.game.overworld().m_45976_(net.minecraft.world.entity.Mob.class, new net.minecraft.world.phys.AABB(p.game.player().m_20183_()).m_82400_(32));
        assertFalse(mobs.isEmpty());
        mobs.forEach(net.minecraft.world.entity.Entity::m_146870_);              // gone, so their hits add nothing below
        p.game.command("arkanum instability Dev 10");
        assertFalse(told(p, 100).contains(Play.bar("msg.instability.drain")));   // below 20 nothing happens
    }

    /** What the player is told over the given seconds, kept at 100 instability (10 for the last call) and alive. */
    static List<String> told(Play p, int seconds) {
        int from = p.game.told().size();
        for (int i = 0; i < seconds; i++) {
            // Only values above 50 are pushed back to 100, so the final call, which starts at 10
            // under zero decay, stays at 10 for all its seconds.
            if (p.data().getInstability() > 50) p.game.command("arkanum instability Dev 100");
            // Health is refilled every second so the effects at 100 cannot end the run between
            // messages.
            p.game.player().m_21153_(p.game.player().m_21233_());
            p.game.tick(20);
        }
        // Copied so that messages told later do not change the returned list.
        return List.copyOf(p.game.told().subList(from, p.game.told().size()));
    }
}
