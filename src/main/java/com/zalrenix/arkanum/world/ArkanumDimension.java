package com.zalrenix.arkanum.world;

import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.player.PlayerDataEvents;
import com.zalrenix.arkanum.registry.ModBlocks;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Two-way travel between the live world and the Arkanum.
 * <p>Into the Arkanum: the player's position and dimension are written to the
 * {@code PlayerPersisted.ArkanumReturn} tag, then they are sent to the arrival platform at the
 * Arkanum origin.</p>
 * <p>Back out: the recorded dimension is used, with a safe spot beside the recorded position,
 * else the respawn point or the world spawn. The arrival point never stands on or in an
 * Arkanum portal block.</p>
 */
public final class ArkanumDimension {

    private ArkanumDimension() {}

    public static final ResourceKey<Level> ARKANUM = ResourceKey.m_135785_(
            Registries.f_256858_, ArkanumMod.id("arkanum"));

    public static boolean isArkanum(Level level) {
        return level.m_46472_().equals(ARKANUM);
    }

    /**
     * Server-side teleport for a player standing in the portal: out of the Arkanum to the
     * recorded return spot, or into the Arkanum onto the arrival platform.
     */
    public static void travel(ServerPlayer sp) {
        // Any of these three checks ends the trip before the return record is read or written.
        if (sp.m_20159_() || sp.m_20160_() || sp.m_20092_()) return;
        sp.m_20091_();

        if (isArkanum(sp.m_9236_())) {
            // returnTag creates missing tags, so ret is never null; an empty record falls through
            // to the overworld branch.
            CompoundTag ret = returnTag(sp);
            // Destination: the recorded dimension and spot. A missing record or a
            // same-dimension "return" degrades to the overworld spawn.
            ServerLevel back = null;
            BlockPos portal = null;
            if (ret.m_128441_("Dim")) {
                ResourceLocation dimId = ResourceLocation.m_135820_(ret.m_128461_("Dim"));
                // An unparsable id leaves back null, which the overworld fallback below handles.
                if (dimId != null) {
                    // A dimension that is no longer loaded also yields null here.
                    back = sp.f_8924_.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, dimId));
                }
                // Unpacks the single long written on entry; Dim and Pos are always written
                // together.
                portal = BlockPos.m_122022_(ret.m_128454_("Pos"));
            }
            if (back == null || isArkanum(back)) {
                // No recorded destination (or a corrupted same-dimension "return"): the
                // overworld spawn, with no spot to steer the exit heading by.
                back = sp.f_8924_.m_129783_();
                portal = null;
            }

            // No safe spot within five rings of the recorded position falls back to respawn or
            // world spawn.
            Vec3 dst = portal != null ? besidePortal(back, portal) : null;
            if (dst == null) dst = fallbackSpawn(sp, back);
            // Face away from the portal.
            float yaw = portal != null ? yawAway(portal, dst) : sp.m_146908_();
            // Pitch is reset to level on arrival.
            sp.m_8999_(back, dst.f_82479_, dst.f_82480_, dst.f_82481_, yaw, 0f);

            sp.reviveCaps();
            sp.m_20091_();
            back.m_5594_(null, sp.m_20183_(), SoundEvents.f_12287_, SoundSource.PLAYERS,
                    0.4f, 1.4f);
            return;
        }

        // Entering the Arkanum: remember where to come back.
        CompoundTag ret = returnTag(sp);
        // Overwritten on every entry, so only the most recent origin is kept.
        ret.m_128359_("Dim", sp.m_9236_().m_46472_().m_135782_().toString());
        ret.m_128356_("Pos", sp.m_20183_().m_121878_());

        // The return record above is already written, so it is updated even when the trip stops
        // here.
        ServerLevel ark = sp.f_8924_.m_129880_(ARKANUM);
        if (ark == null) {
            sp.m_5661_(ModLang.tr("msg.portal.missing").m_130940_(ChatFormatting.RED), true);
            return;
        }
        BlockPos center = arrivalPlatform(ark);
        // Offsets are from the platform centre. x+1.0 is the seam between the two pool columns,
        // z+4.5 is 2.5 blocks past the pool's far edge, and yaw 180 faces back toward the pool.
        // With centre (0,110,0) the player lands at (1.0, 111, 4.5).
        sp.m_8999_(ark, center.m_123341_() + 1.0, center.m_123342_() + 1, center.m_123343_() + 4.5, 180f, 0f);
        sp.reviveCaps();
        sp.m_20091_();
        ark.m_5594_(null, sp.m_20183_(), SoundEvents.f_12287_, SoundSource.PLAYERS,
                0.4f, 0.8f);

        // Read before the flag is set below; reversing the order would suppress the welcome.
        // Without player data there is no welcome.
        boolean first = ArcanePlayerData.get(sp).map(d -> !d.hasFlag("visited:arkanum")).orElse(false);
        if (first) {
            sp.m_5661_(ModLang.tr("msg.arkanum.welcome")
                    .m_130938_(s -> s.m_178520_(0xB57EDC).m_131155_(true)), false);
        }
        // Set on every entry; setting it again has no effect on the welcome test.
        PlayerDataEvents.flag(sp, "visited:arkanum");
    }

    /** The mod's return tag, stored under {@code PlayerPersisted}. */
    private static CompoundTag returnTag(ServerPlayer sp) {
        CompoundTag persisted = sp.getPersistentData().m_128469_("PlayerPersisted");
        // Putting the compound back attaches a newly created tag, so writes to the returned tag
        // persist on the player.
        sp.getPersistentData().m_128365_("PlayerPersisted", persisted);
        CompoundTag ret = persisted.m_128469_("ArkanumReturn");
        persisted.m_128365_("ArkanumReturn", ret);
        return ret;
    }

    /** A safe standing spot beside {@code portal} in {@code level}, in the nearest ring that
     *  has one (up to five blocks out); null if none is found. */
    private static Vec3 besidePortal(ServerLevel level, BlockPos portal) {
        level.m_46865_(portal);
        BlockPos best = null;
        double bestD = Double.MAX_VALUE;
        // Rings are Chebyshev squares. The search stops after the first ring that yields a spot,
        // so a nearer ring always wins over a farther one. Ring r has 8r columns of six heights,
        // at most 720 checks over five rings.
        for (int r = 1; r <= 5 && best == null; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // Only the ring's perimeter; inner columns belonged to earlier rings.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    for (int dy = -2; dy <= 3; dy++) {
                        BlockPos p = portal.m_7918_(dx, dy, dz);
                        if (!safeStand(level, p)) continue;
                        double d = p.m_123331_(portal);
                        // Strict less-than keeps the first of equally distant spots.
                        if (d < bestD) { bestD = d; best = p; }
                    }
                }
            }
        }
        // Centred on the block, with y at the feet.
        return best == null ? null : new Vec3(best.m_123341_() + 0.5, best.m_123342_(), best.m_123343_() + 0.5);
    }

    /**
     * Needs clear, dry feet and head blocks over a dry block with a sturdy top face.
     */
    private static boolean safeStand(ServerLevel level, BlockPos p) {
        BlockState feet = level.m_8055_(p);
        BlockState head = level.m_8055_(p.m_7494_());
        BlockState below = level.m_8055_(p.m_7495_());
        if (feet.m_60713_(ModBlocks.ARKANUM_PORTAL.get()) || below.m_60713_(ModBlocks.ARKANUM_PORTAL.get())) {
            return false; // never stand inside or on a portal block
        }
        return feet.m_60812_(level, p).m_83281_()
                && head.m_60812_(level, p.m_7494_()).m_83281_()
                && feet.m_60819_().m_76178_() && head.m_60819_().m_76178_()
                && below.m_60783_(level, p.m_7495_(), Direction.UP)
                && below.m_60819_().m_76178_();
    }

    /** Yaw that faces from the portal toward {@code dst} (Minecraft yaw convention). */
    private static float yawAway(BlockPos portal, Vec3 dst) {
        double dx = dst.f_82479_ - (portal.m_123341_() + 0.5);
        double dz = dst.f_82481_ - (portal.m_123343_() + 0.5);
        // Minus 90 converts atan2's angle to Minecraft yaw. A spot due +Z gives 0 and a spot due
        // +X gives -90, so the player faces away from the portal.
        return (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
    }

    /** Respawn point if it lies in {@code over} and is still valid, else the world spawn on
     *  the surface. */
    private static Vec3 fallbackSpawn(ServerPlayer sp, ServerLevel over) {
        BlockPos rp = sp.m_8961_();
        Optional<Vec3> safe = Optional.empty();
        // The respawn point counts only when it belongs to the destination dimension.
        if (rp != null && over.m_46472_().equals(sp.m_8963_())) {
            safe = Player.m_36130_(over, rp, sp.m_8962_(), false, true);
        }
        return safe.orElseGet(() -> {
            BlockPos s = over.m_220360_();
            over.m_46865_(s);
            // Surface height at the world spawn column, centred on the block.
            return new Vec3(s.m_123341_() + 0.5,
                    over.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, s.m_123341_(), s.m_123343_()),
                    s.m_123343_() + 0.5);
        });
    }

    // -- Arkanum arrival platform ---------------------------------------

    /**
     * Arrival spot at the Arkanum origin: the topmost portal block in the origin column if one
     * exists, otherwise a freshly built grass island with a candle ring and a 2x2 portal pool.
     */
    public static BlockPos arrivalPlatform(ServerLevel ark) {
        // The origin chunk is fetched before any block in column (0,0) is read or placed.
        ark.m_6325_(0, 0);

        // Is there already a portal in the origin column? Reuse it.
        BlockPos probe = new BlockPos(0, 0, 0);
        // Top-down, so the highest portal block wins; the minimum build row itself is not checked.
        for (int y = ark.m_151558_() - 1; y > ark.m_141937_(); y--) {
            if (ark.m_8055_(probe.m_175288_(y)).m_60713_(ModBlocks.ARKANUM_PORTAL.get())) {
                return probe.m_175288_(y);
            }
        }

        // Stand on real terrain: surface at origin, capped so there is headroom.
        int surface = ark.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 0, 0);
        // Real terrain more than 8 above the floor puts the grass at surface-1; otherwise a fixed
        // 110.
        int g = surface > ark.m_141937_() + 8 ? surface - 1 : 110;
        // Leaves room for the five cleared rows and the candles, e.g. 308 when the build limit is
        // 320.
        g = Math.min(g, ark.m_151558_() - 12);
        BlockPos c = new BlockPos(0, g, 0);

        BlockState grass = Blocks.f_50440_.m_49966_();
        BlockState dirt = Blocks.f_50493_.m_49966_();
        BlockState stone = Blocks.f_50069_.m_49966_();
        // Lit candles for the ring around the pool.
        BlockState[] litCandles = new BlockState[4];
        Block[] candles = {Blocks.f_152519_,
                Blocks.f_152511_,
                Blocks.f_152512_,
                Blocks.f_152483_};
        for (int k = 0; k < 4; k++) {
            // Candle counts 1, 2, 3, 1 for the four colours.
            litCandles[k] = candles[k].m_49966_()
                    .m_61124_(CandleBlock.f_152790_, 1 + (k % 3))
                    .m_61124_(CandleBlock.f_152791_, true);
        }

        // Island: grass top + dirt/stone underside, deeper toward the middle.
        for (int dx = -6; dx <= 7; dx++) {
            for (int dz = -6; dz <= 7; dz++) {
                // Measured from (0.5, 0.5), so the disc is centred on the 2x2 pool, not on one
                // block.
                double r = Math.hypot(dx - 0.5, dz - 0.5);
                if (r > 6.3) continue;
                // Depth runs from 7 near the middle (r about 0.71 gives 2 + 5) down to 2 at the
                // rim. The first two layers are dirt and the rest stone.
                int depth = 2 + (int) ((6.3 - r) * 0.9);
                ark.m_46597_(c.m_7918_(dx, 0, dz), grass);
                for (int dy = 1; dy <= depth; dy++) {
                    ark.m_46597_(c.m_7918_(dx, -dy, dz), dy <= 2 ? dirt : stone);
                }
                for (int dy = 1; dy <= 5; dy++) { // clear the space above the platform
                    ark.m_46597_(c.m_7918_(dx, dy, dz),
                            Blocks.f_50016_.m_49966_());
                }
            }
        }
        // Candle ring around the pool, skipping the pool itself.
        int i = 0;
        // The 4x4 square minus the inner 2x2 gives 12 candles, three of each kind.
        for (int dx = -1; dx <= 2; dx++) {
            for (int dz = -1; dz <= 2; dz++) {
                boolean inner = dx >= 0 && dx <= 1 && dz >= 0 && dz <= 1;
                if (inner) continue;
                BlockState f = litCandles[(i++) % litCandles.length];
                ark.m_46597_(c.m_7918_(dx, 1, dz), f);
            }
        }
        // Stone basin + portal pool.
        for (int dx = 0; dx <= 1; dx++) {
            for (int dz = 0; dz <= 1; dz++) {
                ark.m_46597_(c.m_7918_(dx, -1, dz), stone);
                // Pool cells replace the grass at the platform level; flag 2 sends the change to
                // clients without neighbour updates.
                ark.m_7731_(c.m_7918_(dx, 0, dz),
                        ModBlocks.ARKANUM_PORTAL.get().m_49966_(), 2);
            }
        }
        // Same y as the pool, matching the reuse path, which returns a portal block.
        return c;
    }
}
