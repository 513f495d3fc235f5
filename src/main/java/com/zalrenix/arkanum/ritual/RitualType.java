/*
 * Defines every altar ritual as an enum constant. Each constant holds an offering item id, candle,
 * crystal and mana costs, a research key, a duration, an instability amount, and a BiConsumer
 * effect. The effect runs only when apply is called with a Context holding the altar position and
 * an optional starting player. Lookups go through byOffering or byId. The known, researchExists,
 * isOverworldOnly, isArkanumOnly and weatherPossible checks are separate from apply, which runs
 * the effect without checking anything itself. Several effects share the helpers bindMeteor,
 * bindBroom and summonGuardian. Some effects queue delayed work through SpellScheduler instead of
 * finishing at once.
 */
package com.zalrenix.arkanum.ritual;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.data.DefinitionStore;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.player.PlayerDataEvents;
import com.zalrenix.arkanum.registry.ModEntities;
import com.zalrenix.arkanum.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.GrassBlock;
import net.minecraft.world.level.block.MossBlock;
import net.minecraft.world.level.block.NyliumBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Rituale: das Opfer-Item auf dem Altar bestimmt, welches Ritual abläuft.
 */
public enum RitualType {
    /**
     * Arguments follow the constructor's order, not the field order: id, offering, candles,
     * crystals, mana, research, duration, instability, effect. Here that means 4 candles, 0
     * crystals, 60 mana, research "ritualkunde", duration 200 and instability 2.
     */
    REGEN("regen", "arkanum:rune_wasser", 4, 0, 60, "ritualkunde", 200, 2f,
            (lvl, ctx) -> lvl.m_8606_(0, 6000 + lvl.f_46441_.m_188503_(6000), true, false)),
    /**
     * Unlike REGEN, the random span goes into the first m_8606_ argument and the second is 0, with
     * both flags false.
     */
    SONNE("sonne", "arkanum:rune_feuer", 4, 0, 60, "ritualkunde", 200, 2f,
            (lvl, ctx) -> lvl.m_8606_(12000 + lvl.f_46441_.m_188503_(12000), 0, false, false)),
    /**
     * Same call shape as REGEN, but with a smaller base and span (4000) and both boolean flags
     * true.
     */
    GEWITTER("gewitter", "arkanum:rune_energie", 6, 0, 100, "ritual_wetter", 240, 4f,
            (lvl, ctx) -> lvl.m_8606_(0, 4000 + lvl.f_46441_.m_188503_(4000), true, true)),
    ZEITWENDE("zeitwende", "arkanum:rune_zeit", 6, 1, 150, "ritual_zeit", 300, 5f, (lvl, ctx) -> {
        // Takes the remainder of the m_46468_ value modulo 24000, which is the position inside the
        // current 24000 cycle.
        long day = lvl.m_46468_() % 24000L;
        // Subtracting that remainder gives the start of the current cycle. For a value of 30000
        // the remainder is 6000 and the base is 24000.
        long base = lvl.m_46468_() - day;
        // A remainder below 12000 jumps to base + 13000 in the same cycle, otherwise to base +
        // 25000 in the next one. So 30000 becomes 37000, and 40000 (remainder 16000) becomes
        // 49000.
        lvl.m_8615_(day < 12000L ? base + 13000L : base + 24000L + 1000L);
    }),
    HEILKREIS("heilkreis", "arkanum:rune_leben", 4, 0, 80, "ritual_heilung", 200, 1f, (lvl, ctx) -> {
        // Scans living entities in a box that reaches 16 blocks from the altar block in each
        // direction.
        for (var e : lvl.m_45976_(LivingEntity.class, new AABB(ctx.pos).m_82400_(16))) {
            // Only server players and tamable animals whose m_21824_ is true count. Every other
            // entity is skipped untouched.
            boolean friend = e instanceof ServerPlayer || (e instanceof TamableAnimal t && t.m_21824_());
            if (!friend) continue;
            e.m_5634_(e.m_21233_());
            // Harmful effects are first copied into a separate list. Removing them while looping
            // over the entity's own effect collection would change that collection mid-iteration.
            List<MobEffectInstance> bad = new ArrayList<>();
            for (MobEffectInstance i : e.m_21220_()) {
                if (i.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) bad.add(i);
            }
            for (MobEffectInstance i : bad) e.m_21195_(i.m_19544_());
            // Added after the removal loop, so this effect is never cleared by the cleanup above.
            e.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 600, 1));
            lvl.m_8767_(ParticleTypes.f_123750_, e.m_20185_(), e.m_20186_() + 1.2, e.m_20189_(), 8, 0.4, 0.4, 0.4, 0.05);
        }
    }),
    WACHSTUM("wachstum", "minecraft:bone_block", 6, 0, 100, "ritual_wachstum", 300, 2f, (lvl, ctx) -> {
        int grown = 0;
        // Walks a 25 × 7 × 25 box around the altar (x and z from -12 to +12, y from -3 to +3),
        // which is 4375 positions.
        for (BlockPos p : BlockPos.m_121940_(ctx.pos.m_7918_(-12, -3, -12), ctx.pos.m_7918_(12, 3, 12))) {
            // The limit is checked before each block and grown only rises after a block is
            // handled, so processing stops once 401 blocks have been counted.
            if (grown > 400) break;
            BlockState s = lvl.m_8055_(p);
            Block blk = s.m_60734_();
            // Grass, moss and nylium implement BonemealableBlock too, but are excluded here, so
            // only other bonemealable blocks are treated.
            if (!(blk instanceof BonemealableBlock) || blk instanceof GrassBlock
                    || blk instanceof MossBlock || blk instanceof NyliumBlock) continue;
            BlockPos ip = p.m_7949_();
            // Three attempts per position. The state is read again each time because the previous
            // attempt may have replaced the block, and each attempt runs only if m_7370_ and
            // m_214167_ both return true for the current state.
            for (int i = 0; i < 3; i++) {
                BlockState cur = lvl.m_8055_(ip);
                Block curBlock = cur.m_60734_();
                if (curBlock instanceof BonemealableBlock bb
                        && bb.m_7370_(lvl, ip, cur, false)
                        && bb.m_214167_(lvl, lvl.f_46441_, ip, cur)) {
                    bb.m_214148_(lvl, lvl.f_46441_, ip, cur);
                }
            }
            // Counts the position even when none of the three attempts applied, so the 401 limit
            // counts positions visited, not successful growths.
            grown++;
            lvl.m_8767_(ParticleTypes.f_123748_, ip.m_123341_() + 0.5, ip.m_123342_() + 0.6, ip.m_123343_() + 0.5, 4, 0.3, 0.3, 0.3, 0);
        }
    }),
    REINIGUNG("reinigung", "arkanum:rune_ordnung", 6, 2, 120, "ritual_reinigung", 300, 0f, (lvl, ctx) -> {
        for (ServerPlayer p : lvl.m_45976_(ServerPlayer.class, new AABB(ctx.pos).m_82400_(16))) {
            // Clears instability only for players whose data is present.
            ArcanePlayerData.get(p).ifPresent(d -> d.setInstability(0));
            // sync runs for every player in the box, after the data change, so the cleared value
            // is sent out.
            PlayerDataEvents.sync(p);
            p.m_5661_(ModLang.tr("msg.ritual.cleansed").m_130940_(ChatFormatting.AQUA), true);
        }
    }),
    /**
     * Spawns one iron golem 2.5 blocks along +z from the altar's centre and one block up. Nothing
     * happens when m_20615_ returns null.
     */
    WAECHTER("waechter", "minecraft:iron_block", 8, 1, 200, "ritual_beschwoerung", 300, 6f, (lvl, ctx) -> {
        IronGolem golem = EntityType.f_20460_.m_20615_(lvl);
        if (golem != null) {
            golem.m_28887_(true);
            golem.m_7678_(ctx.pos.m_123341_() + 0.5, ctx.pos.m_123342_() + 1, ctx.pos.m_123343_() + 2.5, 0, 0);
            lvl.m_7967_(golem);
        }
    }),
    ERKENNTNIS("erkenntnis", "minecraft:book", 8, 1, 150, "ritual_erkenntnis", 400, 3f, (lvl, ctx) -> {
        // Only the starter benefits. Without a starter the ritual does nothing.
        ServerPlayer p = ctx.starter();
        if (p == null) return;
        ArcanePlayerData.get(p).ifPresent(d -> {
            // Adds 8 knowledge, then grants aspect points only from aspects the player has already
            // discovered.
            d.addKnowledge(8);
            // Copies the discovered aspects into a list so they can be picked by index.
            List<String> known = new ArrayList<>(d.discoveredAspects());
            // Up to three draws of 4 points each. Each draw indexes the list afresh, so one aspect
            // can be picked more than once, and an empty list skips the loop entirely.
            for (int i = 0; i < 3 && !known.isEmpty(); i++) {
                d.addAspectPoints(known.get(lvl.f_46441_.m_188503_(known.size())), 4);
            }
        });
        PlayerDataEvents.sync(p);
        p.m_5661_(ModLang.tr("msg.ritual.insight").m_130940_(ChatFormatting.AQUA), false);
    }),
    KNOTENRUF("knotenruf", "arkanum:manakristall_block", 8, 2, 180, "ritual_knoten", 400, 4f, (lvl, ctx) -> {
        // Beschwört einen Knoten; Art 2 verdoppelt, Art 0 halbiert die Aspekte.
        var aspects = com.zalrenix.arkanum.event.NodeSpawner.randomAspects(lvl.f_46441_);
        float roll = lvl.f_46441_.m_188501_();
        // Splits the roll into three bands: below 0.2 gives kind 2, from 0.2 to below 0.4 gives
        // kind 0, and anything higher gives kind 1, which leaves the aspects unchanged.
        int kind = roll < 0.2f ? 2 : roll < 0.4f ? 0 : 1;
        if (kind == 2) aspects.replaceAll((k, v) -> v * 2);
        // Halving uses integer division with a floor of 2. An aspect of 7 becomes 3, and an aspect
        // of 3 becomes 2 rather than 1.
        if (kind == 0) aspects.replaceAll((k, v) -> Math.max(2, v / 2));
        // The node is placed 2.6 blocks above the altar block, centred on it, and the particles
        // appear 0.4 above that.
        double x = ctx.pos.m_123341_() + 0.5, y = ctx.pos.m_123342_() + 2.6, z = ctx.pos.m_123343_() + 0.5;
        lvl.m_7967_(com.zalrenix.arkanum.entity.ArcaneNode.create(lvl, x, y, z, aspects, kind));
        lvl.m_8767_(ParticleTypes.f_123810_, x, y + 0.4, z, 80, 0.6, 0.6, 0.6, 0.15);
        lvl.m_5594_(null, ctx.pos, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.2f, 1.3f);
        if (ctx.starter() != null)
            ctx.starter().m_5661_(ModLang.tr("msg.ritual.node").m_130940_(ChatFormatting.LIGHT_PURPLE), false);
    }),
    GOLEMRUF("golemruf", "arkanum:golem_core", 6, 1, 150, "golemkunde", 300, 3f, (lvl, ctx) -> {
        // Sortiergolem beschwören und sein Zuhause suchen lassen.
        com.zalrenix.arkanum.entity.SorterGolem golem =
                ModEntities.SORTER_GOLEM.get().m_20615_(lvl);
        if (golem == null) return;
        golem.m_7678_(ctx.pos.m_123341_() + 0.5, ctx.pos.m_123342_() + 1, ctx.pos.m_123343_() + 0.5,
                lvl.f_46441_.m_188501_() * 360f, 0);
        lvl.m_7967_(golem);
        // findHome runs after the golem has been added to the level. getHome is read afterwards to
        // choose the message.
        golem.findHome();
        lvl.m_8767_(ParticleTypes.f_123809_, golem.m_20185_(), golem.m_20186_() + 1, golem.m_20189_(), 80, 0.5, 0.8, 0.5, 0.6);
        lvl.m_8767_(ParticleTypes.f_123796_, golem.m_20185_(), golem.m_20186_() + 0.3, golem.m_20189_(), 20, 0.4, 0.1, 0.4, 0.02);
        lvl.m_5594_(null, ctx.pos, SoundEvents.f_12009_, SoundSource.BLOCKS, 1.2f, 0.8f);
        // A golem that found a home gets the green msg.ritual.golem text. Otherwise the starter
        // sees the yellow msg.ritual.golem_no_chest text.
        if (ctx.starter() != null)
            ctx.starter().m_5661_(ModLang.tr(golem.getHome() != null
                    ? "msg.ritual.golem" : "msg.ritual.golem_no_chest")
                    .m_130940_(golem.getHome() != null ? ChatFormatting.GREEN : ChatFormatting.YELLOW), false);
    }),
    ERNTE("ernte", "minecraft:hay_block", 6, 0, 80, "ritual_ernte", 200, 2f, (lvl, ctx) -> {
        // makellose (reife) Gewächse werden geerntet und neu gepflanzt
        int n = 0;
        // Same 25 × 7 × 25 box as WACHSTUM, but with no limit on how many crops are handled.
        for (BlockPos p : BlockPos.m_121940_(ctx.pos.m_7918_(-12, -3, -12), ctx.pos.m_7918_(12, 3, 12))) {
            BlockState st = lvl.m_8055_(p);
            Block block = st.m_60734_();
            // Only CropBlock instances for which m_52307_ returns true are harvested. Other crops
            // are left alone.
            if (block instanceof CropBlock crop && crop.m_52307_(st)) {
                // Drops are produced from the old state before the block is replaced, so they
                // match the harvested crop.
                Block.m_49950_(st, lvl, p);
                // Replants by setting the crop's m_52289_(0) state at the same position with
                // update flag 3.
                lvl.m_7731_(p, crop.m_52289_(0), 3);
                lvl.m_8767_(ParticleTypes.f_123748_, p.m_123341_() + 0.5, p.m_123342_() + 0.6, p.m_123343_() + 0.5, 3, 0.2, 0.2, 0.2, 0);
                n++;
            }
        }
        if (ctx.starter() != null)
            ctx.starter().m_5661_(ModLang.tr("msg.ritual.harvest", n).m_130940_(ChatFormatting.GREEN), false);
    }),
    FRUCHTBARKEIT("fruchtbarkeit", "minecraft:golden_carrot", 6, 0, 100, "ritual_fruchtbarkeit", 200, 2f, (lvl, ctx) -> {
        for (var a : lvl.m_45976_(Animal.class, new AABB(ctx.pos).m_82400_(12))) {
            // Animals for which m_6162_ returns true get m_146762_(0). The others only call
            // m_27595_ when m_146764_ is 0 and m_5957_ is true.
            if (a.m_6162_()) a.m_146762_(0);
            else if (a.m_146764_() == 0 && a.m_5957_()) a.m_27595_(ctx.starter);
            // Particles appear above every animal in the box, including those that changed
            // nothing.
            lvl.m_8767_(ParticleTypes.f_123750_, a.m_20185_(), a.m_20186_() + a.m_20206_() + 0.3, a.m_20189_(), 2, 0.3, 0.2, 0.3, 0);
        }
    }),
    BANNKREIS("bannkreis", "arkanum:seelenkristall", 8, 1, 160, "ritual_bannkreis", 300, 4f, (lvl, ctx) -> {
        int n = 0;
        // Selects living entities that implement Enemy and pass m_6084_, within 24 blocks of the
        // altar.
        for (var e : lvl.m_6443_(net.minecraft.world.entity.LivingEntity.class,
                new AABB(ctx.pos).m_82400_(24),
                x -> x instanceof net.minecraft.world.entity.monster.Enemy && x.m_6084_())) {
            // Every selected enemy takes 30 damage and gets m_20254_(4), however many are hit.
            e.m_6469_(lvl.m_269111_().m_269425_(), 30);
            e.m_20254_(4);
            lvl.m_8767_(ParticleTypes.f_123810_, e.m_20185_(), e.m_20186_() + e.m_20206_() / 2, e.m_20189_(), 12, 0.3, 0.5, 0.3, 0.05);
            // Max. 4 Blitze.
            if (n++ < 4) {
                // Because n is compared before it is increased, bolts are spawned for the enemies
                // seen while n is 0, 1, 2 and 3.
                net.minecraft.world.entity.LightningBolt bolt =
                        EntityType.f_20465_.m_20615_(lvl);
                if (bolt != null) {
                    bolt.m_6027_(e.m_20185_(), e.m_20186_(), e.m_20189_());
                    // Nur visuell, ohne Schaden.
                    bolt.m_20874_(true);
                    lvl.m_7967_(bolt);
                }
            }
        }
        for (int i = 0; i < 64; i++) {
            // Spaces 64 particles evenly around a circle of radius 6 centred over the altar, one
            // every 2π/64 radians.
            double a = i * Math.PI * 2 / 64;
            lvl.m_8767_(ParticleTypes.f_123810_, ctx.pos.m_123341_() + 0.5 + Math.cos(a) * 6, ctx.pos.m_123342_() + 1, ctx.pos.m_123343_() + 0.5 + Math.sin(a) * 6, 1, 0, 0.1, 0, 0.02);
        }
    }),
    MANAFLUT("manaflut", "arkanum:manakristall", 6, 1, 120, "ritual_manaflut", 240, 3f, (lvl, ctx) -> {
        // füllt jeden Stab im Inventar auf das Anderthalbfache seiner Kapazität
        for (ServerPlayer p : lvl.m_45976_(ServerPlayer.class, new AABB(ctx.pos).m_82400_(10))) {
            for (ItemStack s : p.m_150109_().f_35974_) {
                // Sets every wand stack in the main item list to 1.5 times the capacity the wand
                // reports for that player. A capacity of 200 gives 300 mana, whatever the stack
                // held before.
                if (s.m_41720_() instanceof com.zalrenix.arkanum.item.WandItem w)
                    com.zalrenix.arkanum.item.WandItem.setMana(s, w.capacity(s, p) * 1.5f);
            }
            // Runs for each server player within 10 blocks, even one without a wand.
            lvl.m_8767_(ParticleTypes.f_123809_, p.m_20185_(), p.m_20186_() + 1, p.m_20189_(), 60, 0.5, 0.8, 0.5, 0.8);
            p.m_5661_(ModLang.tr("msg.ritual.manaflood").m_130940_(ChatFormatting.AQUA), true);
        }
    }),
    ERZSICHT("erzsicht", "minecraft:spyglass", 6, 0, 100, "ritual_erzsicht", 200, 2f, (lvl, ctx) -> {
        // Erzsicht als leuchtende Blockanzeigen im Umkreis —
        // sie vergehen nach 30 Sekunden.
        java.util.List<BlockPos> ores = new java.util.ArrayList<>();
        // Scans a 33 × 33 × 33 cube (35937 positions) for blocks in Forge's ORES block tag.
        for (BlockPos p : BlockPos.m_121940_(ctx.pos.m_7918_(-16, -16, -16), ctx.pos.m_7918_(16, 16, 16))) {
            if (!lvl.m_8055_(p).m_204336_(net.minecraftforge.common.Tags.Blocks.ORES)) continue;
            ores.add(p.m_7949_());
            // Stops collecting at 80 positions, so the marker count and the reported number never
            // exceed 80.
            if (ores.size() >= 80) break;
        }
        // Each found position gets its own display entity. If m_20615_ returns null the position
        // is skipped, but it still counts in the total reported to the starter.
        for (BlockPos p : ores) {
            var disp = EntityType.f_268573_.m_20615_(lvl);
            if (disp == null) continue;
            net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
            // The marker copies the ore's current block state through NBT and gets full sky and
            // block brightness (15 each) before m_20258_ applies the tag.
            tag.m_128365_("block_state", net.minecraft.nbt.NbtUtils.m_129202_(lvl.m_8055_(p)));
            tag.m_128405_("glow_color_override", 0xB57EDC); // violette Konturglut
            net.minecraft.nbt.CompoundTag bright = new net.minecraft.nbt.CompoundTag();
            bright.m_128405_("sky", 15);
            bright.m_128405_("block", 15);
            tag.m_128365_("brightness", bright);
            disp.m_20258_(tag);
            disp.m_7678_(p.m_123341_(), p.m_123342_(), p.m_123343_(), 0, 0);
            disp.m_146915_(true);
            // ORE_MARKER_TAG marks these entities so code in BroomEvents can recognise them.
            disp.m_20049_(com.zalrenix.arkanum.event.BroomEvents.ORE_MARKER_TAG);
            lvl.m_7967_(disp);
            com.zalrenix.arkanum.spell.SpellScheduler.schedule(600, disp::m_146870_); // 30 Sekunden Nebelbild
        }
        // The effect and the message with the ore count go only to the starter.
        if (ctx.starter() != null) {
            ctx.starter().m_7292_(new MobEffectInstance(MobEffects.f_19611_, 800, 0, false, false));
            ctx.starter().m_5661_(ModLang.tr("msg.ritual.ores", ores.size()).m_130940_(ChatFormatting.GOLD), false);
        }
    }),
    STERNENFALL("sternenfall", "arkanum:astralit_ingot", 8, 2, 250, "ritual_sterne", 400, 5f, (lvl, ctx) -> {
        // The number of falling stars is 5 plus m_188503_(5).
        int count = 5 + lvl.f_46441_.m_188503_(5);
        for (int i = 0; i < count; i++) {
            double ang = lvl.f_46441_.m_188500_() * Math.PI * 2;
            double r = 2 + lvl.f_46441_.m_188500_() * 6;
            double x = ctx.pos.m_123341_() + 0.5 + Math.cos(ang) * r;
            double z = ctx.pos.m_123343_() + 0.5 + Math.sin(ang) * r;
            double y = ctx.pos.m_123342_() + 1;
            // Each star starts 12 scheduler steps after the previous one. Star 0 draws its trail
            // at steps 10 to 19 and lands at 20, and star 1 lands at 32.
            int delay = 10 + i * 12;
            // Funkenspur aus der Höhe
            for (int f = 0; f < 10; f++) {
                final int step = f;
                com.zalrenix.arkanum.spell.SpellScheduler.schedule(delay + f, () -> {
                    // Over the ten trail steps the height falls from 24 to 2.4 above the landing
                    // point and the x offset shrinks from 6 to 0.6, so the trail slants down
                    // toward the impact.
                    double h = 24 - step * 2.4;
                    lvl.m_8767_(ParticleTypes.f_123810_, x + (10 - step) * 0.6, y + h, z, 3, 0.05, 0.05, 0.05, 0.01);
                    lvl.m_8767_(ParticleTypes.f_123815_, x + (10 - step) * 0.6, y + h, z, 2, 0.1, 0.1, 0.1, 0.02);
                });
            }
            // Scheduled at delay + 10, one step after the last trail step, so the impact effects
            // and the loot follow the trail.
            com.zalrenix.arkanum.spell.SpellScheduler.schedule(delay + 10, () -> {
                lvl.m_8767_(ParticleTypes.f_123813_, x, y, z, 1, 0, 0, 0, 0);
                lvl.m_8767_(ParticleTypes.f_123810_, x, y + 0.3, z, 30, 0.3, 0.3, 0.3, 0.15);
                lvl.m_5594_(null, net.minecraft.core.BlockPos.m_274561_(x, y, z),
                        SoundEvents.f_11928_, SoundSource.BLOCKS, 1.2f, 0.8f);
                // star_dust appears three times among the nine entries, so it is picked three
                // times as often as each other entry.
                String[] loot = {"arkanum:star_dust", "arkanum:star_dust", "arkanum:star_dust",
                        "arkanum:raw_astralit", "arkanum:raw_aetherium", "arkanum:manakristall",
                        "arkanum:mondstein", "minecraft:glowstone_dust", "minecraft:amethyst_shard"};
                var item = net.minecraftforge.registries.ForgeRegistries.ITEMS
                        .getValue(new net.minecraft.resources.ResourceLocation(loot[lvl.f_46441_.m_188503_(loot.length)]));
                // Entries that do not resolve to a registered item produce no drop, though the
                // impact particles and sound still play.
                if (item != null) {
                    lvl.m_7967_(new net.minecraft.world.entity.item.ItemEntity(lvl, x, y + 0.2, z,
                            new net.minecraft.world.item.ItemStack(item, 1 + lvl.f_46441_.m_188503_(3))));
                }
            });
        }
    }),
    /**
     * Both guardian rituals share summonGuardian and differ only in their offering and entity
     * type. isArkanumOnly flags exactly these two.
     */
    WAECHTERRUF_LICH("waechterruf_lich", "arkanum:lich_phylactery", 8, 2, 300, "ritual_waechterruf", 400, 8f,
            (lvl, ctx) -> summonGuardian(lvl, ctx, ModEntities.RUNE_LICH.get())),
    WAECHTERRUF_KOLOSS("waechterruf_koloss", "arkanum:crystal_heart", 8, 2, 300, "ritual_waechterruf", 400, 8f,
            (lvl, ctx) -> summonGuardian(lvl, ctx, ModEntities.CRYSTAL_COLOSSUS.get())),
    // Meteor-Rituale, Tier 1-3: der Meteor erscheint als Gegenstand über dem Altar.
    METEOR_1("meteor_1", "minecraft:magma_block", 4, 0, 100, "meteorkunde", 300, 2f,
            (lvl, ctx) -> bindMeteor(lvl, ctx, 1)),
    METEOR_2("meteor_2", "minecraft:crying_obsidian", 6, 1, 250, "meteorbeschwoerung", 400, 4f,
            (lvl, ctx) -> bindMeteor(lvl, ctx, 2)),
    METEOR_3("meteor_3", "arkanum:astralit_block", 8, 2, 500, "sternengestein", 600, 8f,
            (lvl, ctx) -> bindMeteor(lvl, ctx, 3)),
    /**
     * Covers positioning, optional ownership and m_21530_, all applied before the golem is added
     * to the level.
     */
    BESCHUETZER("beschuetzer", "arkanum:arkanit_block", 6, 1, 200, "beschuetzergolem", 300, 3f, (lvl, ctx) -> {
        // Beschützergolem: gezähmt auf den Starter, bleibt dauerhaft bestehen.
        com.zalrenix.arkanum.entity.GuardianGolem golem =
                ModEntities.GUARDIAN_GOLEM.get().m_20615_(lvl);
        if (golem == null) return;
        golem.m_7678_(ctx.pos.m_123341_() + 0.5, ctx.pos.m_123342_() + 1, ctx.pos.m_123343_() + 0.5,
                lvl.f_46441_.m_188501_() * 360f, 0);
        // Without a starter the golem spawns with no owner set.
        if (ctx.starter() != null) golem.m_21828_(ctx.starter());
        golem.m_21530_();
        lvl.m_7967_(golem);
        lvl.m_8767_(ParticleTypes.f_123809_, golem.m_20185_(), golem.m_20186_() + 1, golem.m_20189_(),
                100, 0.6, 0.8, 0.6, 0.8);
        lvl.m_8767_(ParticleTypes.f_123810_, golem.m_20185_(), golem.m_20186_() + 0.5, golem.m_20189_(),
                30, 0.5, 0.5, 0.5, 0.1);
        lvl.m_5594_(null, ctx.pos, SoundEvents.f_12009_, SoundSource.BLOCKS, 1.2f, 0.6f);
        lvl.m_5594_(null, ctx.pos, SoundEvents.f_12620_, SoundSource.BLOCKS, 0.8f, 0.6f);
        if (ctx.starter() != null)
            ctx.starter().m_5661_(
                    com.zalrenix.arkanum.ModLang.tr("msg.ritual.guardian_golem")
                            .m_130940_(ChatFormatting.AQUA), false);
    }),
    // ── Flugbesen, Tier 1-5 ──
    BESEN_1("besen_1", "arkanum:sky_feather", 4, 0, 80, "flugbesen", 200, 1f,
            (lvl, ctx) -> bindBroom(lvl, ctx, 1)),
    BESEN_2("besen_2", "minecraft:phantom_membrane", 6, 1, 150, "flugbesen", 300, 2f,
            (lvl, ctx) -> bindBroom(lvl, ctx, 2)),
    BESEN_3("besen_3", "arkanum:starwood_planks", 8, 2, 250, "flugbesen", 400, 3f,
            (lvl, ctx) -> bindBroom(lvl, ctx, 3)),
    BESEN_4("besen_4", "arkanum:aetherium_block", 10, 3, 400, "flugbesen", 500, 4f,
            (lvl, ctx) -> bindBroom(lvl, ctx, 4)),
    BESEN_5("besen_5", "minecraft:elytra", 12, 4, 600, "flugbesen", 600, 6f,
            (lvl, ctx) -> bindBroom(lvl, ctx, 5));

    /**
     * id is the key that byId matches against.
     */
    public final String id;
    /**
     * offering is a registry id string. It is resolved only when offeringItem is called.
     */
    public final String offering;
    /**
     * research is the research key that known and researchExists look up.
     */
    public final String research;
    public final int candles;
    public final int crystals;
    public final int mana;
    public final int duration;
    public final float instability;
    /**
     * effect holds the ritual's work. It is run only through apply.
     */
    private final java.util.function.BiConsumer<ServerLevel, Context> effect;
    /** Ort des Altars und startender Spieler (kann null sein). */
    public record Context(BlockPos pos, ServerPlayer starter) {}

    public boolean isArkanumOnly() {
        return this == WAECHTERRUF_LICH || this == WAECHTERRUF_KOLOSS;
    }

    /**
     * research comes sixth, after the three cost integers, even though the fields list it third.
     * Swapping the argument order would silently mix up the costs.
     */
    RitualType(String id, String offering, int candles, int crystals, int mana,
               String research, int duration, float instability,
               java.util.function.BiConsumer<ServerLevel, Context> effect) {
        this.id = id;
        this.offering = offering;
        this.candles = candles;
        this.crystals = crystals;
        this.mana = mana;
        this.research = research;
        this.duration = duration;
        this.instability = instability;
        this.effect = effect;
    }

    /**
     * Looks the offering id up in Forge's item registry on every call.
     */
    public net.minecraft.world.item.Item offeringItem() {
        var i = net.minecraftforge.registries.ForgeRegistries.ITEMS.getValue(
                new net.minecraft.resources.ResourceLocation(offering));
        // Falls back to Items.f_41852_ when the registry returns null.
        return i == null ? net.minecraft.world.item.Items.f_41852_ : i;
    }

    /**
     * Returns true for exactly the four weather and time constants: REGEN, SONNE, GEWITTER and
     * ZEITWENDE.
     */
    public boolean isOverworldOnly() {
        return this == REGEN || this == SONNE || this == GEWITTER || this == ZEITWENDE;
    }

    /** Wetter ist nur in der Oberwelt möglich. */
    public static boolean weatherPossible(Level level) {
        return level.m_46472_() == Level.f_46428_;
    }

    /**
     * Runs the effect immediately. Delayed parts, such as those in STERNENFALL and ERZSICHT, are
     * queued by the effect itself.
     */
    public void apply(ServerLevel level, Context ctx) {
        effect.accept(level, ctx);
    }

    private static void bindMeteor(ServerLevel lvl, Context ctx, int tier) {
        // Tier 1 and tier 2 map to their own items, and every other tier value falls through to
        // METEOR_3.
        net.minecraft.world.item.Item item = tier == 1 ? ModItems.METEOR_1.get()
                : tier == 2 ? ModItems.METEOR_2.get() : ModItems.METEOR_3.get();
        double x = ctx.pos.m_123341_() + 0.5, y = ctx.pos.m_123342_() + 1.6, z = ctx.pos.m_123343_() + 0.5;
        net.minecraft.world.entity.item.ItemEntity ie =
                new net.minecraft.world.entity.item.ItemEntity(lvl, x, y, z,
                        new net.minecraft.world.item.ItemStack(item));
        ie.m_20334_(0, 0.1, 0);
        ie.m_146915_(true);
        lvl.m_7967_(ie);
        // Particle counts scale with tier. Tier 3 gives 60 and 90 particles, while the third burst
        // stays at 40.
        lvl.m_8767_(ParticleTypes.f_123756_, x, y, z, 20 * tier, 0.4, 0.3, 0.4, 0.1);
        lvl.m_8767_(ParticleTypes.f_123755_, x, y, z, 30 * tier, 0.5, 0.5, 0.5, 0.03);
        lvl.m_8767_(ParticleTypes.f_123744_, x, y, z, 40, 0.4, 0.4, 0.4, 0.08);
        lvl.m_5594_(null, ctx.pos, SoundEvents.f_11705_,
                SoundSource.BLOCKS, 1.2f, 0.5f);
        lvl.m_5594_(null, ctx.pos, SoundEvents.f_11668_,
                SoundSource.BLOCKS, 0.8f, 0.4f);
        if (ctx.starter() != null)
            ctx.starter().m_5661_(
                    com.zalrenix.arkanum.ModLang.tr("msg.ritual.meteor")
                            .m_130940_(ChatFormatting.GOLD), false);
    }

    /**
     * Gives the broom stack from BroomItem.stackFor(tier, -1) the same treatment bindMeteor gives
     * meteors: an item entity 1.6 blocks above the altar with a small upward velocity.
     */
    private static void bindBroom(ServerLevel lvl, Context ctx, int tier) {
        // Der Besen erscheint als leuchtender Gegenstand über dem Altar.
        double x = ctx.pos.m_123341_() + 0.5, y = ctx.pos.m_123342_() + 1.6, z = ctx.pos.m_123343_() + 0.5;
        net.minecraft.world.entity.item.ItemEntity ie =
                new net.minecraft.world.entity.item.ItemEntity(lvl, x, y, z,
                        com.zalrenix.arkanum.item.BroomItem.stackFor(tier, -1));
        ie.m_20334_(0, 0.12, 0);
        ie.m_146915_(true);
        lvl.m_7967_(ie);
        lvl.m_8767_(ParticleTypes.f_123796_, x, y, z, 30 + tier * 10, 0.6, 0.4, 0.6, 0.05);
        // The particle type depends on tier: tier 5 and above use f_123789_, tier 4 uses
        // f_123810_, and lower tiers use f_123809_. Counts are 30 + 10 × tier and 60 + 20 × tier,
        // so tier 5 gives 80 and 160.
        lvl.m_8767_(tier >= 5 ? ParticleTypes.f_123789_ : tier >= 4
                ? ParticleTypes.f_123810_ : ParticleTypes.f_123809_,
                x, y, z, 60 + tier * 20, 0.5, 0.6, 0.5, 0.3);
        lvl.m_5594_(null, ctx.pos, SoundEvents.f_11893_,
                SoundSource.BLOCKS, 1.0f, 1.4f);
        lvl.m_5594_(null, ctx.pos, SoundEvents.f_144243_,
                SoundSource.BLOCKS, 1.2f, 0.8f);
        if (ctx.starter() != null)
            ctx.starter().m_5661_(
                    com.zalrenix.arkanum.ModLang.tr("msg.ritual.broom")
                            .m_130940_(ChatFormatting.AQUA), false);
    }

    /**
     * Spawns the given mob type 6 blocks along +z and one block above the altar, facing yaw 180.
     * If m_20615_ returns null it returns before any bolt, particles or message.
     */
    private static void summonGuardian(ServerLevel lvl, Context ctx,
                                       net.minecraft.world.entity.EntityType<? extends Mob> type) {
        Mob boss = type.m_20615_(lvl);
        if (boss == null) return;
        BlockPos p = ctx.pos.m_7918_(0, 1, 6);
        boss.m_7678_(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5, 180f, 0f);
        // Forge's onFinalizeSpawn runs on the mob before m_7967_ adds it to the level, using
        // MOB_SUMMONED as the spawn type.
        net.minecraftforge.event.ForgeEventFactory.onFinalizeSpawn(boss, lvl, lvl.m_6436_(p),
                net.minecraft.world.entity.MobSpawnType.MOB_SUMMONED, null, null);
        lvl.m_7967_(boss);
        var bolt = EntityType.f_20465_.m_20615_(lvl);
        // The bolt strikes the spawn point with the same m_20874_(true) setting as the BANNKREIS
        // bolts.
        if (bolt != null) { bolt.m_6027_(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5); bolt.m_20874_(true); lvl.m_7967_(bolt); }
        lvl.m_8767_(ParticleTypes.f_123789_, p.m_123341_() + 0.5, p.m_123342_() + 1, p.m_123343_() + 0.5, 150, 1, 1.5, 1, 0.2);
        if (ctx.starter() != null) {
            ctx.starter().m_5661_(
                    ModLang.tr("msg.ritual.guardian").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD), false);
        }
    }

    /**
     * Returns the first constant, in declaration order, whose resolved offering item matches the
     * stack. An empty stack, or a stack that matches nothing, gives null.
     */
    public static RitualType byOffering(ItemStack stack) {
        for (RitualType t : values()) {
            if (!stack.m_41619_() && stack.m_150930_(t.offeringItem())) return t;
        }
        return null;
    }

    /**
     * Exact, case-sensitive match on id. An unknown id returns null, so callers have to handle
     * null.
     */
    public static RitualType byId(String id) {
        for (RitualType t : values()) {
            if (t.id.equals(id)) return t;
        }
        return null;
    }

    /**
     * Otherwise the result depends on whether the player's data holds this constant's research
     * key.
     */
    public boolean known(ArcanePlayerData d) {
        return research.isEmpty() || d.hasResearch(research);
    }

    /** Prüft, ob die Forschung des Ritualtyps definiert ist. */
    public static boolean researchExists(DefinitionStore store, RitualType t) {
        // Checks only that the research key exists in the store's research map, not whether any
        // player has it.
        return store.research.containsKey(t.research);
    }
}
