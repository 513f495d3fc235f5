/*
 * Checks how a wand's own mana changes while it is held in a booted game. By default time adds
 * nothing, and the config flag turns on the regeneration rule. Mana above capacity decays; aiming
 * held use at a node draws orbs that add mana; and a potion used from the off hand refills the
 * wand. A second test covers sneaking use, which reports the wand's stats or fits a core or an
 * upgrade from the off hand into the wand. The tests share the global PASSIVE_MANA_REGEN flag,
 * which is reset after each one.
 */
package com.zalrenix.arkanum.spell;

import static org.junit.jupiter.api.Assertions.*;

import com.zalrenix.arkanum.Config;
import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.entity.ArcaneNode;
import com.zalrenix.arkanum.item.WandItem;
import com.zalrenix.arkanum.item.WandUpgradeItem;
import com.zalrenix.arkanum.registry.ModItems;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import net.minecraft.client.main.Game;
import net.minecraft.client.main.Main;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The wand's own mana: no passive regeneration by default, charging from a node, potions, cores and upgrades. */
class WandManaTest {
    @TempDir Path dir;
    Game g;

    /**
     * PASSIVE_MANA_REGEN is global config, and the first test turns it on; resetting it after
     * every test, even a failed one, keeps the default for the other tests.
     */
    @AfterEach void restore() { Config.PASSIVE_MANA_REGEN.set(false); }

    /**
     * Boots a fresh game into g and puts a new wand of the given kind in the main hand. The
     * returned stack is the one later assertions read.
     */
    private ItemStack hold(java.util.function.Supplier<net.minecraft.world.item.Item> item) {
        g = Main.boot(dir);
        ItemStack wand = new ItemStack(item.get());
        g.player().m_7678_(0.5, 64, 0.5, 0, 0);
        g.player().m_21008_(InteractionHand.MAIN_HAND, wand);
        return wand;
    }

    @Test void manaComesFromNodesAndPotionsNotFromTime() {
        ItemStack wand = hold(ModItems.WAND_WOOD);
        WandItem w = (WandItem) wand.m_41720_();
        g.tick(20);
        // A new wand holds START_MANA, and after ticking, its cached maximum matches what
        // capacity() computes.
        assertEquals(WandItem.START_MANA, WandItem.getMana(wand), "a fresh wand starts with its starting mana");
        assertEquals(w.capacity(wand, g.player()), WandItem.getCachedMax(wand));
        g.tick(60);
        assertEquals(WandItem.START_MANA, WandItem.getMana(wand), "no passive regeneration by default");
        Config.PASSIVE_MANA_REGEN.set(true);
        g.tick(20);
        // With the flag on, 20 ticks add exactly one regen() amount on top of START_MANA.
        assertEquals(WandItem.START_MANA + w.regen(wand, g.player()), WandItem.getMana(wand), 1e-3, "the old rule, when configured");
        Config.PASSIVE_MANA_REGEN.set(false);
        float cap = w.capacity(wand, g.player());
        WandItem.setMana(wand, cap + 40);
        g.tick(20);
        // The excess is 40, and 5% of 40 is 2, which is above the minimum of 1. After the 20 ticks
        // the mana is therefore capacity + 38.
        assertEquals(cap + 38, WandItem.getMana(wand), 1e-3, "mana above capacity decays (5% of the excess, at least 1)");
        WandItem.setMana(wand, WandItem.START_MANA);

        // charging: held use aimed at a node drains it into orbs that fly to the wand
        Vec3 at = g.player().m_146892_().m_82520_(0, -0.4, 2.5);
        // The node sits 2.5 blocks out and 0.4 below the player's eye point, holding 30 of the
        // feuer aspect.
        ArcaneNode node = ArcaneNode.create(g.overworld(), at.f_82479_, at.f_82480_, at.f_82481_, Map.of("feuer", 30), 2);
        g.overworld().m_7967_(node);
        float before = WandItem.getMana(wand);
        g.useItem(InteractionHand.MAIN_HAND);
        // With a node in front, using the wand starts a held use instead of a cast.
        assertTrue(g.player().m_6117_(), "the wand charges instead of casting");
        g.tick(60);
        g.releaseUsing();
        // After 60 ticks of holding and then releasing, the wand holds more mana and the node
        // holds less than its 30 feuer.
        assertTrue(WandItem.getMana(wand) > before, "orbs from the node added mana: " + WandItem.getMana(wand));
        assertTrue(node.aspects().getOrDefault("feuer", 0) < 30, "the node gave elements");

        // a mana potion fills the wand
        node.m_146870_();
        // Mana is set to 10, and the small potion adds 80 within 40 ticks, so 90 is expected. The
        // potion must also be gone from the off hand.
        WandItem.setMana(wand, 10);
        float m = 10;
        g.player().m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.MANA_POTION_SMALL.get()));
        g.useItem(InteractionHand.OFF_HAND);
        g.tick(40);
        assertEquals(m + 80, WandItem.getMana(wand), 1e-3);
        assertTrue(g.player().m_21206_().m_41720_() != ModItems.MANA_POTION_SMALL.get(), "the potion was drunk");
    }

    @Test void sneakUseFitsCoresAndUpgradesIntoTheWand() {
        ItemStack wand = hold(ModItems.WAND_IRON);
        // The test sets the player's sneaking state here, and the wand's use then reports stats or
        // fits items instead of casting.
        g.player().m_20260_(true);
        WandItem iron = (WandItem) wand.m_41720_();
        g.useItem(InteractionHand.MAIN_HAND);
        // With an empty off hand, use only reports the stats message: mana, capacity, power, range
        // multiplier, 0 upgrades and the wand's slot count.
        assertEquals(ModLang.tr("msg.wand.stats", ModLang.f0(WandItem.getMana(wand)), ModLang.f0(iron.capacity(wand, g.player())),
                ModLang.f2(iron.power(wand, g.player(), "")), ModLang.f2(iron.rangeMultiplier(wand)), 0, iron.stats().slots()).getString(),
                g.told().get(g.told().size() - 1).replace("[action bar] ", ""), "with nothing in the other hand: the stats");
        g.player().m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.CORE_FIRE.get()));
        g.useItem(InteractionHand.MAIN_HAND);
        assertEquals(ModItems.CORE_FIRE.get(), WandItem.getCore(wand).m_41720_());
        assertTrue(g.player().m_21206_().m_41619_(), "the core left the off hand");
        // Two capacity upgrades go in the off hand. One use fits one of them, and capacity rises
        // by a factor of 1.25.
        g.player().m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.UPGRADE_CAPACITY.get(), 2));
        WandItem w = (WandItem) wand.m_41720_();
        float cap = w.capacity(wand, g.player());
        g.useItem(InteractionHand.MAIN_HAND);
        assertEquals(List.of(WandUpgradeItem.Type.CAPACITY), WandItem.getUpgrades(wand));
        assertEquals(cap * 1.25f, w.capacity(wand, g.player()), 1e-3);
        // The wand is full after one upgrade, so the next use is refused with no_slots and the off
        // hand still holds 1.
        g.useItem(InteractionHand.MAIN_HAND);
        assertEquals(ModLang.tr("msg.wand.no_slots", w.stats().slots()).getString(), g.told().get(g.told().size() - 1).replace("[action bar] ", ""));
        assertEquals(1, g.player().m_21206_().m_41613_(), "a full wand takes no second upgrade");
    }
}
