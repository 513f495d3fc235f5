/*
 * Drives a meteor entity from launch to a crater impact. launch places it 110 blocks above the
 * target and 36 blocks to one side, and stores the target, the owner and the tier. The server tick
 * then steps it straight at the target at SPEED blocks per tick, while the client tick only draws
 * a trail and particles. On reaching the target or a solid block, impact removes the entity and
 * plays effects. If the owner may build there, it also clears a spherical crater, fills an
 * ore-bearing sphere at the crater floor from the per-tier tables, and scorches and ignites the
 * rim. Only the tier is synched to clients, while the target and owner are kept in saved data.
 */
package com.zalrenix.arkanum.entity;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.registry.ModEntities;
import com.zalrenix.arkanum.spell.SpellFx;
import com.zalrenix.arkanum.spell.SpellScheduler;

import java.util.ArrayDeque;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Meteor, der auf einen Zielpunkt stürzt und beim Einschlag einen Krater mit
 * einem erzhaltigen Brocken hinterlässt. Größe und Inhalt hängen vom Tier (1–3) ab.
 */
public class FallingMeteor extends Entity {

    /**
     * Synched so the client can scale the trail and particles; defaults to 1 and is read through
     * tier(), which clamps it.
     */
    private static final EntityDataAccessor<Integer> TIER =
            SynchedEntityData.m_135353_(FallingMeteor.class, EntityDataSerializers.f_135028_);

    /** Blöcke pro Tick. */
    public static final double SPEED = 1.1;

    /**
     * Flight goal; when it is null the server tick removes the entity, which happens after loading
     * a tag without TX.
     */
    private Vec3 target;
    /**
     * UUID of the launching entity; a player with this UUID in the same level must pass build
     * checks at impact, otherwise building is unchecked.
     */
    private UUID owner;

    /** Client-Schweif (neuester Punkt zuerst). Nicht im NBT. */
    public final ArrayDeque<Vec3> trail = new ArrayDeque<>();

    public FallingMeteor(EntityType<? extends FallingMeteor> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /** Startet 110 Blöcke über dem Ziel, 36 Blöcke seitlich in zufälliger Richtung. */
    public static FallingMeteor launch(ServerLevel level, Vec3 target, int tier,
                                       Entity owner) {
        // Entity creation may yield null, in which case nothing is spawned and callers get null.
        FallingMeteor m = ModEntities.FALLING_METEOR.get().m_20615_(level);
        if (m == null) return null;
        // Random angle over the full circle; with the fixed offsets the start lies about 115.7
        // blocks from the target, roughly 106 ticks at 1.1 blocks per tick, well inside the
        // 400-tick limit.
        double ang = level.f_46441_.m_188500_() * Math.PI * 2.0;
        Vec3 start = target.m_82520_(Math.cos(ang) * 36.0, 110.0, Math.sin(ang) * 36.0);
        m.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
        m.target = target;
        m.owner = owner != null ? owner.m_20148_() : null;
        m.f_19804_.m_135381_(TIER, tier);
        // Initial velocity points at the target with length SPEED; the server tick overwrites it
        // each step, and the client uses it to place particles behind the meteor.
        m.m_20256_(target.m_82546_(start).m_82541_().m_82490_(SPEED));
        level.m_7967_(m);
        return m;
    }

    /**
     * Clamps the synched value to 1..3, so 0 from a tag without Tier becomes 1 and 7 becomes 3;
     * the tier-minus-one table lookups in impact rely on this range.
     */
    public int tier() { return Math.max(1, Math.min(3, this.f_19804_.m_135370_(TIER))); }

    /** Sichtbarer Durchmesser — wächst mit dem Tier. */
    public float diameter() { return tier() == 1 ? 2.2F : tier() == 2 ? 3.2F : 4.3F; }

    @Override protected void m_8097_() { this.f_19804_.m_135372_(TIER, 1); }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Client instances never move or impact here; they only record the trail and spawn
        // particles.
        if (this.m_9236_().f_46443_) {
            clientTick();
            return;
        }
        // Ohne Ziel oder nach mehr als 400 Ticks verschwinden.
        if (target == null || this.f_19797_ > 400) {
            this.m_146870_();
            return;
        }
        Vec3 pos = this.m_20182_();
        Vec3 to = target.m_82546_(pos);
        double dist = to.m_82553_();
        // Takes a full SPEED step, or exactly the remaining distance when the target is within one
        // step, so it lands on the target without overshooting: 0.8 blocks away gives a 0.8 step,
        // 5 blocks gives 1.1.
        Vec3 step = dist <= SPEED ? to : to.m_82490_(SPEED / dist);
        Vec3 next = pos.m_82549_(step);
        // Boden getroffen vor dem Ziel → dort einschlagen statt durchtauchen.
        BlockPos np = BlockPos.m_274446_(next);
        BlockState ns = this.m_9236_().m_8055_(np);
        // The next block counts as solid only if it is not air, not replaceable, not in the
        // excluded tag and has a non-empty collision shape, so passable blocks do not stop the
        // fall.
        boolean solid = !ns.m_60795_() && !ns.m_247087_()
                && !ns.m_204336_(BlockTags.f_13035_)
                && !ns.m_60812_(this.m_9236_(), np).m_83281_();
        this.m_20256_(step);
        this.m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
        if (this.f_19797_ % 12 == 0) {
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11874_,
                    SoundSource.HOSTILE, 3.0F, 0.4F);
        }
        // Both landing cases share impact, which removes the entity first so later ticks cannot
        // trigger a second impact.
        if (dist <= SPEED || solid) {
            impact((ServerLevel) this.m_9236_(), solid ? next : target);
        }
    }

    /** Client-Effekte: Schweif und Partikel, skaliert mit Tier und Größe. */
    private void clientTick() {
        // Newest position goes to the front and the deque is cut to 24 points, the last 24 client
        // ticks.
        trail.addFirst(this.m_20182_());
        while (trail.size() > 24) trail.removeLast();
        float d = diameter();
        Vec3 v = this.m_20184_();
        // 2 + tier particle pairs per tick, 3 at tier 1 and 5 at tier 3, each offset randomly
        // inside a cube of side diameter() around the centre.
        for (int i = 0; i < 2 + tier(); i++) {
            double ox = (this.f_19796_.m_188500_() - 0.5) * d;
            double oy = (this.f_19796_.m_188500_() - 0.5) * d;
            double oz = (this.f_19796_.m_188500_() - 0.5) * d;
            this.m_9236_().m_7106_(ParticleTypes.f_123744_,
                    this.m_20185_() + ox, this.m_20186_() + oy, this.m_20189_() + oz,
                    -v.f_82479_ * 0.05, -v.f_82480_ * 0.05, -v.f_82481_ * 0.05);
            this.m_9236_().m_7106_(ParticleTypes.f_123755_,
                    this.m_20185_() + ox - v.f_82479_ * 0.5,
                    this.m_20186_() + oy - v.f_82480_ * 0.5,
                    this.m_20189_() + oz - v.f_82481_ * 0.5, 0.0, 0.02, 0.0);
        }
        // Immer sichtbarer Partikel hinter dem Meteor.
        this.m_9236_().m_6485_(ParticleTypes.f_123777_, true,
                this.m_20185_() - v.f_82479_, this.m_20186_() - v.f_82480_,
                this.m_20189_() - v.f_82481_,
                (this.f_19796_.m_188500_() - 0.5) * 0.02, 0.03,
                (this.f_19796_.m_188500_() - 0.5) * 0.02);
        if (this.f_19796_.m_188503_(2) == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123756_,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(), 0, 0, 0);
        }
        // Partikel unter dem Brocken.
        this.m_9236_().m_7106_(ParticleTypes.f_123801_,
                this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * d,
                this.m_20186_() - d * 0.3,
                this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * d, 0, 0, 0);
        // Nach hinten gestreute Funken.
        if (this.f_19796_.m_188503_(3) == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123815_,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    -v.f_82479_ * 0.15 + (this.f_19796_.m_188500_() - 0.5) * 0.2,
                    -v.f_82480_ * 0.15 + (this.f_19796_.m_188500_() - 0.5) * 0.2,
                    -v.f_82481_ * 0.15 + (this.f_19796_.m_188500_() - 0.5) * 0.2);
        }
        // Z3: zusätzliche Partikel weiter hinten im Schweif.
        if (tier() == 3 && this.f_19796_.m_188503_(2) == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123810_,
                    this.m_20185_() - v.f_82479_ * 2.0, this.m_20186_() - v.f_82480_ * 2.0,
                    this.m_20189_() - v.f_82481_ * 2.0,
                    (this.f_19796_.m_188500_() - 0.5) * 0.05, (this.f_19796_.m_188500_() - 0.5) * 0.05,
                    (this.f_19796_.m_188500_() - 0.5) * 0.05);
        }
        // Z2+: zusätzliche Partikel um den Brocken.
        if (tier() >= 2 && this.f_19796_.m_188503_(2) == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_175834_,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * d,
                    this.m_20186_(), this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * d,
                    0, 0, 0);
        }
    }

    // ---- Detonation --------------------------------------------------------

    /** Gesteinshaut je Tier. */
    private static final String[][] SHELL = {
            {"minecraft:stone", "minecraft:cobblestone", "minecraft:andesite",
                    "minecraft:tuff", "minecraft:cobblestone"},
            {"minecraft:blackstone", "minecraft:basalt", "minecraft:deepslate",
                    "minecraft:cobbled_deepslate", "minecraft:magma_block"},
            {"minecraft:obsidian", "minecraft:blackstone", "minecraft:crying_obsidian",
                    "minecraft:magma_block", "minecraft:basalt"},
    };
    /** Erze je Tier: {block, gewicht}. */
    private static final Object[][][] ORES = {
            {{"minecraft:coal_ore", 4}, {"minecraft:iron_ore", 4}, {"minecraft:copper_ore", 4},
                    {"minecraft:gold_ore", 1}, {"arkanum:arkanit_ore", 3},
                    {"arkanum:magisches_kupfer_ore", 3}, {"arkanum:runen_ore", 2},
                    {"arkanum:manakristall_ore", 1}},
            {{"minecraft:deepslate_iron_ore", 3}, {"minecraft:deepslate_gold_ore", 2},
                    {"minecraft:deepslate_redstone_ore", 2}, {"minecraft:deepslate_lapis_ore", 2},
                    {"minecraft:deepslate_diamond_ore", 1}, {"arkanum:deepslate_arkanit_ore", 3},
                    {"arkanum:deepslate_magisches_kupfer_ore", 3},
                    {"arkanum:deepslate_manakristall_ore", 2}, {"arkanum:deepslate_runen_ore", 2},
                    {"arkanum:mondstein_ore", 1}, {"arkanum:sonnenstein_ore", 1},
                    {"arkanum:seelenkristall_ore", 1}},
            {{"minecraft:deepslate_gold_ore", 2}, {"minecraft:deepslate_diamond_ore", 1},
                    {"arkanum:deepslate_arkanit_ore", 2}, {"arkanum:deepslate_manakristall_ore", 3},
                    {"arkanum:mondstein_ore", 2}, {"arkanum:sonnenstein_ore", 2},
                    {"arkanum:seelenkristall_ore", 2}, {"arkanum:astralit_ore", 1},
                    {"arkanum:aetherium_ore", 1}, {"arkanum:void_ore", 1}},
    };
    /**
     * Per tier {outer, inner} chance that a meteor block is an ore, e.g. tier 1 gives 12 percent
     * in the shell and 35 percent in the core.
     */
    private static final float[][] ORE_CHANCE = {{0.12F, 0.35F}, {0.13F, 0.36F}, {0.10F, 0.28F}};

    /**
     * Weighted draw: the roll in [0, total) loses each weight in turn until it is negative. Tier 1
     * totals 22; a roll of 12 passes the three weight-4 entries (12, 8, 4, 0) and stops at the
     * weight-1 entry, reaching -1.
     */
    private static BlockState pickOre(Object[][] table, RandomSource r) {
        int total = 0;
        for (Object[] e : table) total += (Integer) e[1];
        int roll = r.m_188503_(total);
        for (Object[] e : table) {
            roll -= (Integer) e[1];
            if (roll < 0) return block((String) e[0]);
        }
        return block((String) table[0][0]);
    }

    /** Krater-Radius je Tier. */
    public static int radius(int tier) { return tier + 2; }

    /**
     * Ids without a registered block and air both fall back to one fixed block, so the tables
     * never place air.
     */
    private static BlockState block(String id) {
        Block b = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id));
        return b == null || b == Blocks.f_50016_ ? Blocks.f_50069_.m_49966_() : b.m_49966_();
    }

    /** Block des Meteorbrockens; innen (distFrac < 0.6) ist die Erzchance höher. */
    public static BlockState meteorBlock(int tier, double distFrac, RandomSource r) {
        // Tables are indexed by tier minus one, so tier must be 1..3; impact passes the clamped
        // tier().
        int t = tier - 1;
        boolean inner = distFrac < 0.6;
        if (r.m_188501_() < ORE_CHANCE[t][inner ? 1 : 0]) {
            return pickOre(ORES[t], r);
        }
        // Shell blocks are picked uniformly by index, so a repeated id counts double: cobblestone
        // fills 2 of the 5 tier-1 slots.
        String[] shell = SHELL[t];
        return block(shell[r.m_188503_(shell.length)]);
    }

    /**
     * Marks blocks that crater clearing, meteor filling and scorching leave alone: negative
     * hardness, a block entity, or the one listed block.
     */
    private static boolean protectedBlock(ServerLevel level, BlockPos p, BlockState s) {
        return s.m_60800_(level, p) < 0 // unzerstörbar
                || level.m_7702_(p) != null // Block-Entity
                || s.m_60713_(Blocks.f_50752_);
    }

    private void impact(ServerLevel level, Vec3 at) {
        this.m_146870_();
        int tier = tier();
        int rm = radius(tier);                 // Radius des Meteorbrockens
        // Sizes by tier: rm 3, 4, 5 and rc 6.0, 7.6, 9.2.
        double rc = rm * 1.6 + 1.2;            // Krater-Radius
        BlockPos hit = BlockPos.m_274446_(at);

        // Ohne Besitzer immer bauen; sonst Bau- und Abbaurecht des Spielers prüfen.
        ServerPlayer player = (owner != null
                && level.m_46003_(owner) instanceof ServerPlayer sp) ? sp : null;
        // Allowed when no owner player is found, or when the player passes both permission checks
        // and the posted break event at the hit block is not cancelled, since the event bus
        // returns true on cancellation.
        boolean mayBuild = player == null
                || (player.m_36326_() && level.m_7966_(player, hit))
                && !MinecraftForge.EVENT_BUS.post(
                        new BlockEvent.BreakEvent(level, hit, level.m_8055_(hit), player));

        // Explosion ohne Blockschaden.
        level.m_255391_(this, at.f_82479_, at.f_82480_, at.f_82481_, 1.5F + tier * 1.2F,
                false, Level.ExplosionInteraction.NONE);
        // Particle counts and spreads grow with tier and crater radius.
        level.m_8767_(ParticleTypes.f_123812_, at.f_82479_, at.f_82480_ + 1, at.f_82481_,
                1 + tier, 0.5, 0.5, 0.5, 0);
        level.m_8767_(ParticleTypes.f_123756_, at.f_82479_, at.f_82480_ + 1, at.f_82481_,
                25 * tier, rc * 0.4, 0.5, rc * 0.4, 0.3);
        level.m_8767_(ParticleTypes.f_123755_, at.f_82479_, at.f_82480_ + 1, at.f_82481_,
                60 * tier, rc * 0.5, 1.0, rc * 0.5, 0.05);
        level.m_8767_(ParticleTypes.f_123744_, at.f_82479_, at.f_82480_ + 1, at.f_82481_,
                40 * tier, rc * 0.4, 0.6, rc * 0.4, 0.1);
        // Erster Ton wird je Tier lauter.
        level.m_5594_(null, hit, SoundEvents.f_11913_, SoundSource.HOSTILE,
                4.0F + tier, 0.5F);
        level.m_5594_(null, hit, SoundEvents.f_12090_, SoundSource.HOSTILE, 3.0F, 0.5F);
        level.m_5594_(null, hit, SoundEvents.f_11668_, SoundSource.HOSTILE, 2.0F, 0.3F);
        // Z3 violett, sonst orange.
        SpellFx.spawn(level, SpellFx.RING, at, tier == 3 ? 0xB070FF : 0xFF7A20, (float) (rc * 2.4), 18);
        // The first ring is sized rc*2.4, 14.4 at tier 1, and the second rc*1.3.
        SpellFx.spawn(level, SpellFx.RING, at, 0xFFD080, (float) (rc * 1.3), 12);
        // Block-Partikel aus der Gesteinshaut des Tiers.
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                        block(SHELL[tier - 1][0])),
                at.f_82479_, at.f_82480_ + 0.5, at.f_82481_,
                80 * tier, rc * 0.3, 0.4, rc * 0.3, 0.6);

        // Without permission the explosion, sounds and particles above have already run; only
        // block changes are skipped, and the owning player gets a message.
        if (!mayBuild) {
            if (player != null) {
                player.m_5661_(ModLang.tr("msg.meteor.protected"), true);
            }
        } else {
        RandomSource r = level.f_46441_;
        // Kugelförmigen Krater freiräumen, Mittelpunkt etwas über dem Einschlag.
        Vec3 c = Vec3.m_82512_(hit).m_82520_(0, rc * 0.45, 0);
        int R = (int) Math.ceil(rc) + 1;
        // Scan cube half-width is ceil(rc)+1, 7 at tier 1, i.e. 15 by 15 by 15 positions, each
        // kept only if its block centre is within rc of the sphere centre.
        for (BlockPos p : BlockPos.m_121940_(hit.m_7918_(-R, -R, -R), hit.m_7918_(R, R, R))) {
            if (Vec3.m_82512_(p).m_82554_(c) > rc) continue;
            BlockState s = level.m_8055_(p);
            if (s.m_60795_() || protectedBlock(level, p, s)) continue;
            if (!s.m_60819_().m_76178_()) continue; // Fluide nie ersetzen
            // Flag 3 updates neighbours and sends the change to clients.
            level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
        }

        // Der Meteorbrocken am Kraterboden.
        double bottom = hit.m_123342_() + 0.5 + rc * 0.45 - rc;
        // Meteor centre sits 0.35*rm above the floor, hit.y - 1.75 at tier 1, so with radius 3.3
        // its lower part is buried below the crater floor.
        Vec3 m = new Vec3(hit.m_123341_() + 0.5, bottom + rm * 0.35, hit.m_123343_() + 0.5);
        BlockPos mc = BlockPos.m_274446_(m);
        for (BlockPos p : BlockPos.m_121940_(mc.m_7918_(-rm - 1, -rm - 1, -rm - 1),
                mc.m_7918_(rm + 1, rm + 1, rm + 1))) {
            double d = Vec3.m_82512_(p).m_82554_(m);
            // Unlike crater clearing, air and fluid-holding positions inside the meteor radius are
            // filled too; only protected blocks are kept.
            if (d > rm + 0.3) continue;
            BlockState s = level.m_8055_(p);
            if (protectedBlock(level, p, s)) continue;
            // d/(rm+0.3) lies in 0..1, so positions below 0.6 of the radius get the inner ore
            // chance.
            level.m_7731_(p, meteorBlock(tier, d / (rm + 0.3), r), 3);
        }

        // Kraterrand ansengen und teils anzünden.
        BlockState[] scorch = tier == 1
                ? new BlockState[]{Blocks.f_50546_.m_49966_(), Blocks.f_49994_.m_49966_(),
                Blocks.f_50652_.m_49966_()}
                : tier == 2
                ? new BlockState[]{Blocks.f_50546_.m_49966_(), Blocks.f_50730_.m_49966_(),
                Blocks.f_50137_.m_49966_()}
                : new BlockState[]{Blocks.f_50730_.m_49966_(), Blocks.f_50450_.m_49966_(),
                Blocks.f_50137_.m_49966_(), Blocks.f_50080_.m_49966_()};
        // Rim area is a disc of radius rc + 2.5, 8.5 at tier 1, scanned in a 19 by 19 square.
        int rr = (int) Math.ceil(rc + 2.5);
        for (int dx = -rr; dx <= rr; dx++) {
            for (int dz = -rr; dz <= rr; dz++) {
                double hd = Math.sqrt(dx * dx + dz * dz);
                if (hd > rc + 2.5) continue;
                BlockPos top = null;
                // Finds the highest non-air block with air directly above, from 4 above the hit
                // down to R + 2 below (-9 at tier 1); columns without one are skipped.
                for (int dy = 4; dy >= -R - 2; dy--) {
                    BlockPos p = hit.m_7918_(dx, dy, dz);
                    BlockState s = level.m_8055_(p);
                    if (!s.m_60795_() && level.m_8055_(p.m_7494_()).m_60795_()) {
                        top = p;
                        break;
                    }
                }
                if (top == null) continue;
                BlockState ts = level.m_8055_(top);
                boolean isMeteor = Vec3.m_82512_(top).m_82554_(m) <= rm + 0.3;
                // Scorches only unprotected, fluid-free surface blocks outside the meteor, at 75
                // percent within rc and 45 percent in the outer ring.
                if (!isMeteor && !protectedBlock(level, top, ts)
                        && ts.m_60819_().m_76178_()
                        && r.m_188501_() < (hd < rc ? 0.75F : 0.45F)) {
                    level.m_7731_(top, scorch[r.m_188503_(scorch.length)], 3);
                }
                // Fire is rolled separately and without the protection check, 25 percent on meteor
                // surface and 12 percent elsewhere, and only where a fire block can be placed
                // above.
                if (r.m_188501_() < (isMeteor ? 0.25F : 0.12F)
                        && BaseFireBlock.m_49255_(level, top.m_7494_(), Direction.UP)) {
                    level.m_7731_(top.m_7494_(),
                            BaseFireBlock.m_49245_(level, top.m_7494_()), 3);
                }
            }
        }
        }

        // Nachglühen: 16 Partikelschübe im Abstand von 10 Ticks.
        for (int i = 1; i <= 16; i++) {
            // Effectively final copy of the loop index for the lambda.
            final int k = i;
            // Bursts run 10, 20 … 160 ticks later, after the entity is removed, and use only the
            // captured level, position, tier and rm.
            SpellScheduler.schedule(i * 10, () -> {
                level.m_8767_(ParticleTypes.f_123777_, at.f_82479_, at.f_82480_ + 0.5, at.f_82481_,
                        3 + tier, rm * 0.5, 0.3, rm * 0.5, 0.01);
                // Only the first seven bursts add the second particle type.
                if (k < 8) {
                    level.m_8767_(ParticleTypes.f_123756_, at.f_82479_, at.f_82480_ + 0.5, at.f_82481_,
                            2, rm * 0.5, 0.2, rm * 0.5, 0);
                }
            });
        }
    }

    // ---- Netzwerk / NBT ----------------------------------------------------

    @Override public boolean m_6087_() { return false; }
    /**
     * The argument is a squared distance: 256 * 256 = 65536.
     */
    @Override public boolean m_6783_(double d) { return d < 65536; } // 256 Blöcke
    @Override public boolean m_6051_() { return false; }

    /**
     * A missing Tier reads as 0 and tier() clamps it to 1; target is restored only if TX exists,
     * otherwise the next server tick removes the entity.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        this.f_19804_.m_135381_(TIER, tag.m_128451_("Tier"));
        if (tag.m_128441_("TX")) {
            target = new Vec3(tag.m_128459_("TX"), tag.m_128459_("TY"), tag.m_128459_("TZ"));
        }
        if (tag.m_128403_("Owner")) owner = tag.m_128342_("Owner");
    }

    /**
     * Writes the clamped tier and skips target and owner when null, matching what loading accepts.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Tier", tier());
        if (target != null) {
            tag.m_128347_("TX", target.f_82479_);
            tag.m_128347_("TY", target.f_82480_);
            tag.m_128347_("TZ", target.f_82481_);
        }
        if (owner != null) tag.m_128362_("Owner", owner);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Standard add-entity packet; the tier reaches clients through the synched data.
        return new ClientboundAddEntityPacket(this);
    }
}
