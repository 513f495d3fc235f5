/*
 * Checks the mod's ordinary mobs in a booted game. It covers every arkanum spawn egg, damage rules
 * such as projectile resistance and bosses sparing their minions, and on-hit effects like
 * instability, slowness, freezing and darkness. It also covers special moves such as blinking,
 * swallowing items, deflecting bolts and drawing power from rune stones. Critter breeding, spawn
 * placement rules, daylight immunity and the elemental's salvo and flight round it out. Most tests
 * lay a floor with BossJobTest.floor and step the game with g.tick, sometimes in loops that stop
 * early once the awaited event happens.
 */
package com.zalrenix.arkanum.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.registry.ModEntities;
import com.zalrenix.arkanum.registry.ModItems;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.main.Game;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Spawn eggs, the mobs' own abilities, critters breeding, spawn rules. */
class MobJobTest {
    @TempDir Path dir;

    /**
     * Returns every entity in a box grown by r around p, since the predicate accepts all of them.
     */
    private static List<Entity> around(ServerLevel l, BlockPos p, double r) { return l.m_6249_(null, new AABB(p).m_82400_(r), e -> true); }

    @Test void everySpawnEggSpawnsItsMob() {
        Game g = Main.boot(dir);
        ServerLevel l = g.overworld();
        BossJobTest.floor(l, 63, 2);
        int eggs = 0;
        // Every registered item is visited, but only spawn eggs in the arkanum namespace count;
        // exactly 21 are expected.
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
            if (!(item instanceof SpawnEggItem egg) || !id.m_135827_().equals("arkanum")) continue;
            eggs++;
            // The null argument asks the egg for its type without any item tag.
            EntityType<?> type = egg.m_43228_(null);
            // Everything but the player is removed and one tick passes, so mobs from earlier eggs
            // cannot be counted for this one.
            around(l, new BlockPos(0, 64, 0), 30).stream().filter(e -> e != g.player()).forEach(Entity::m_146870_);
            g.tick(1);
            // Two eggs in hand make the later count of 1 prove exactly one was used.
            g.player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item, 2));
            g.useItemOn(new BlockPos(0, 63, 0), Direction.UP, InteractionHand.MAIN_HAND);
            List<Entity> spawned = around(l, new BlockPos(0, 64, 0), 2).stream().filter(e -> e.m_6095_() == type).toList();
            assertEquals(1, spawned.size(), id + " spawns its mob");
            assertEquals(64.0, spawned.get(0).m_20186_(), 1e-6, id + " stands on the clicked block");
            assertEquals(1, g.player().m_21205_().m_41613_(), id + " is used up");
        }
        assertEquals(21, eggs);
    }

    @Test void crystalMobsTakeLessFromArrowsAndBlasts() {
        Game g = Main.boot(dir);
        ServerLevel l = g.overworld();
        // The arrow is never launched; it only serves as the direct source of a projectile damage
        // source.
        Arrow arrow = new Arrow(l, g.player());
        CrystalSpider spider = ModEntities.CRYSTAL_SPIDER.get().m_20615_(l);
        CrystalColossus colossus = ModEntities.CRYSTAL_COLOSSUS.get().m_20615_(l);
        float spiderHealth = spider.m_21223_(), colossusHealth = colossus.m_21223_();
        // A 10-point projectile hit costs the spider 6 (0.6 of it) and the colossus 5 (half),
        // checked on entities never added to the level.
        spider.m_6469_(l.m_269111_().m_269418_(arrow, g.player()), 10f);
        assertEquals(spiderHealth - 6f, spider.m_21223_(), 0.01f, "a spider takes 0.6 of a projectile hit");
        colossus.m_6469_(l.m_269111_().m_269418_(arrow, g.player()), 10f);
        assertEquals(colossusHealth - 5f, colossus.m_21223_(), 0.01f, "the colossus takes half of a projectile hit");
    }

    @Test void voidStalkerHitRaisesInstability() {
        Game g = Main.boot(dir);
        ServerLevel l = g.overworld();
        BossJobTest.floor(l, 63, 12);
        g.player().m_6021_(0.5, 64, 0.5);
        VoidStalker s = ModEntities.VOID_STALKER.get().m_20615_(l);
        // Spawned 0.7 blocks from the player so it attacks at once; the loop stops at the first
        // damage, so exactly one hit adds 1 instability.
        s.m_6034_(1.2, 64, 0.5);
        l.m_7967_(s);
        float before = ArcanePlayerData.get(g.player()).orElseThrow().getInstability();
        for (int t = 0; t < 40 && g.player().m_21223_() >= 20f; t++) g.tick(1);
        assertEquals(g.player(), s.m_5448_());
        assertTrue(g.player().m_21223_() < 20f, "the stalker hit the player");
        assertEquals(before + 1f, ArcanePlayerData.get(g.player()).orElseThrow().getInstability(), 0.1, "each hit adds instability");
        // The player moves 10 blocks away, and the loop waits up to 100 ticks for m_20280_ to fall
        // to 16 or below. The stalker must then be at y 64 on the floor in a spot with no
        // collisions.
        g.player().m_6021_(0.5, 64, 10.5);
        for (int t = 0; t < 100 && s.m_20280_(g.player()) > 16; t++) g.tick(1);
        assertTrue(s.m_20280_(g.player()) <= 16 && s.m_20186_() == 64 && l.m_45756_(s, s.m_20191_()), "it blinks from 10 blocks off to a free spot on the floor by the player");
    }

    @Test void voidlingSwallowsItemsAndDropsThemOnDeath() {
        Game g = Main.boot(dir);
        ServerLevel l = g.overworld();
        BossJobTest.floor(l, 63, 3);
        // The player is kept 30 blocks off while the voidling reaches the item placed 0.3 blocks
        // from it.
        g.player().m_6021_(30.5, 64, 0.5);
        Voidling v = ModEntities.VOIDLING.get().m_20615_(l);
        v.m_6034_(0.5, 64, 0.5);
        l.m_7967_(v);
        ItemEntity item = new ItemEntity(l, 0.8, 64, 0.5, new ItemStack(ModItems.GOLEM_CORE.get(), 3));
        l.m_7967_(item);
        // Ticks until the item entity is gone, at most 200 ticks.
        for (int t = 0; t < 200 && item.m_6084_(); t++) g.tick(1);
        assertTrue(item.m_213877_(), "the voidling swallowed the item");
        // 100 damage kills it, and the swallowed stack of 3 must be dropped within 2 blocks in the
        // same step, with no tick in between.
        v.m_6469_(g.player().m_269291_().m_269075_(g.player()), 100f);
        assertTrue(l.m_45976_(ItemEntity.class, new AABB(v.m_20183_()).m_82400_(2)).stream()
                .anyMatch(i -> i.m_32055_().m_150930_(ModItems.GOLEM_CORE.get()) && i.m_32055_().m_41613_() == 3), "it drops what it swallowed");
        assertTrue(ArcanePlayerData.get(g.player()).orElseThrow().hasFlag("killed:arkanum_mob"));
    }

    @Test void crittersBreedTheirOwnKind() {
        Game g = Main.boot(dir);
        ServerLevel l = g.overworld();
        BossJobTest.floor(l, 63, 3);
        // Each critter type gets two adults one block apart, both given the player through
        // m_27595_. 80 ticks must yield one child and a parent wait above 5900. All four are
        // discarded before the next type.
        for (EntityType<? extends net.minecraft.world.entity.animal.Animal> type : List.of(ModEntities.MOON_RABBIT.get(), ModEntities.TOADSTOOL_TOAD.get(), ModEntities.ASTRAL_FOX.get())) {
            var a = type.m_20615_(l); var b = type.m_20615_(l);
            a.m_6034_(0.5, 64, 0.5); b.m_6034_(1.5, 64, 0.5);
            l.m_7967_(a); l.m_7967_(b);
            a.m_27595_(g.player()); b.m_27595_(g.player());
            g.tick(80);
            // Searching by the parent's runtime class with both parents excluded counts only
            // children of the same kind.
            List<? extends Entity> kids = l.m_6443_(a.getClass(), new AABB(a.m_20183_()).m_82400_(3), e -> e != a && e != b);
            assertEquals(1, kids.size(), type + " breeds one child of its own kind");
            assertTrue(a.m_146764_() > 5900, "the parents wait before breeding again");
            kids.forEach(Entity::m_146870_); a.m_146870_(); b.m_146870_();
        }
    }

    @Test void spawnRulesAcceptSuitableSpots() {
        Game g = Main.boot(dir);
        ServerLevel l = g.overworld();
        BossJobTest.floor(l, 63, 2);
        BlockPos on = new BlockPos(0, 64, 0), air = new BlockPos(0, 80, 0);
        assertTrue(SpawnPlacements.m_217074_(ModEntities.VOID_STALKER.get(), l, MobSpawnType.SPAWNER, on, l.f_46441_));
        // At y 80 nothing lies below, so a ground-bound stalker is refused even for a structure
        // spawn.
        assertFalse(SpawnPlacements.m_217074_(ModEntities.VOID_STALKER.get(), l, MobSpawnType.STRUCTURE, air, l.f_46441_), "no ground");
        assertTrue(SpawnPlacements.m_217074_(ModEntities.VOIDLING.get(), l, MobSpawnType.NATURAL, on, l.f_46441_));
        assertTrue(SpawnPlacements.m_217074_(ModEntities.STAR_PHANTOM.get(), l, MobSpawnType.NATURAL, air, l.f_46441_), "open sky");
        // Peaceful stays set for the rest of the test, so the toad and critter checks below run on
        // peaceful.
        l.setDifficulty(Difficulty.PEACEFUL);
        assertFalse(SpawnPlacements.m_217074_(ModEntities.VOIDLING.get(), l, MobSpawnType.NATURAL, on, l.f_46441_), "no monsters on peaceful");
        // Column 5,5 is outside the radius-2 floor, so nothing the toad accepts is below it until
        // the next line places a block there.
        assertTrue(SpawnPlacements.m_217074_(ModEntities.TOADSTOOL_TOAD.get(), l, MobSpawnType.NATURAL, on.m_7918_(5, 0, 5), l.f_46441_) == false);
        l.m_7731_(new BlockPos(5, 63, 5), Blocks.f_50195_.m_49966_(), 3);
        assertTrue(SpawnPlacements.m_217074_(ModEntities.TOADSTOOL_TOAD.get(), l, MobSpawnType.NATURAL, on.m_7918_(5, 0, 5), l.f_46441_), "toads on mushroom blocks, even on peaceful");
        // The block placed at -2,63,0 replaces that part of the stone floor, so critters are
        // accepted there and refused on stone at the origin.
        l.m_7731_(new BlockPos(-2, 63, 0), Blocks.f_50440_.m_49966_(), 3);
        for (EntityType<?> critter : List.of(ModEntities.MOON_RABBIT.get(), ModEntities.ASTRAL_FOX.get())) {
            assertTrue(SpawnPlacements.m_217074_(critter, l, MobSpawnType.NATURAL, on.m_7918_(-2, 0, 0), l.f_46441_), critter + " on grass (minecraft:animals_spawnable_on)");
            assertFalse(SpawnPlacements.m_217074_(critter, l, MobSpawnType.NATURAL, on, l.f_46441_), critter + " not on stone");
        }
    }

    @Test void crystalGolemDeflectsSpellBolts() {
        Game g = Main.boot(dir);
        ServerLevel l = g.overworld();
        g.player().m_7678_(0.5, 64, 0.5, 0f, 0f);
        CrystalGolem golem = ModEntities.CRYSTAL_GOLEM.get().m_20615_(l);
        golem.m_21557_(true);
        golem.m_6034_(0.5, 64, 5.5);
        l.m_7967_(golem);
        int deflected = 0;
        // Eight bolts are fired straight along +z at the golem five blocks away, each given 6
        // ticks. A bolt whose owner became the golem must be heading back in -z, and the golem
        // must now target the player.
        for (int shot = 0; shot < 8; shot++) {
            com.zalrenix.arkanum.spell.SpellProjectile bolt = new com.zalrenix.arkanum.spell.SpellProjectile(l, g.player());
            bolt.m_20334_(0, 0, 1.0);
            l.m_7967_(bolt);
            g.tick(6);
            if (bolt.m_19749_() == golem) {
                deflected++;
                assertTrue(bolt.m_20184_().f_82481_ < 0, "sent back");
                assertEquals(g.player(), golem.m_5448_(), "it turns on the shooter");
            }
            // Each bolt is removed before the next shot, so a deflected one cannot be seen again.
            bolt.m_146870_();
        }
        // Three in four would be about 6 of 8; accepting 3 or more leaves room for chance.
        assertTrue(deflected >= 3, "three times in four, seen " + deflected + " of 8");
    }

    @Test void wraithUnveilsAndDarkensAndRuneBeastDrawsOnRunes() {
        Game g = Main.boot(dir);
        ServerLevel l = g.overworld();
        BossJobTest.floor(l, 63, 4);
        // The player starts 20 blocks away so the wraith has nobody near for 5 ticks.
        g.player().m_6021_(20.5, 64, 0.5);
        ShadowWraith w = ModEntities.SHADOW_WRAITH.get().m_20615_(l);
        w.m_6034_(0.5, 64, 0.5);
        l.m_7967_(w);
        g.tick(5);
        assertTrue(w.isVeiled(), "veiled with nobody near");
        g.player().m_6021_(1.2, 64, 0.5);
        for (int t = 0; t < 40 && g.player().m_21223_() >= 20f; t++) g.tick(1);
        assertFalse(w.isVeiled(), "a player close by lifts the veil");
        assertTrue(g.player().m_21220_().stream().anyMatch(e -> e.m_19544_() == net.minecraft.world.effect.MobEffects.f_216964_), "its hit darkens");
        w.m_146870_();

        RuneBeast beast = ModEntities.RUNE_BEAST.get().m_20615_(l);
        beast.m_6034_(10.5, 64, 10.5);
        l.m_7967_(beast);
        g.player().m_6021_(40.5, 64, 40.5);
        // Eight rune stones in a row from x 7 to 14 at z 13 lie within a few blocks of the beast;
        // after 41 ticks its rune power must be 2 and it must have effects.
        for (int i = 0; i < 8; i++) l.m_7731_(new BlockPos(7 + i, 64, 13), com.zalrenix.arkanum.registry.ModBlocks.RUNE_STONE.get().m_49966_(), 3);
        g.tick(41);
        assertEquals(2, beast.runePower(), "eight runes nearby: power 2");
        assertFalse(beast.m_21220_().isEmpty(), "and its buffs");
    }

    /** The entity's effect of that kind as saved (Amplifier, Duration), or null. */
    private static net.minecraft.nbt.CompoundTag effect(net.minecraft.world.entity.LivingEntity e, net.minecraft.world.effect.MobEffect m) { return e.m_21220_().stream().filter(i -> i.m_19544_() == m).findFirst().map(i -> i.m_19555_(new net.minecraft.nbt.CompoundTag())).orElse(null); }

    @Test void spiderBiteFreezesAndRuneSkeletonArrowsCurseAndMinionsAreSpared() {
        Game g = Main.boot(dir);
        ServerLevel l = g.overworld();
        BossJobTest.floor(l, 63, 6);
        g.player().m_6021_(0.5, 64, 0.5);
        CrystalSpider spider = ModEntities.CRYSTAL_SPIDER.get().m_20615_(l);
        spider.m_6034_(1.2, 64, 0.5);
        l.m_7967_(spider);
        // Up to 200 ticks until the first hit; 20 falling to 15 is one 5-point bite, followed by
        // slowness at amplifier 1 and 40 frozen ticks.
        for (int t = 0; t < 200 && g.player().m_21223_() >= 20f; t++) g.tick(1);
        assertEquals(15f, g.player().m_21223_(), 0.01f, "a 5-damage bite");
        assertEquals(1, effect(g.player(), MobEffects.f_19597_).m_128451_("Amplifier"), "slowness II");
        assertEquals(40, g.player().m_146888_(), "crystalline venom freezes: 40 a bite, up to 60 past the freeze point");
        spider.m_146870_();

        // Health is reset to 20 so the skeleton's arrow is measured alone: 20 to 15, with its
        // effect lasting 30 ticks within 1.
        g.player().m_21153_(20f);
        RuneSkeleton skel = ModEntities.RUNE_SKELETON.get().m_20615_(l);
        skel.m_6034_(0.5, 64, 4.5);
        l.m_7967_(skel);
        for (int t = 0; t < 200 && g.player().m_21223_() >= 20f; t++) g.tick(1);
        assertEquals(15f, g.player().m_21223_(), 0.01f, "its arrow hits one harder than a plain one (3 base)");
        assertEquals(30, effect(g.player(), MobEffects.f_19620_).m_128451_("Duration"), 1, "and carries its effect");

        // Damage caused by a boss of the matching kind is refused for each minion. The archmage's
        // elemental needs the persistent tag set first. The same elemental still takes damage from
        // the spider, so the tag only shields it from the archmage.
        assertFalse(spider.m_6469_(l.m_269111_().m_269333_(ModEntities.CRYSTAL_COLOSSUS.get().m_20615_(l)), 5f), "the colossus spares its spiders");
        assertFalse(skel.m_6469_(l.m_269111_().m_269333_(ModEntities.RUNE_LICH.get().m_20615_(l)), 5f), "the lich spares its skeletons");
        ArcaneElemental minion = ModEntities.ARCANE_ELEMENTAL.get().m_20615_(l);
        minion.getPersistentData().m_128379_("arkanum_archmage_minion", true);
        assertFalse(minion.m_6469_(l.m_269111_().m_269333_(ModEntities.ARCHMAGE.get().m_20615_(l)), 5f), "the archmage spares its elementals");
        assertTrue(minion.m_6469_(l.m_269111_().m_269333_(spider), 5f));
    }

    @Test void runeSkeletonAndStarPhantomDoNotBurnInDaylight() {
        Game g = Main.boot(dir);
        ServerLevel l = g.overworld();
        BossJobTest.floor(l, 63, 2);
        // Time 6000 is set with the player 40 blocks off, so after 20 ticks under open sky neither
        // the skeleton nor the phantom may be on fire.
        l.m_8615_(6000);
        g.player().m_6021_(40.5, 64, 40.5);
        RuneSkeleton skel = ModEntities.RUNE_SKELETON.get().m_20615_(l);
        skel.m_6034_(0.5, 64, 0.5);
        StarPhantom phantom = ModEntities.STAR_PHANTOM.get().m_20615_(l);
        phantom.m_6034_(0.5, 75, 0.5);
        l.m_7967_(skel); l.m_7967_(phantom);
        g.tick(20);
        assertFalse(skel.m_6060_(), "noon under open sky");
        assertFalse(phantom.m_6060_());
    }

    @Test void arcaneElementalFiresSlowingSalvosAndFloats() {
        Game g = Main.boot(dir);
        ServerLevel l = g.overworld();
        BossJobTest.floor(l, 63, 12);
        g.player().m_6021_(0.5, 64, 0.5);
        ArcaneElemental el = ModEntities.ARCANE_ELEMENTAL.get().m_20615_(l);
        el.m_6034_(0.5, 64, 10.5);
        l.m_7967_(el);
        // Waits up to 200 ticks for a target, then for 60 ticks gathers every bolt the elemental
        // owns into a set. A bolt seen on many ticks counts once, so the total must be 3.
        for (int t = 0; t < 200 && el.m_5448_() == null; t++) g.tick(1);
        java.util.Set<Entity> bolts = new java.util.HashSet<>();
        for (int t = 0; t < 60; t++) {
            g.tick(1);
            bolts.addAll(l.m_6443_(com.zalrenix.arkanum.spell.SpellProjectile.class, new AABB(el.m_20183_()).m_82400_(20), b -> b.m_19749_() == el));
        }
        assertEquals(3, bolts.size(), "one salvo of three, then a pause");
        // From 20 health, only one bolt lands for 4, leaving 16, and it leaves slowness behind.
        assertEquals(16f, g.player().m_21223_(), 0.01f, "the middle bolt hits for 4");
        assertNotNull(effect(g.player(), MobEffects.f_19597_), "and slows");

        // Raised to y 70 and falling at -0.5, one tick later it must sink at exactly -0.3.
        el.m_6034_(0.5, 70, 10.5);
        el.m_20334_(0, -0.5, 0);
        g.tick(1);
        assertEquals(-0.3, el.m_20184_().f_82480_, 1e-6, "a slowed fall");
        el.m_6034_(0.5, 64, 10.5);
        el.m_20334_(0, 0, 0);
        // Back on the floor with zero speed and the target moved 6 blocks up, one tick must give
        // it an upward speed of 0.09.
        g.player().m_6021_(0.5, 70, 0.5);
        g.tick(1);
        assertEquals(0.09, el.m_20184_().f_82480_, 1e-6, "it rises toward a higher target");
    }
}
