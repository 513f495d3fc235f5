/*
 * Checks that the arkanum_structures feature builds each structure kind at the anchor
 * ArkanumStructures reports. The rune compass must report the distance to that same anchor. around
 * and seals gather block entities and guardian seals over a square of chunks around an anchor, and
 * the assertions compare loot tables, spawners and seal counts for each kind. Bone temples span
 * several chunks, so they get their own test. A last test checks that anchors stay out of a zone
 * around the origin and that a chunk with no kind stays empty.
 */
package com.zalrenix.arkanum.world;

import static org.junit.jupiter.api.Assertions.*;

import com.zalrenix.arkanum.block.GuardianSealBlock;
import com.zalrenix.arkanum.registry.ModBlocks;
import com.zalrenix.arkanum.registry.ModItems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;
import net.minecraft.client.main.Game;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The arkanum_structures feature builds each kind at its anchor; the rune compass finds them. */
class StructuresTest {
    static final ResourceLocation FEATURE = new ResourceLocation("arkanum", "arkanum_structures");
    @TempDir Path dir;

    /**
     * Collects the block entities of the (2r + 1) by (2r + 1) chunks centred on cp; with r = 1
     * that is 9 chunks.
     */
    static List<BlockEntity> around(ServerLevel level, ChunkPos cp, int r) {
        List<BlockEntity> out = new ArrayList<>();
        for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) out.addAll(level.blockEntitiesIn(cp.f_45578_ + dx, cp.f_45579_ + dz).values());
        return out;
    }

    static List<BlockPos> seals(ServerLevel level, ChunkPos cp, int r, int y0, int y1) {
        List<BlockPos> out = new ArrayList<>();
        // Shifting left by 4 turns chunk coordinates into block coordinates, at 16 blocks per
        // chunk. With cp.x = 2 and r = 1, x runs from 16 to 63. y runs from y0 up to, but not
        // including, y1.
        for (int x = (cp.f_45578_ - r) << 4; x < (cp.f_45578_ + r + 1) << 4; x++)
            for (int z = (cp.f_45579_ - r) << 4; z < (cp.f_45579_ + r + 1) << 4; z++)
                for (int y = y0; y < y1; y++) if (level.m_8055_(new BlockPos(x, y, z)).m_60713_(ModBlocks.GUARDIAN_SEAL.get())) out.add(new BlockPos(x, y, z));
        return out;
    }

    @Test
    void featureBuildsEachKindWhereTheCompassPoints() {
        Game game = Main.boot(dir);
        ServerLevel ark = game.level(ArkanumDimension.ARKANUM);
        ServerPlayer p = game.player();
        // Moves the player into the Arkanum at (0.5, 120, 0.5), since the compass only works
        // there.
        p.m_8999_(ark, 0.5, 120, 0.5, 0, 0);
        ItemStack compass = new ItemStack(ModItems.RUNE_COMPASS.get());
        p.m_21008_(InteractionHand.MAIN_HAND, compass);
        for (ArkanumStructures.Kind kind : ArkanumStructures.Kind.values()) {
            // The bone temple is skipped because it spans several chunks;
            // boneTempleIsBuiltAcrossItsChunksWithSealAndChests covers it.
            if (kind == ArkanumStructures.Kind.BONE_TEMPLE) continue;
            // Points the compass at this kind by writing the kind's id into the stack's Target
            // tag.
            compass.m_41784_().m_128359_("Target", kind.id);
            game.tick(21);
            game.useItem(InteractionHand.MAIN_HAND);
            String said = game.told().get(game.told().size() - 1);
            BlockPos anchor = ArkanumStructures.nearest(ark, ark.m_7328_(), kind, p.m_20183_(), 6);
            assertNotNull(anchor, kind.id);
            // Computes the horizontal distance from the anchor block's centre to the player, cut
            // down to an int. The compass message must contain exactly that number.
            int dist = (int) Math.sqrt(Math.pow(anchor.m_123341_() + 0.5 - p.m_20185_(), 2) + Math.pow(anchor.m_123343_() + 0.5 - p.m_20189_(), 2));
            assertTrue(said.matches("\\[action bar\\] .+: " + dist + " blocks .+"), said);

            ChunkPos cp = new ChunkPos(anchor);
            assertTrue(game.placeFeature(ark, FEATURE, cp), kind.id);
            // Stone circles and broken towers use the shared wanderer_cache loot table; every
            // other kind uses a table named after its own id.
            String table = switch (kind) {
                case STONE_CIRCLE, BROKEN_TOWER -> "wanderer_cache";
                default -> kind.id;
            };
            List<BlockEntity> bes = around(ark, cp, 1);
            assertTrue(bes.stream().anyMatch(be -> be instanceof RandomizableContainerBlockEntity c
                    && new ResourceLocation("arkanum", "chests/" + table).equals(c.getLootTable())), kind.id + " chest");
            if (kind == ArkanumStructures.Kind.ABANDONED_CAMP) {   // the camp's barrel, opened by the player, holds its cache
                // Using the first barrel found fills it and clears its loot table. At least 2 of
                // its 27 slots must then hold one of the three cache items.
                BarrelBlockEntity barrel = (BarrelBlockEntity) bes.stream().filter(be -> be instanceof BarrelBlockEntity).findFirst().orElseThrow();
                game.useItemOn(barrel.m_58899_(), Direction.UP, InteractionHand.MAIN_HAND);
                assertNull(barrel.getLootTable(), "opened");
                List<Item> cache = List.of(ModItems.MANA_POTION_SMALL.get(), ModItems.ARCANE_DUST.get(), ModItems.BROOM_OIL.get());
                assertTrue(IntStream.range(0, 27).filter(i -> cache.contains(barrel.m_8020_(i).m_41720_())).count() >= 2);
            }
            // Only the four listed kinds may have a spawner with an entity type set, and each of
            // them must have one.
            boolean spawner = bes.stream().anyMatch(be -> be instanceof SpawnerBlockEntity s && s.getEntityType() != null);
            assertEquals(List.of(ArkanumStructures.Kind.ARCANE_RUIN, ArkanumStructures.Kind.ELEMENTAL_SHRINE, ArkanumStructures.Kind.RUNE_TOWER,
                    ArkanumStructures.Kind.CRYSTAL_HOARD).contains(kind), spawner, kind.id + " spawner");
            List<BlockPos> seals = seals(ark, cp, 1, 60, 200);
            // Boss kinds have exactly one guardian seal between y 60 and 199, other kinds have
            // none, and each seal must have a block tick pending.
            assertEquals(kind.hasBoss ? 1 : 0, seals.size(), kind.id + " seals");
            for (BlockPos s : seals) assertTrue(ark.m_183326_().m_183582_(s, ModBlocks.GUARDIAN_SEAL.get()), "seal tick pending");
        }
    }

    @Test
    void boneTempleIsBuiltAcrossItsChunksWithSealAndChests() {
        Game game = Main.boot(dir);
        ServerLevel ark = game.level(ArkanumDimension.ARKANUM);
        // Looks for the nearest bone temple within a search radius of 3 from the origin.
        BlockPos anchor = ArkanumStructures.nearest(ark, ark.m_7328_(), ArkanumStructures.Kind.BONE_TEMPLE, BlockPos.f_121853_, 3);
        ChunkPos a = new ChunkPos(anchor);
        // Places the feature in the 5 by 5 chunks around the anchor chunk, because the temple
        // crosses chunk borders. Each placement's result is ignored.
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) game.placeFeature(ark, FEATURE, new ChunkPos(a.f_45578_ + dx, a.f_45579_ + dz));
        BlockPos c = BoneTemple.center(ark.m_7328_(), a);
        // The seal at BoneTemple.center names the bone wyrm as its boss and has a tick pending; at
        // least two bone_temple chests must lie in the same 5 by 5 chunks.
        assertEquals(GuardianSealBlock.Boss.BONE_WYRM, ark.m_8055_(c).m_61143_(GuardianSealBlock.BOSS));
        assertTrue(ark.m_183326_().m_183582_(c, ModBlocks.GUARDIAN_SEAL.get()));
        assertTrue(around(ark, a, 2).stream().filter(be -> be instanceof RandomizableContainerBlockEntity c2
                && new ResourceLocation("arkanum", "chests/bone_temple").equals(c2.getLootTable())).count() >= 2);
    }

    @Test
    void compassOutsideTheArkanumAndSneakUseCyclesTheKind() {
        Game game = Main.boot(dir);
        ServerPlayer p = game.player();
        ItemStack compass = new ItemStack(ModItems.RUNE_COMPASS.get());
        p.m_21008_(InteractionHand.MAIN_HAND, compass);
        game.useItem(InteractionHand.MAIN_HAND);
        // In the overworld, normal use only reports that the compass works only in the Arcanum.
        assertEquals("[action bar] The compass only works in the Arcanum", game.told().get(game.told().size() - 1));
        p.m_20260_(true);
        // Use while sneaking moves the target from its initial kind to CRYSTAL_HOARD and reports
        // the new target.
        game.useItem(InteractionHand.MAIN_HAND);
        assertEquals(ArkanumStructures.Kind.CRYSTAL_HOARD, com.zalrenix.arkanum.item.RuneCompassItem.target(compass));
        assertTrue(game.told().get(game.told().size() - 1).startsWith("[action bar] Target: "));
    }

    @Test
    void noAnchorsAroundSpawnAndAChunkWithoutAKindStaysUntouched() {
        // Checks 40 seeds over chunks -7 to 7 on each axis. No bone temple appears anywhere in
        // that square. No kind appears where both chunk coordinates lie within -3 to 3; chunk (2,
        // 5), for example, may hold a kind, but chunk (2, 3) may not.
        for (long seed = 0; seed < 40; seed++) for (int cx = -7; cx <= 7; cx++) for (int cz = -7; cz <= 7; cz++) {
            ArkanumStructures.Kind k = ArkanumStructures.kindAt(seed, new ChunkPos(cx, cz));
            assertTrue(k == null || (k != ArkanumStructures.Kind.BONE_TEMPLE && (Math.abs(cx) > 3 || Math.abs(cz) > 3)), seed + " " + cx + "," + cz + " " + k);
        }
        Game game = Main.boot(dir);
        ServerLevel ark = game.level(ArkanumDimension.ARKANUM);
        // Chunk (1, 1) lies in that empty zone, so placement reports false. Its blocks 16 to 31 on
        // each axis keep a surface height equal to the level's minimum height, so nothing was
        // built there.
        assertFalse(game.placeFeature(ark, FEATURE, new ChunkPos(1, 1)));
        for (int x = 16; x < 32; x++) for (int z = 16; z < 32; z++) assertEquals(ark.m_141937_(), ark.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE_WG, x, z));
    }
}
