/*
 * Checks the mod's equipment in a booted game: the on-hit effects of four weapons, the arcane
 * bow's draw and arrow, the bonuses of full magic armour sets with flight from the ERZMAGIER set
 * and its removal, and goggles that add lines for unscanned aspects to tooltips. Each test first
 * calls boot, which fills the shared fields g, l and p with a fresh game, its overworld and its
 * player standing on a floor. Helpers then spawn target mobs, put an item in the main hand, or
 * equip a whole set by holding and using each piece in turn.
 */
package com.zalrenix.arkanum.equipment;

import static org.junit.jupiter.api.Assertions.*;

import com.zalrenix.arkanum.item.WandItem;
import com.zalrenix.arkanum.material.MagicArmorSet;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.registry.ModEntities;
import com.zalrenix.arkanum.registry.ModItems;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Game;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Magic weapons on hit, the arcane bow's arrow, the armour sets' bonuses, the goggles. */
class EquipmentTest {
    @TempDir Path dir;
    /**
     * Set by boot and null until it runs, so every test calls boot first.
     */
    Game g; ServerLevel l; ServerPlayer p;

    void boot() {
        g = Main.boot(dir); l = g.overworld(); p = g.player();
        // A 21 by 41 floor at y 63 that reaches from z -10 to 30, under the mobs spawned a few
        // blocks in front of the player.
        for (int x = -10; x <= 10; x++) for (int z = -10; z <= 30; z++) l.m_7731_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_(), 18);
        p.m_7678_(0.5, 64, 0.5, 0, 0);
    }

    /**
     * Spawns a rune skeleton standing on the floor at y 64, used as the target for hits.
     */
    LivingEntity mob(double x, double z) {
        LivingEntity m = ModEntities.RUNE_SKELETON.get().m_20615_(l);
        m.m_6034_(x, 64, z); l.m_7967_(m); return m;
    }

    /**
     * A tooltip flag that always answers false, for a plain rather than advanced tooltip.
     */
    static final TooltipFlag NORMAL = () -> false;

    /**
     * Returns the first active effect of the given type, or null if there is none, so a missing
     * effect fails the caller's assertion.
     */
    static net.minecraft.world.effect.MobEffectInstance effect(LivingEntity e, net.minecraft.world.effect.MobEffect type) {
        return e.m_21220_().stream().filter(i -> i.m_19544_() == type).findFirst().orElse(null);
    }

    void hold(Item item) { p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item)); }

    void wear(MagicArmorSet set) {
        // Holds each armour piece in turn and uses it to put it on; the hand is overwritten every
        // round.
        for (ArmorItem.Type t : ArmorItem.Type.values()) { hold(ModItems.MAGIC_ARMOR.get(set).get(t).get()); g.useItem(InteractionHand.MAIN_HAND); }
    }

    @Test
    void weaponsActOnTheHit() {
        boot();
        LivingEntity m = mob(0.5, 2);
        hold(ModItems.FLAME_SWORD.get());
        assertTrue(g.attack(m));
        assertTrue(m.m_6060_(), "burning");

        m = mob(0.5, 2);
        hold(ModItems.FROST_BLADE.get());
        g.attack(m);
        // Slowness III is stored as amplifier 2, since amplifiers count from 0; it is read back
        // from the effect's saved tag.
        assertEquals(2, effect(m, MobEffects.f_19597_).m_19555_(new net.minecraft.nbt.CompoundTag()).m_128451_("Amplifier"), "slowness III");
        assertTrue(m.m_146888_() > m.m_146891_(), "frozen");

        ItemStack wand = new ItemStack(ModItems.WAND_WOOD.get());
        // The wand lies in inventory slot 5, not in either hand, and the dagger still charges it.
        p.m_150109_().f_35974_.set(5, wand);
        hold(ModItems.ARCANE_DAGGER.get());
        g.attack(mob(0.5, 2));
        assertEquals(4f, WandItem.getMana(wand), 1e-4, "the dagger feeds the wand");

        // Main stands at (0.5, 3). Near is about 1.4 blocks from it and far is 8 blocks away. The
        // golem at (-0.5, 4) is also about 1.4 away, so only its owner keeps it out of the cleave.
        LivingEntity main = mob(0.5, 3), near = mob(1.5, 4), far = mob(8.5, 3);
        com.zalrenix.arkanum.entity.GuardianGolem pet = ModEntities.GUARDIAN_GOLEM.get().m_20615_(l);
        pet.m_6034_(-0.5, 64, 4); l.m_7967_(pet); pet.m_21828_(p);
        float full = near.m_21223_(), petFull = pet.m_21223_();
        // Health is lowered to 10 so the healing shows below the cap: 10 becomes 11.5, so 1.5 is
        // reaped.
        p.m_21153_(10);
        hold(ModItems.SOUL_SCYTHE.get());
        g.attack(main);
        assertTrue(near.m_21223_() < full, "cleaves the neighbour");
        assertEquals(full, far.m_21223_(), "not the one far off");
        assertEquals(petFull, pet.m_21223_(), "nor the player's own pet");
        assertEquals(11.5f, p.m_21223_(), 1e-4, "reaps life");
    }

    @Test
    void arcaneBowShootsAStrongerArrowAfterItsDraw() {
        boot();
        hold(ModItems.ARCANE_BOW.get());
        // Five arrows in slot 3 are the ammunition the bow draws from.
        p.m_150109_().f_35974_.set(3, new ItemStack(Items.f_42412_, 5));
        g.useItem(InteractionHand.MAIN_HAND);
        g.tick(20);
        g.releaseUsing();
        List<AbstractArrow> arrows = l.allEntities().stream().filter(e -> e instanceof AbstractArrow).map(e -> (AbstractArrow) e).toList();
        assertEquals(1, arrows.size());
        // 3.0 is half again the base arrow damage of 2.0.
        assertEquals(3.0, arrows.get(0).m_36789_(), 1e-6, "+50% base damage");
        assertEquals(3.6, arrows.get(0).m_20184_().m_82553_(), 0.3, "full draw speed");
        assertEquals(4, p.m_150109_().f_35974_.get(3).m_41613_(), "one arrow used");

        hold(ModItems.ARCANE_BOW.get());
        g.useItem(InteractionHand.MAIN_HAND);
        // A one-tick draw fires nothing, so the count stays at the single arrow from before.
        g.tick(1);
        g.releaseUsing();
        assertEquals(1, l.allEntities().stream().filter(e -> e instanceof AbstractArrow).count(), "too short a draw shoots nothing");
    }

    @Test
    void armourSetsGiveTheirBonusesAndTheArchmageSetFlight() {
        boot();
        ItemStack wand = new ItemStack(ModItems.WAND_WOOD.get());
        WandItem w = (WandItem) wand.m_41720_();
        // Capacity with no armour on, the baseline the set must double.
        float plainCap = w.capacity(wand, p);
        wear(MagicArmorSet.ERZMAGIER);
        assertTrue(g.player().m_6844_(EquipmentSlot.HEAD).m_41720_() == ModItems.MAGIC_ARMOR.get(MagicArmorSet.ERZMAGIER).get(ArmorItem.Type.HELMET).get());
        assertEquals(plainCap * 2f, w.capacity(wand, p), 1e-3, "wand capacity read from the set");
        // 8 magic damage from full health of 20 should leave 16, which means only 4 got through.
        p.m_6469_(l.m_269111_().m_269425_(), 8f);
        assertEquals(16f, p.m_21223_(), 1e-4, "magic damage halved");
        // Flight is granted during ticking, not at the moment the set is put on.
        g.tick(20);
        assertTrue(p.m_150110_().f_35936_, "may fly");
        // Marks the player as flying so the test can see flying end and the slow fall that
        // follows.
        p.m_150110_().f_35935_ = true;
        hold(ModItems.MAGIC_ARMOR.get(MagicArmorSet.ARKAN).get(ArmorItem.Type.HELMET).get());
        g.useItem(InteractionHand.MAIN_HAND);   // swaps the helmet: no full set any more
        g.tick(20);
        assertFalse(p.m_150110_().f_35936_ || p.m_150110_().f_35935_, "flight taken back");
        assertNotNull(effect(p, MobEffects.f_19591_), "slow fall for the one who was flying");

        // Baseline: how much instability falls from 80 in 20 ticks while no full set is worn.
        ArcanePlayerData d = ArcanePlayerData.get(p).orElseThrow();
        d.setInstability(80);
        g.tick(20);
        float plain = 80 - d.getInstability();
        wear(MagicArmorSet.KRISTALL);
        d.setInstability(80);
        g.tick(20);
        // The full KRISTALL set makes the same 20 ticks from 80 remove twice as much.
        assertEquals(plain * 2f, 80 - d.getInstability(), 1e-3, "crystal set: twice the decay");
        assertFalse(p.m_150110_().f_35936_, "no flight from this set");
    }

    @Test
    void gogglesWornShowAspectsOfUnscannedItems() {
        boot();
        ItemStack dust = new ItemStack(net.minecraftforge.registries.ForgeRegistries.ITEMS.getValue(new net.minecraft.resources.ResourceLocation("arkanum:arkanit_ingot")));
        // Tooltip line count without goggles, taken for the client's player.
        int before = dust.m_41651_(Minecraft.m_91087_().f_91074_, NORMAL).size();
        hold(ModItems.GOGGLES.get());
        g.useItem(InteractionHand.MAIN_HAND);
        // One tick lets the goggles take effect on the head slot.
        g.tick(1);
        assertEquals(ModItems.GOGGLES.get(), p.m_6844_(EquipmentSlot.HEAD).m_41720_());
        List<String> lines = dust.m_41651_(Minecraft.m_91087_().f_91074_, NORMAL).stream().map(c -> c.getString()).toList();
        // The tooltip must grow and carry at least one line starting with "?", as shown for an
        // aspect not yet scanned.
        assertTrue(lines.size() > before && lines.stream().anyMatch(s -> s.startsWith("?")), lines.toString());
    }
}
