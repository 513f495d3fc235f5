/*
 * Tests the wand-cast pipeline: a successful cast with its mana cost, cooldown and instability,
 * every refusal and its message, each effect type the built-in spells use, and spells defined on
 * the fly from JSON. boot lays one floor at y 63 and runs fresh. fresh removes other entities and
 * the blocks in a box around the start, resets cooldowns and instability, and puts the player back
 * at (0.5, 64, 0.5) facing +z, so the many cases inside one test method do not disturb each other.
 * cast equips a high-tier wand with plenty of mana and sets the spell to level 1. define writes a
 * parsed definition into the shared server store. all lists the live entities of one class and is
 * used to count missiles, binds, tornadoes and summons.
 */
package com.zalrenix.arkanum.spell;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import com.zalrenix.arkanum.Config;
import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.data.DefinitionStore;
import com.zalrenix.arkanum.data.SpellDefinition;
import com.zalrenix.arkanum.entity.GuardianGolem;
import com.zalrenix.arkanum.item.WandItem;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.registry.ModBlocks;
import com.zalrenix.arkanum.registry.ModEntities;
import com.zalrenix.arkanum.registry.ModItems;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.main.Game;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraftforge.common.Tags;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The wand's use casts the selected spell through SpellManager and SpellEffects. */
class SpellCastingTest {
    @TempDir Path dir;
    Game g; ServerLevel l; ArcanePlayerData d;

    private void boot() {
        g = Main.boot(dir); l = g.overworld();
        // The floor runs from z -20 to 44, so distant targets along +z, such as the tornado mob at
        // z 38.5, still stand on it.
        for (int x = -20; x <= 20; x++) for (int z = -20; z <= 44; z++) l.m_7731_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_(), 18);
        d = ArcanePlayerData.get(g.player()).orElseThrow();
        fresh();
    }

    /** Clears the scene before the next cast: other entities, blocks above the floor, cooldowns. */
    private void fresh() {
        for (Entity e : l.allEntities()) if (!(e instanceof Player)) e.m_146870_();
        g.tick(1);
        g.player().m_7678_(0.5, 64, 0.5, 0, 0);   // looking along +z
        g.player().m_21153_(20);
        // The box x -4..4, y 64..68, z -4..8 covers every block the cases place, for example (0,
        // 65, 3) and (0, 66, 2), so a wall from one case cannot stop the next cast.
        for (int x = -4; x <= 4; x++) for (int y = 64; y <= 68; y++) for (int z = -4; z <= 8; z++) l.m_7471_(new BlockPos(x, y, z), false);
        // Only spells that already have a level entry are reset, which covers every spell these
        // tests cast.
        d.spellLevels().keySet().forEach(id -> d.setCooldownEnd(id, 0));
        d.setInstability(0);
    }

    private LivingEntity mob(double x, double z) {
        Mob m = ModEntities.RUNE_SKELETON.get().m_20615_(l);
        m.m_21557_(true); // a target that does not fight back
        m.m_6034_(x, 64, z); l.m_7967_(m); return m;
    }

    /**
     * Each call builds a new stack holding exactly one spell; the stack is returned so the test
     * can read its mana after the cast.
     */
    private ItemStack wand(Item item, String spell, float mana) {
        ItemStack wand = new ItemStack(item);
        WandItem.setSpells(wand, List.of(spell));
        WandItem.setMana(wand, mana);
        g.player().m_21008_(InteractionHand.MAIN_HAND, wand);
        return wand;
    }

    /**
     * The result can still be FAIL for reasons other than mana or tier, as the too-hard block case
     * shows.
     */
    private InteractionResult cast(String spell) {
        wand(ModItems.WAND_ARCHMAGE.get(), spell, 1000);
        d.setSpellLevel(spell, 1);
        return g.useItem(InteractionHand.MAIN_HAND);
    }

    private static void define(String id, String json) {
        // The definition goes into the shared SERVER store under its id, so it is then castable
        // exactly like a built-in spell.
        DefinitionStore.SERVER.spells.put(id, SpellDefinition.fromJson(id, JsonParser.parseString(json).getAsJsonObject()));
    }

    private <T extends Entity> List<T> all(Class<T> type) {
        // The last filter drops entities that fail the m_6084_ check, which is what lets "it
        // ended" assertions expect an empty list.
        return l.allEntities().stream().filter(type::isInstance).map(type::cast).filter(Entity::m_6084_).toList();
    }

    @Test void castingSpendsManaStartsCooldownAndTheMissileHurtsTheMob() {
        boot();
        SpellDefinition def = DefinitionStore.SERVER.spells.get("arkanes_geschoss");
        ItemStack wand = wand(ModItems.WAND_WOOD.get(), "arkanes_geschoss", 50);
        d.setSpellLevel("arkanes_geschoss", 1);
        LivingEntity m = mob(0.5, 8.5);
        float hp = m.m_21223_();
        long now = l.m_46467_();
        assertEquals(InteractionResult.CONSUME, g.useItem(InteractionHand.MAIN_HAND));
        // The cost is max(1, mana × SPELL_COST_MULT); for example, mana 4 with a multiplier of 0.5
        // takes the wand from 50 to 48, while mana 1 with the same multiplier still costs 1.
        assertEquals(50 - Math.max(1f, def.mana() * Config.SPELL_COST_MULT.get().floatValue()), WandItem.getMana(wand), 1e-3);
        // The cooldown end is now + round(cooldown × SPELL_COOLDOWN_MULT); for example, 20 × 1.5
        // ends 30 ticks later.
        assertEquals(now + Math.round(def.cooldown() * Config.SPELL_COOLDOWN_MULT.get()), d.getCooldownEnd("arkanes_geschoss"));
        assertEquals(1, all(SpellProjectile.class).size(), "the missile is in the level");
        g.tick(10);
        assertTrue(all(SpellProjectile.class).isEmpty(), "the missile ended on its hit");
        assertTrue(m.m_21223_() < hp, "the mob took the missile's damage");
        assertTrue(d.getInstability() > 0);
    }

    /**
     * Each step removes the previous refusal's cause before setting up the next, so every message
     * checked is the one that refusal alone produces.
     */
    @Test void refusalsGiveTheirMessageAndNothingElse() {
        boot();
        SpellDefinition def = DefinitionStore.SERVER.spells.get("arkanes_geschoss");
        // not known
        ItemStack wand = wand(ModItems.WAND_WOOD.get(), "arkanes_geschoss", 50);
        assertEquals(InteractionResult.FAIL, g.useItem(InteractionHand.MAIN_HAND));
        assertEquals(ModLang.tr("msg.spell.not_known", ModLang.spell("arkanes_geschoss")).getString(), last());
        // too little mana
        d.setSpellLevel("arkanes_geschoss", 1);
        WandItem.setMana(wand, 1);
        assertEquals(InteractionResult.FAIL, g.useItem(InteractionHand.MAIN_HAND));
        // The message shows the rounded-up cost; for example, a cost of 2.5 reads as 3.
        int need = (int) Math.ceil(Math.max(1f, def.mana() * Config.SPELL_COST_MULT.get().floatValue()));
        assertEquals(ModLang.tr("msg.spell.no_mana", need).getString(), last());
        // a running cooldown
        WandItem.setMana(wand, 50);
        d.setCooldownEnd("arkanes_geschoss", l.m_46467_() + 40);
        assertEquals(InteractionResult.FAIL, g.useItem(InteractionHand.MAIN_HAND));
        // A cooldown 40 ticks long appears in the message as 2.0, at 20 ticks per second.
        assertEquals(ModLang.tr("msg.spell.cooldown", ModLang.spell("arkanes_geschoss"), ModLang.f1(2.0f)).getString(), last());
        // a wand of too low a tier
        SpellDefinition beam = DefinitionStore.SERVER.spells.get("arkaner_strahl");
        assertTrue(beam.wandTier() > 1);
        d.setSpellLevel("arkaner_strahl", 1);
        wand = wand(ModItems.WAND_WOOD.get(), "arkaner_strahl", 50);
        assertEquals(InteractionResult.FAIL, g.useItem(InteractionHand.MAIN_HAND));
        assertEquals(ModLang.tr("msg.spell.wand_too_weak", ModLang.spell("arkaner_strahl"), beam.wandTier()).getString(), last());
        // a spell whose effect type no code knows
        define("t_odd", "{\"mana\":5,\"effect\":{\"type\":\"no_such_type\"}}");
        d.setSpellLevel("t_odd", 1);
        wand = wand(ModItems.WAND_WOOD.get(), "t_odd", 50);
        assertEquals(InteractionResult.FAIL, g.useItem(InteractionHand.MAIN_HAND));
        assertEquals(ModLang.tr("msg.spell.unknown_type", "t_odd").getString(), last());
        // nothing else happened
        assertEquals(50, WandItem.getMana(wand));
        assertEquals(0, d.getCooldownEnd("arkaner_strahl") + d.getCooldownEnd("t_odd"));
        assertEquals(0, d.getInstability());
        assertEquals(0, d.getSpellsCast());
        assertTrue(all(SpellProjectile.class).isEmpty());
    }

    /**
     * Returns the newest told line with its action-bar prefix removed.
     */
    private String last() { return g.told().get(g.told().size() - 1).replace("[action bar] ", ""); }

    @Test void eachEffectTypeComputesItsResultInTheLevel() {
        boot();
        LivingEntity m = mob(0.5, 6.5);
        cast("arkaner_strahl");
        assertTrue(m.m_21223_() < 30, "beam");

        fresh(); m = mob(0.5, 6.5);
        cast("blitzschlag");
        assertEquals(1, all(LightningBolt.class).size(), "lightning bolt");
        assertTrue(m.m_21223_() < 30, "lightning damage");

        fresh(); m = mob(0.5, 6.5); LivingEntity m2 = mob(3.5, 7.5);
        cast("kettenblitz");
        // The second mob stands 3 blocks to the side of the first, so it can only be reached by
        // the jump, which must hit it for less.
        assertTrue(m.m_21223_() < 30 && m2.m_21223_() < 30 && m2.m_21223_() > m.m_21223_(), "chain: the jump hits weaker");

        fresh(); g.player().m_21153_(8);
        cast("heilung");
        assertTrue(g.player().m_21223_() > 8, "self heal");

        fresh(); m = mob(0.5, 6.5);
        cast("frostbann");
        assertTrue(m.m_21223_() < 30 && m.m_146888_() > m.m_146891_(), "target: hurt and frozen");
        assertFalse(m.m_21220_().isEmpty(), "target: the spell's status effect");
        SpellBind bind = all(SpellBind.class).get(0);
        assertEquals(SpellBind.ICE, bind.kind(), "Frost Bind binds in ice");
        // The mob is moved 3 blocks in x and one tick is run; finding it back at x 0.5 shows that
        // the bind pulled it back, and after bind.life() more ticks the bind is gone.
        m.m_6034_(3.5, 64, 6.5); g.tick(1);
        assertEquals(0.5, m.m_20185_(), 1e-6, "the bind holds it in place");
        g.tick(bind.life());
        assertTrue(all(SpellBind.class).isEmpty(), "then it ends");

        // The near mob stands 3 blocks from the player and the far one 12, so the ring's radius
        // lies between the two.
        fresh(); m = mob(0.5, 3.0); LivingEntity far = mob(0.5, 12);
        cast("flammenring");
        assertTrue(m.m_21223_() < 30 && m.m_6060_(), "area: hurt and burning");
        assertEquals(30, far.m_21223_(), "outside the radius");

        // The player is moved away from the start, and the recall must bring x and z back to 0.5.
        fresh(); g.player().m_6021_(10.5, 64, 10.5);
        cast("rueckruf");
        assertEquals(0.5, g.player().m_20185_(), 1e-6); assertEquals(0.5, g.player().m_20189_(), 1e-6);

        fresh(); ItemEntity item = new ItemEntity(l, 5, 64, 3, new ItemStack(ModItems.WAND_WOOD.get())); l.m_7967_(item);
        cast("magnetismus");
        // Only x and y are checked; the drop ends at x 0.5, y 64.5.
        assertEquals(0.5, item.m_20185_(), 1e-6); assertEquals(64.5, item.m_20186_(), 1e-6);

        fresh(); m = mob(0.5, 6.5);
        cast("telekinese");
        // The mob stands at z 6.5 in front of the caster at z 0.5, so a velocity below -1 in z
        // points back toward the caster, and a positive y lifts the mob.
        assertTrue(m.m_20184_().f_82481_ < -1 && m.m_20184_().f_82480_ > 0, "telekinesis pulls toward the caster");

        // This block is three cells ahead, in the row the cast reaches; void stone placed at the
        // same spot must make the cast fail and stay where it is.
        fresh(); BlockPos front = new BlockPos(0, 65, 3);
        l.m_46597_(front, Blocks.f_50069_.m_49966_());
        cast("steinbrecher");
        assertTrue(l.m_8055_(front).m_60795_(), "block break within the hardness");
        fresh(); l.m_46597_(front, ModBlocks.VOID_STONE.get().m_49966_());
        assertEquals(InteractionResult.FAIL, cast("steinbrecher"));
        assertTrue(l.m_8055_(front).m_60713_(ModBlocks.VOID_STONE.get()), "too hard");

        fresh(); BlockPos bush = new BlockPos(1, 64, 1);
        l.m_46597_(bush, Blocks.f_50685_.m_49966_());
        cast("gedeihen");
        assertTrue(l.m_8055_(bush).m_61143_(SweetBerryBushBlock.f_57244_) > 0, "growth");

        fresh(); BlockPos ore = new BlockPos(2, 64, 2);
        net.minecraft.world.level.block.Block oreBlock = ModBlocks.ORES.values().iterator().next().get();
        assertTrue(oreBlock.m_49966_().m_204336_(Tags.Blocks.ORES), "the data puts the mod's ores into forge:ores");
        l.m_46597_(ore, oreBlock.m_49966_());
        // A single ore block lies inside the cleared box, so the message must report exactly 1.
        cast("erzspuerer");
        assertEquals(ModLang.tr("msg.spell.ores_found", 1).getString(), last());

        fresh(); m = mob(0.5, 38.5);
        cast("wirbelsturm");
        assertEquals(1, all(SpellTornado.class).size(), "tornado");
        // After 21 ticks, the mob 38 blocks ahead must have been reached and hurt.
        g.tick(21);
        assertTrue(m.m_21223_() < 30, "the tornado hurts what it holds");

        fresh(); m = mob(0.5, 3.0);
        cast("elementarsturm");
        assertTrue(m.m_6060_() && m.m_146888_() > 0, "combo: both parts (fire, then frost)");

        fresh();
        cast("sprung");
        assertTrue(g.player().m_20189_() > 10, "blink along the gaze");
        // A wall at (0, 65, 3) with a block above its near side at (0, 66, 2) makes the blink stop
        // before the wall and lift the player to y 67.
        fresh(); l.m_46597_(front, Blocks.f_50069_.m_49966_()); l.m_46597_(new BlockPos(0, 66, 2), Blocks.f_50069_.m_49966_());
        cast("sprung");
        assertEquals(67, g.player().m_20186_(), 1e-6, "blink before the wall, two up where the body fits");

        fresh(); l.m_46597_(front, Blocks.f_50069_.m_49966_());
        // The off hand holds two void stone items; the placed block appears in the cell just
        // before the wall at (0, 65, 3), and exactly one item is used.
        g.player().m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModBlocks.VOID_STONE.get().m_5456_(), 2));
        cast("steinsetzer");
        assertTrue(l.m_8055_(new BlockPos(0, 65, 2)).m_60713_(ModBlocks.VOID_STONE.get()), "block place");
        assertEquals(1, g.player().m_21206_().m_41613_());

        fresh(); l.m_46597_(front, Blocks.f_50069_.m_49966_());
        cast("irrlicht");
        assertTrue(l.m_8055_(new BlockPos(0, 65, 2)).m_60713_(ModBlocks.MAGIC_LIGHT.get()), "magic light");
    }

    @Test void anExplodingBoltSparesItsCasterButNotTheMobsAround() {
        boot();
        // The bolt deals 2 on a direct hit and explodes with size 3 at speed 1.0.
        define("t_blast", "{\"mana\":5,\"effect\":{\"type\":\"projectile\",\"damage\":2,\"explosion\":3,\"speed\":1.0}}");
        LivingEntity hitOne = mob(0.5, 2.5), beside = mob(2.5, 2.5);
        cast("t_blast");
        g.tick(5);
        // Health below 28 means more than the 2 of direct damage, so the blast also struck the mob
        // that was hit.
        assertTrue(hitOne.m_21223_() < 28, "direct hit and blast");
        assertTrue(beside.m_21223_() < 30, "the blast reaches the mob beside");
        // The player starts fresh at 20 and must keep all 20, although the first mob stands only 2
        // blocks ahead.
        assertEquals(20, g.player().m_21223_(), "the caster is left out of the blast");
    }

    @Test void areaPulsesAndSummonsRunOnTheServerTicks() {
        boot();
        // Three pulses of 2 damage each, 10 ticks apart, within radius 4; the first pulse lands
        // during the cast itself, before any tick.
        define("t_pulse", "{\"mana\":5,\"effect\":{\"type\":\"area\",\"radius\":4,\"damage\":2,\"pulses\":3,\"interval\":10}}");
        LivingEntity m = mob(0.5, 3.0);
        cast("t_pulse");
        float first = m.m_21223_();
        assertTrue(first < 30);
        g.tick(11);   // the cast came between ticks; in play it lands within one, before its END phase
        assertTrue(m.m_21223_() < first, "second pulse after the interval");
        float second = m.m_21223_();
        g.tick(10);
        assertTrue(m.m_21223_() < second, "third pulse");
        float third = m.m_21223_();
        g.tick(20);
        // Twenty more ticks after the third pulse must leave health unchanged, which shows that
        // the pulse count ends the effect.
        assertEquals(third, m.m_21223_(), "no fourth pulse");

        fresh();
        cast("wolfsruf");
        List<Wolf> wolves = all(Wolf.class);
        // The expected number of wolves comes from the spell's own data rather than a fixed
        // number.
        assertEquals(DefinitionStore.SERVER.spells.get("wolfsruf").effect().get("count").getAsInt(), wolves.size());
        assertTrue(wolves.stream().allMatch(w -> g.player().m_20148_().equals(w.m_21805_())), "tamed to the caster");
        fresh();
        // Two golems with duration 1 must both exist right after the cast and be gone after 60
        // ticks.
        define("t_summon", "{\"mana\":5,\"effect\":{\"type\":\"summon\",\"entity\":\"arkanum:guardian_golem\",\"count\":2,\"duration\":1}}");
        cast("t_summon");
        assertEquals(2, all(GuardianGolem.class).size());
        g.tick(60);
        assertTrue(all(GuardianGolem.class).isEmpty(), "the summons expired");
    }
}
