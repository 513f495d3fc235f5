/*
 * Runs from a per-player tick event on the server and, on each call, places at most one ArcaneNode
 * near the player. onPlayerTick passes a series of gates: the tick phase, the config toggle, the
 * interval, a chance roll and a nearby-node cap. It then tries up to ten random positions, using
 * findSpot or findCaveSpot to pick a block and rollAspects or rollCaveAspects to build the
 * aspect-to-amount map, which the tier roll then scales. randomAspects uses the same PRIMALS list
 * and merge scheme, but draws from the loaded aspect definitions instead of the terrain.
 */
package com.zalrenix.arkanum.event;

import com.zalrenix.arkanum.Config;
import com.zalrenix.arkanum.data.DefinitionStore;
import com.zalrenix.arkanum.entity.ArcaneNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Spawnt periodisch ArcaneNodes in der Naehe der Spieler in passender Terrain-Lage. */
@Mod.EventBusSubscriber(modid = "arkanum")
public class NodeSpawner {

    /**
     * Eight base aspect ids, used as a fallback and as random extra picks by every aspect roller
     * below.
     */
    private static final String[] PRIMALS = {"feuer", "wasser", "erde", "luft", "ordnung", "chaos", "licht", "dunkelheit"};

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase continues, so the rest runs at most once per player tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player) || player.m_5833_()) return;
        if (!Config.NODES_ENABLED.get()) return;
        int interval = Config.NODE_SPAWN_INTERVAL.get();
        // Spawning is only considered when this sum is a multiple of NODE_SPAWN_INTERVAL; with an
        // interval of 200, one in every 200 consecutive sums passes.
        if (((player.f_19797_ + player.m_19879_()) % interval) != 0) return;

        ServerLevel level = player.m_284548_();
        RandomSource rnd = player.m_217043_();
        // The attempt goes on only if the random draw does not exceed NODE_SPAWN_CHANCE.
        if (rnd.m_188500_() > Config.NODE_SPAWN_CHANCE.get()) return;

        // Obergrenze in der Naehe
        int nearby = level.m_45976_(ArcaneNode.class,
                new AABB(player.m_20183_()).m_82400_(96.0)).size();
        // Counts nodes in a box grown by 96 around the player's block and stops once the
        // configured cap is reached.
        if (nearby >= Config.NODE_MAX_NEAR_PLAYER.get()) return;

        // Cave placement is chosen only when the level flag tested in findSpot is false and a
        // second draw falls below NODE_CAVE_CHANCE.
        boolean underground = !level.m_6042_().f_63856_() && rnd.m_188500_() < Config.NODE_CAVE_CHANCE.get();
        int minDist = Config.NODE_MIN_DISTANCE.get();

        // Up to ten candidate columns are tried; the first one that yields a spot spawns a node
        // and returns, and failed attempts just move on to the next angle.
        for (int attempt = 0; attempt < 10; attempt++) {
            double angle = rnd.m_188500_() * Math.PI * 2;
            // The column lies in a ring whose distance is 20 plus 40 times the draw, in a random
            // direction; the coordinates are truncated to int.
            double dist = 20 + rnd.m_188500_() * 40;
            int x = (int) (player.m_20185_() + Math.cos(angle) * dist);
            int z = (int) (player.m_20189_() + Math.sin(angle) * dist);

            BlockPos spot = underground ? findCaveSpot(level, x, z, player, rnd) : findSpot(level, x, z, player, rnd);
            if (spot == null) continue;
            // The query box is only a prefilter; a node blocks the spot when its squared distance
            // to the block centre is below minDist squared, so minDist 16 compares against 256,
            // and minDist 0 skips the check.
            if (minDist > 0 && !level.m_6443_(ArcaneNode.class, new AABB(spot).m_82400_(minDist),
                    n -> n.m_20275_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5) < (double) minDist * minDist).isEmpty()) {
                continue; // zu nah an einem bestehenden Node
            }

            Map<String, Integer> aspects = underground ? rollCaveAspects(level, spot, rnd) : rollAspects(level, spot, rnd);
            // The first draw below 0.15 gives tier 2; otherwise a second, fresh draw below 0.3
            // gives tier 0, and everything else is tier 1.
            int tier = rnd.m_188501_() < 0.15F ? 2 : rnd.m_188501_() < 0.3F ? 0 : 1;
            // Hoehere Tiers sind ergiebiger
            if (tier == 2) aspects.replaceAll((k, v) -> v * 2);
            // Tier 0 halves each amount with a floor of 2, so 9 becomes 4 and 3 becomes 2; tier 2
            // doubles, so 9 becomes 18.
            if (tier == 0) aspects.replaceAll((k, v) -> Math.max(2, v / 2));

            // The node is centred on the block horizontally and raised 0.2 above its base.
            level.m_7967_(ArcaneNode.create(level, spot.m_123341_() + 0.5, spot.m_123342_() + 0.2,
                    spot.m_123343_() + 0.5, aspects, tier));
            return;
        }
    }

    /** Findet eine Spawn-Position: frei und mit festem Boden darunter. */
    private static BlockPos findSpot(ServerLevel level, int x, int z, ServerPlayer player, RandomSource rnd) {
        if (!level.m_46805_(new BlockPos(x, 0, z))) return null;
        if (level.m_6042_().f_63856_()) {
            // Dimension mit Decke: freier Hohlraum mit Luft ueber Kopf
            int startY = (int) player.m_20186_() + rnd.m_188503_(17) - 8;
            for (int y = 0; y < 24; y++) {
                BlockPos p = new BlockPos(x, startY - y, z);
                // A match needs p and the block above it to pass the check while the block two
                // below fails; the position one above p is returned.
                if (level.m_46859_(p) && level.m_46859_(p.m_7494_()) && !level.m_46859_(p.m_6625_(2))) {
                    return p.m_7494_();
                }
            }
            return null;
        }
        int topY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
        // Columns whose heightmap value sits at most one above the level's lower bound are
        // rejected.
        if (topY <= level.m_141937_() + 1) return null; // kein Terrain -> nichts spawnen
        // The spot floats 2 plus a random offset above the heightmap top, and it is kept only if
        // it passes the same check.
        BlockPos spot = new BlockPos(x, topY + 2 + rnd.m_188503_(8), z);
        return level.m_46859_(spot) ? spot : null;
    }

    /** Findet eine Spawn-Position unterirdisch: Hohlraum in fester Umgebung, bevorzugt Player-Hoehe. */
    private static BlockPos findCaveSpot(ServerLevel level, int x, int z, ServerPlayer player, RandomSource rnd) {
        if (!level.m_46805_(new BlockPos(x, 0, z))) return null;
        int surfaceY = level.m_6924_(Heightmap.Types.OCEAN_FLOOR, x, z);
        int minY = level.m_141937_() + 6;
        // Searching is confined to between 6 above the lower bound and 8 below the OCEAN_FLOOR
        // height.
        int maxY = surfaceY - 8; // mindestens 8 Bloecke unter Oberflaeche
        if (maxY <= minY) return null;

        // Erst auf Player-Hoehe suchen, sonst zufaellig
        boolean playerUnderground = !level.m_45527_(player.m_20183_());
        // The player's height, jittered by a random amount minus 12, is used as the target and
        // clamped into range; otherwise a random height within the range is picked.
        int target = playerUnderground
                ? Math.max(minY, Math.min(maxY, (int) player.m_20186_() + rnd.m_188503_(25) - 12))
                : minY + rnd.m_188503_(maxY - minY);

        for (int off = 0; off < 40; off++) {
            // Offsets alternate around the target, with off 0,1,2,3,4 mapping to +0,-1,+1,-2,+2,
            // covering target-20 through target+19.
            int y = target + (off % 2 == 0 ? off / 2 : -(off / 2 + 1));
            if (y < minY || y > maxY) continue;
            BlockPos p = new BlockPos(x, y, z);
            if (!level.m_8055_(p).m_60795_() || !level.m_8055_(p.m_7494_()).m_60795_()) continue;
            if (level.m_45527_(p)) continue; // genau unter Oberflaeche = Loch, kein Hohlraum
            if (!level.m_6425_(p).m_76178_()) continue;
            // Innerhalb von 1-5 Bloecken darunter ein solider Block
            for (int d = 1; d <= 5; d++) {
                if (level.m_8055_(p.m_6625_(d)).m_60804_(level, p.m_6625_(d))) {
                    // A solid block found at depth d greater than 2 lowers the result by d-2; with
                    // d=5 the spot sits 3 lower, two above that block.
                    return d > 2 ? p.m_6625_(d - 2) : p; // zum Boden absenken (max. 2 Bloecke darueber)
                }
            }
        }
        return null;
    }

    /** Erdquelle unter Tage: ueberwiegend steinig-metallische Aspekte. */
    private static Map<String, Integer> rollCaveAspects(ServerLevel level, BlockPos pos, RandomSource rnd) {
        List<String> pool = new ArrayList<>(List.of("erde", "dunkelheit", "kristall", "metall", "ordnung"));
        // Duplicate entries weight the pool: below y=0, kristall and dunkelheit appear twice, and
        // above it erde does.
        if (pos.m_123342_() < 0) pool.addAll(List.of("feuer", "kristall", "dunkelheit", "tod")); // Tiefe
        else pool.addAll(List.of("wasser", "erde", "leben"));

        Map<String, Integer> aspects = new LinkedHashMap<>();
        // Draws 2 plus a random count, and merge sums repeated picks, so the map can have fewer
        // keys than draws.
        int count = 2 + rnd.m_188503_(3);
        for (int i = 0; i < count; i++) {
            String a = rnd.m_188501_() < 0.8f ? pool.get(rnd.m_188503_(pool.size()))
                    : PRIMALS[rnd.m_188503_(PRIMALS.length)];
            aspects.merge(a, 8 + rnd.m_188503_(22), Integer::sum);
        }
        // Nur selten ein Hauch Magie aus dem Untergrund
        if (rnd.m_188501_() < 0.25f) aspects.merge("magie", 5 + rnd.m_188503_(10), Integer::sum);
        return aspects;
    }

    /** Zufaellige Aspekt-Quelle auf Basis der geladenen Aspekt-Definitionen. */
    public static Map<String, Integer> randomAspects(RandomSource rnd) {
        // When no definitions are loaded, the known list falls back to PRIMALS.
        List<String> known = new ArrayList<>(DefinitionStore.SERVER.aspects.keySet());
        if (known.isEmpty()) known.addAll(List.of(PRIMALS));
        Map<String, Integer> a = new LinkedHashMap<>();
        int count = 2 + rnd.m_188503_(3);
        for (int i = 0; i < count; i++) {
            // Half of the draws take a primal and the rest a loaded definition, with amounts of 10
            // plus a random value.
            String asp = rnd.m_188501_() < 0.5f ? PRIMALS[rnd.m_188503_(PRIMALS.length)]
                    : known.get(rnd.m_188503_(known.size()));
            a.merge(asp, 10 + rnd.m_188503_(24), Integer::sum);
        }
        return a;
    }

    /** Aspekt-Quelle passend zu Biom, Dimension und Tageszeit. */
    private static Map<String, Integer> rollAspects(ServerLevel level, BlockPos pos, RandomSource rnd) {
        Holder<Biome> biome = level.m_204166_(pos);
        List<String> pool = new ArrayList<>();
        // Two specific dimensions get fixed pools; every other dimension builds its pool from
        // biome tags plus a time-of-day pair.
        if (level.m_46472_() == Level.f_46429_) pool.addAll(List.of("feuer", "chaos", "tod", "seele"));
        else if (level.m_46472_() == Level.f_46430_) pool.addAll(List.of("void", "raum", "dunkelheit", "astral"));
        else {
            // Tags are checked independently, so a biome with several tags gets a larger pool,
            // with repeated ids weighted higher.
            if (biome.m_203656_(BiomeTags.f_207603_) || biome.m_203656_(BiomeTags.f_207605_) || biome.m_203656_(BiomeTags.f_207604_))
                pool.addAll(List.of("wasser", "leben"));
            if (biome.m_203656_(BiomeTags.f_207611_) || biome.m_203656_(BiomeTags.f_207610_) || biome.m_203656_(BiomeTags.f_207609_))
                pool.addAll(List.of("pflanze", "leben", "erde"));
            if (biome.m_203656_(BiomeTags.f_207606_) || biome.m_203656_(BiomeTags.f_207608_))
                pool.addAll(List.of("luft", "erde", "kristall"));
            if (biome.m_203656_(Tags.Biomes.IS_DESERT) || biome.m_203656_(BiomeTags.f_207607_))
                pool.addAll(List.of("feuer", "erde", "licht"));
            if (biome.m_203656_(Tags.Biomes.IS_SNOWY)) pool.addAll(List.of("eis", "wasser", "ordnung"));
            if (biome.m_203656_(Tags.Biomes.IS_SWAMP)) pool.addAll(List.of("wasser", "tod", "pflanze"));
            if (biome.m_203656_(Tags.Biomes.IS_PLAINS)) pool.addAll(List.of("luft", "leben", "tier"));
            if (level.m_46462_()) pool.addAll(List.of("dunkelheit", "geist"));
            else pool.add("licht");
        }

        Map<String, Integer> aspects = new LinkedHashMap<>();
        int count = 2 + rnd.m_188503_(3);
        for (int i = 0; i < count; i++) {
            // Each draw takes from the pool with a 0.75 threshold and otherwise from PRIMALS,
            // which is also the path for an empty pool.
            String a = (!pool.isEmpty() && rnd.m_188501_() < 0.75f)
                    ? pool.get(rnd.m_188503_(pool.size()))
                    : PRIMALS[rnd.m_188503_(PRIMALS.length)];
            aspects.merge(a, 8 + rnd.m_188503_(22), Integer::sum);
        }
        // Gelegentlich ein Hauch Magie in jeder Quelle
        if (rnd.m_188501_() < 0.2f) aspects.merge("magie", 5 + rnd.m_188503_(10), Integer::sum);
        return aspects;
    }
}
