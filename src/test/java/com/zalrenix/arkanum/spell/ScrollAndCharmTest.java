/*
 * Tests that each spell scroll applies its effect once and is consumed, and that each charm either
 * acts when used from the off hand or, while carried, changes what the wand, a cast, a scan or a
 * fatal hit computes. Each test boots a game in a temporary directory. reset then clears every
 * non-player entity and puts the player back at (0.5, 64, 0.5), so each case starts from a known
 * spot with fresh targets. The passive-charm checks take a value before the charm is added to the
 * inventory and compare the value after it against a multiple, so the base numbers are not written
 * into the test.
 */
package com.zalrenix.arkanum.spell;

import static org.junit.jupiter.api.Assertions.*;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.data.DefinitionStore;
import com.zalrenix.arkanum.item.WandItem;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.registry.ModEntities;
import com.zalrenix.arkanum.registry.ModItems;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.client.main.Game;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Spell scrolls and charms. */
class ScrollAndCharmTest {
    @TempDir Path dir;
    Game g;

    private void reset() {
        // Only players are skipped, so the caster survives while every leftover mob, projectile or
        // drop from the previous case goes; one tick passes before the player is repositioned.
        for (Entity e : g.overworld().allEntities()) if (!(e instanceof Player)) e.m_146870_();
        g.tick(1);
        g.player().m_7678_(0.5, 64, 0.5, 0, 0);
        g.player().m_21153_(20);
    }

    private LivingEntity mob(double x, double z) {
        // Targets on the +z axis stand straight ahead of the player, whom reset leaves at yaw 0;
        // the damage assertions assume such a mob starts at 30 health.
        LivingEntity m = ModEntities.RUNE_SKELETON.get().m_20615_(g.overworld());
        m.m_6034_(x, 64, z); g.overworld().m_7967_(m); return m;
    }

    /** Reads one scroll from the main hand; it is used up. */
    private void read(Supplier<Item> scroll) {
        g.player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(scroll.get()));
        g.useItem(InteractionHand.MAIN_HAND);
        // The message names the scroll, so a failure shows which one stayed in the hand.
        assertTrue(g.player().m_21205_().m_41619_(), scroll.get() + " is used up");
    }

    /**
     * Cases run in sequence in one booted game, and each begins with reset so a mob left by the
     * previous scroll cannot absorb the next effect.
     */
    @Test void eachScrollDoesItsEffectOnceAndIsUsedUp() {
        g = Main.boot(dir);
        reset(); LivingEntity m = mob(0.5, 6.5);
        read(ModItems.SCROLL_LASER);
        // The laser target stands 6 blocks ahead and must lose exactly 12 of its 30 health; 1e-4
        // absorbs float rounding.
        assertEquals(30 - 12, m.m_21223_(), 1e-4); assertTrue(m.m_6060_());

        reset(); m = mob(0.5, 6.5);
        read(ModItems.SCROLL_FIREBALL);
        // The fireball travels as a projectile, so ten ticks pass before its hit is checked, and
        // only "some damage and burning" is asserted.
        g.tick(10);
        assertTrue(m.m_21223_() < 30 && m.m_6060_(), "the fireball flew and hit");

        // Both mobs stand to the side on the x axis, so the nova is checked by distance rather
        // than aim: 3 blocks away is hit for 7, 12 blocks away keeps all 30.
        reset(); m = mob(3.5, 0.5); LivingEntity far = mob(12.5, 0.5);
        read(ModItems.SCROLL_FROST_NOVA);
        assertEquals(30 - 7, m.m_21223_(), 1e-4);
        assertTrue(m.m_21220_().stream().anyMatch(e -> e.m_19544_() == MobEffects.f_19597_) && m.m_146888_() > 0);
        assertEquals(30, far.m_21223_());

        reset(); g.overworld().m_46597_(new BlockPos(0, 65, 10), Blocks.f_50069_.m_49966_()); m = mob(0.5, 8.5);
        read(ModItems.SCROLL_LIGHTNING);
        assertEquals(30 - 14, m.m_21223_(), 1e-4);

        // Starting the player at 5 makes the expected 15 a gain of exactly 10.
        reset(); g.player().m_21153_(5);
        read(ModItems.SCROLL_HEALING);
        assertEquals(15, g.player().m_21223_(), 1e-4);
        assertTrue(g.player().m_21220_().stream().anyMatch(e -> e.m_19544_() == MobEffects.f_19605_));
    }

    @Test void activeCharmsActAndPassiveCharmsChangeWhatTheirReadersCompute() {
        g = Main.boot(dir);
        reset();
        ArcanePlayerData d = ArcanePlayerData.get(g.player()).orElseThrow();
        // chrono sphere
        d.setCooldownEnd("arkanes_geschoss", g.overworld().m_46467_() + 500);
        // The missile cooldown was set 500 ticks past the current game time just above, so reading
        // 0 afterwards shows that the sphere cleared it rather than that it ran out.
        g.player().m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.CHRONO_SPHERE.get()));
        g.useItem(InteractionHand.OFF_HAND);
        assertEquals(0, d.getCooldownEnd("arkanes_geschoss"));
        assertTrue(g.player().m_36335_().m_41519_(ModItems.CHRONO_SPHERE.get()), "the sphere cools down");
        assertEquals("Use to reset your spell cooldowns", tip(ModItems.CHRONO_SPHERE.get()));
        // void pouch
        g.player().m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.VOID_POUCH.get()));
        g.useItem(InteractionHand.OFF_HAND);
        assertInstanceOf(ChestMenu.class, g.player().f_36096_);
        // teleport ring
        g.player().m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.RING_TELEPORT.get()));
        g.useItem(InteractionHand.OFF_HAND);
        // The player was left at z 0.5 facing +z, so any z beyond 15 means a jump of more than
        // about 14.5 blocks along the gaze.
        assertTrue(g.player().m_20189_() > 15, "blinked along the gaze");
        // shadow cloak hides only a sneaking player
        reset();
        g.player().m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.CLOAK_SHADOWS.get()));
        // Twenty ticks without sneaking must give no such effect; the second twenty differ only in
        // the flag passed on the next lines.
        g.tick(20);
        assertTrue(g.player().m_21220_().stream().noneMatch(e -> e.m_19544_() == MobEffects.f_19609_));
        g.player().m_20260_(true);
        g.tick(20);
        // The flag is cleared before the check, so the assertion sees an effect that outlasts the
        // sneaking ticks.
        g.player().m_20260_(false);
        assertTrue(g.player().m_21220_().stream().anyMatch(e -> e.m_19544_() == MobEffects.f_19609_));
        assertEquals("Carried: invisible while sneaking", tip(ModItems.CLOAK_SHADOWS.get()));

        // passive charms, read by the wand, the cast and the death
        ItemStack wand = new ItemStack(ModItems.WAND_WOOD.get());
        WandItem w = (WandItem) wand.m_41720_();
        // Baselines are taken before any passive charm is carried; for example, a regen of 0.5
        // must become 1.0 once both charms below are in the inventory.
        float power = w.power(wand, g.player(), "magie"), regen = w.regen(wand, g.player()), absorb = w.absorbFactor(wand, g.player());
        g.player().m_150109_().m_36054_(new ItemStack(ModItems.SEAL_OF_SEVEN.get()));
        g.player().m_150109_().m_36054_(new ItemStack(ModItems.MANA_HEART.get()));
        // The seal and the heart are both present, so these three checks confirm the combined
        // factors of 1.2, 2 and 1.5 without tying each factor to one charm.
        assertEquals(power * 1.2f, w.power(wand, g.player(), "magie"), 1e-4);
        assertEquals(regen * 2f, w.regen(wand, g.player()), 1e-4);
        assertEquals(absorb * 1.5f, w.absorbFactor(wand, g.player()), 1e-4);

        long cooldown = DefinitionStore.SERVER.spells.get("arkanes_geschoss").cooldown();
        float plain = castMissile(d, wand);
        // With no cooldown charm carried, the cooldown end minus the current time equals the
        // definition's raw cooldown.
        assertEquals(cooldown, d.getCooldownEnd("arkanes_geschoss") - g.overworld().m_46467_());
        g.player().m_150109_().m_36054_(new ItemStack(ModItems.AMULET_TIME.get()));
        g.player().m_150109_().m_36054_(new ItemStack(ModItems.STABILITY_ANCHOR.get()));
        float anchored = castMissile(d, wand);
        // With the amulet carried, a cooldown of 40 gives Math.round(28.0) = 28 ticks; Math.round
        // of a double yields a long, which matches the long difference.
        assertEquals(Math.round(cooldown * 0.7), d.getCooldownEnd("arkanes_geschoss") - g.overworld().m_46467_());
        assertEquals("Carried: shorter spell cooldowns", tip(ModItems.AMULET_TIME.get()));
        // The anchor is added together with the amulet, so the second cast's instability must be
        // three quarters of the first; for example, 4.0 becomes 3.0.
        assertEquals(plain * 0.75f, anchored, 1e-4);

        // the arcane eye doubles the aspect points of a scan
        int plainPoints = scanPoints(com.zalrenix.arkanum.material.ModMaterial.ARKANIT, d);
        g.player().m_150109_().m_36054_(new ItemStack(ModItems.EYE_ARCANUM.get()));
        int eyePoints = scanPoints(com.zalrenix.arkanum.material.ModMaterial.ARKANIT, d);
        int value = DefinitionStore.SERVER.itemAspects.get(new net.minecraft.resources.ResourceLocation("arkanum", "arkanit_ingot")).aspects().map().get("metall");
        double mult = com.zalrenix.arkanum.Config.ASPECT_POINTS_MULT.get();
        // The result never drops below one point: a value of 1 with a multiplier of 0.4 rounds to
        // 0 and becomes 1, while a value of 3 with 0.5 rounds 1.5 to 2.
        assertEquals(Math.max(1, Math.round(value * mult)), plainPoints);
        assertEquals(Math.max(1, Math.round(value * mult * 2)), eyePoints, "the same item gives doubled points");
        assertEquals("Carried: scans give double aspect points", tip(ModItems.EYE_ARCANUM.get()));

        g.player().m_150109_().m_36054_(new ItemStack(ModItems.PHOENIX_FEATHER.get()));
        // A hit of 100 far exceeds the player's health, so ending at 8 health with the feather on
        // cooldown shows that the feather stepped in.
        g.player().m_6469_(g.player().m_269291_().m_269425_(), 100f);
        assertEquals(8f, g.player().m_21223_(), 1e-4, "the feather saved the player");
        assertTrue(g.player().m_36335_().m_41519_(ModItems.PHOENIX_FEATHER.get()));
        // The newest told line has its action-bar prefix stripped before it is compared with the
        // translated phoenix message.
        assertEquals(ModLang.tr("msg.charm.phoenix").getString(), g.told().get(g.told().size() - 1).replace("[action bar] ", ""));
    }

    /** The line the charm's tooltip adds below its name. */
    static String tip(net.minecraft.world.item.Item charm) {
        // Index 0 of the tooltip list is the item's name, so index 1 is the first line the charm
        // adds; the client player is passed as the viewer.
        return new ItemStack(charm).m_41651_(net.minecraft.client.Minecraft.m_91087_().f_91074_, () -> false).get(1).getString();
    }

    /** Scans the ingot held in the off hand with the analyzer (looking at the sky) and returns the metall points it gave. */
    private int scanPoints(com.zalrenix.arkanum.material.ModMaterial m, ArcanePlayerData d) {
        // Clearing the scanned set lets the same ingot give points again on a second scan; without
        // it the arcane-eye scan could give nothing.
        d.scanned().clear();
        int before = d.getAspectPoints("metall");
        g.player().m_7678_(0.5, 64, 0.5, 0, -90);
        g.player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ANALYZER.get()));
        g.player().m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.REFINED.get(m).get()));
        g.useItem(InteractionHand.MAIN_HAND);
        // The analyzer is held in use for 25 ticks before release ends the use; the off hand is
        // then emptied so later steps do not find the ingot.
        g.tick(25);
        g.releaseUsing();
        g.player().m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        int got = d.getAspectPoints("metall") - before;
        assertTrue(got > 0, "the scan gave points");
        return got;
    }

    /** Casts the missile once and returns the instability it added. */
    private float castMissile(ArcanePlayerData d, ItemStack wand) {
        // Level, cooldown and instability are reset, and the mana is refilled to 100, on every
        // call, so the returned instability is this cast's alone and a second call is not refused
        // by the first one's cooldown.
        d.setSpellLevel("arkanes_geschoss", 1);
        d.setCooldownEnd("arkanes_geschoss", 0);
        d.setInstability(0);
        WandItem.setSpells(wand, List.of("arkanes_geschoss"));
        WandItem.setMana(wand, 100);
        g.player().m_21008_(InteractionHand.MAIN_HAND, wand);
        g.useItem(InteractionHand.MAIN_HAND);
        return d.getInstability();
    }
}
