/*
 * Boots one game per test into a JUnit temp directory and checks mod blocks through real placing,
 * breaking and ticking. It covers the magic light a spell leaves and its expiry, that decor blocks
 * and orbs drop exactly themselves, slab merging, the two-part research table, and orb shapes on
 * and off a pedestal. It also checks how far stability crystals reach for the player's decay and
 * for the ritual core's count. floor gives every test the same stone ground at y 63, place goes
 * through the player's item use, and drops collects and removes item entities so each call sees
 * only the newest loot.
 */
package com.zalrenix.arkanum.block;

import static org.junit.jupiter.api.Assertions.*;

import com.zalrenix.arkanum.blockentity.RitualCoreBlockEntity;
import com.zalrenix.arkanum.item.WandItem;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.registry.ModBlocks;
import com.zalrenix.arkanum.registry.ModItems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.client.main.Game;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Magic light, arcane orbs on pedestals, stability crystals, decor blocks. */
class BlocksTest {
    @TempDir Path dir;

    /**
     * Stone at y 63 from x -12 to 40 and z -12 to 12, wide enough for the decor row starting at x
     * -10 and the core test at x 16 to 25.
     */
    static void floor(ServerLevel l) {
        for (int x = -12; x <= 40; x++) for (int z = -12; z <= 12; z++) l.m_7731_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_(), 18);
    }

    /** The player right-clicks the top of {@code on} holding one {@code block} item. */
    static void place(Game g, Supplier<? extends Block> block, BlockPos on) {
        // Putting a fresh single item in the main hand lets callers check that the hand is empty
        // afterwards.
        g.player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(block.get().m_5456_()));
        g.useItemOn(on, Direction.UP, InteractionHand.MAIN_HAND);
    }

    static List<ItemStack> drops(ServerLevel l) {
        List<ItemStack> out = new ArrayList<>();
        // Only live item entities are taken, and each is removed so the next call starts from
        // nothing.
        for (Entity e : l.allEntities()) if (e instanceof ItemEntity i && i.m_6084_()) { out.add(i.m_32055_()); i.m_146870_(); }
        return out;
    }

    @Test
    void magicLightFromTheLightSpellExpiresAfterItsTime() {
        Game g = Main.boot(dir);
        ServerLevel l = g.overworld();
        floor(l);
        // A block at z 3 for the spell to hit. The light is expected one block before it, at z 2.
        l.m_46597_(new BlockPos(0, 65, 3), Blocks.f_50069_.m_49966_());
        g.player().m_7678_(0.5, 64, 0.5, 0, 0);
        ItemStack wand = new ItemStack(ModItems.WAND_ARCHMAGE.get());
        WandItem.setSpells(wand, List.of("irrlicht"));
        WandItem.setMana(wand, 1000);
        g.player().m_21008_(InteractionHand.MAIN_HAND, wand);
        ArcanePlayerData.get(g.player()).orElseThrow().setSpellLevel("irrlicht", 1);
        g.useItem(InteractionHand.MAIN_HAND);
        BlockPos light = new BlockPos(0, 65, 2);
        assertTrue(l.m_8055_(light).m_60713_(ModBlocks.MAGIC_LIGHT.get()));
        // 10 ticks short of LIFETIME the light must still be there. 20 ticks later, 10 past
        // LIFETIME, it must be gone.
        g.tick(MagicLightBlock.LIFETIME - 10);
        assertTrue(l.m_8055_(light).m_60713_(ModBlocks.MAGIC_LIGHT.get()), "still shining");
        g.tick(20);
        assertTrue(l.m_8055_(light).m_60795_(), "expired");
        // The wall is broken and its drops cleared first, so the loot check below sees only the
        // light's.
        g.breakBlock(new BlockPos(0, 65, 3));
        drops(l);
        // A light placed by hand, not by the spell, still breaks to no drops.
        l.m_46597_(light, ModBlocks.MAGIC_LIGHT.get().m_49966_());
        assertTrue(g.breakBlock(light));
        assertTrue(drops(l).isEmpty(), "no loot");
    }

    @Test
    void decorBlocksPlaceAndDropThemselvesAndOrbsSitLowOnPedestals() {
        Game g = Main.boot(dir);
        ServerLevel l = g.overworld();
        floor(l);
        List<Supplier<? extends Block>> decor = new ArrayList<>(List.of(ModBlocks.RUNE_STONE, ModBlocks.RUNE_BRICKS, ModBlocks.RUNE_BRICK_STAIRS,
                ModBlocks.RUNE_BRICK_SLAB, ModBlocks.RUNE_BRICK_WALL, ModBlocks.RUNE_CHISELED, ModBlocks.RUNE_PILLAR, ModBlocks.ASTRAL_BRICKS,
                ModBlocks.ASTRAL_BRICK_STAIRS, ModBlocks.ASTRAL_BRICK_SLAB, ModBlocks.MOON_TILES, ModBlocks.MOON_TILE_SLAB, ModBlocks.STAR_GLASS,
                ModBlocks.VOID_STONE, ModBlocks.ARCANE_LANTERN, ModBlocks.GLOW_CRYSTAL_VIOLET, ModBlocks.GLOW_CRYSTAL_CYAN, ModBlocks.GLOW_CRYSTAL_GOLD,
                ModBlocks.BONE_BRICKS, ModBlocks.BONE_PILLAR, ModBlocks.BLOODSTONE_BRICKS, ModBlocks.SHADOW_STONE, ModBlocks.STARWOOD_PLANKS,
                ModBlocks.MUSHROOM_LAMP, ModBlocks.CRYSTAL_GLASS, ModBlocks.ARCANE_BOOKSHELF, ModBlocks.ORB_PEDESTAL, ModBlocks.ORB_PEDESTAL_DEEPSLATE,
                ModBlocks.STABILITY_CRYSTAL));
        decor.addAll(ModBlocks.ORBS.values());
        int x = -10;
        // Each block gets its own column from x -10 upward. Its item must be used up, and breaking
        // it must give exactly one stack of one of the block's own item.
        for (Supplier<? extends Block> b : decor) {
            BlockPos pos = new BlockPos(x++, 64, 0);
            place(g, b, pos.m_7495_());
            assertTrue(l.m_8055_(pos).m_60713_(b.get()), "placed " + b.get());
            assertTrue(g.player().m_21205_().m_41619_(), "item used");
            assertTrue(g.breakBlock(pos));
            List<ItemStack> d = drops(l);
            assertEquals(1, d.size(), "drops " + b.get());
            assertEquals(b.get().m_5456_(), d.get(0).m_41720_());
            assertEquals(1, d.get(0).m_41613_());
        }
        // two slabs into one block make the double slab, which drops two
        BlockPos slab = new BlockPos(0, 64, 3);
        place(g, ModBlocks.RUNE_BRICK_SLAB, slab.m_7495_());
        // Clicking the top of the first slab puts the second into it, and the space above stays
        // empty.
        place(g, ModBlocks.RUNE_BRICK_SLAB, slab);
        assertTrue(l.m_8055_(slab.m_7494_()).m_60795_(), "the second slab went into the first");
        g.breakBlock(slab);
        // The double slab comes back as one stack of two.
        assertEquals(2, drops(l).get(0).m_41613_());

        // the two-part research table drops one table (its head's), whichever half is broken
        BlockPos table = new BlockPos(8, 64, 8);
        place(g, ModBlocks.RESEARCH_TABLE, table.m_7495_());
        // Breaking at the placed position must clear every block of the 3 by 3 around it at that
        // height. So the second half is removed wherever it went, and still only one table drops.
        assertTrue(g.breakBlock(table));
        List<ItemStack> t = drops(l);
        assertEquals(1, t.size(), t.toString());
        assertEquals(ModBlocks.RESEARCH_TABLE.get().m_5456_(), t.get(0).m_41720_());
        for (BlockPos q : BlockPos.m_121940_(table.m_7918_(-1, 0, -1), table.m_7918_(1, 0, 1))) assertTrue(l.m_8055_(q).m_60795_());

        // an orb on a pedestal sits on the pedestal's top; on the floor it floats in the middle
        BlockPos ped = new BlockPos(2, 64, 5);
        place(g, ModBlocks.ORB_PEDESTAL, ped.m_7495_());
        place(g, ModBlocks.ORBS.get("feuer"), ped);
        place(g, ModBlocks.ORBS.get("wasser"), new BlockPos(4, 63, 5));
        // Lowest y of the shape is 0.0 for the orb on the pedestal and 0.25 for the orb placed on
        // the floor at (4, 64, 5).
        assertEquals(0.0, l.m_8055_(ped.m_7494_()).getShape(l, ped.m_7494_()).m_83215_().f_82289_, 1e-9);
        assertEquals(0.25, l.m_8055_(new BlockPos(4, 64, 5)).getShape(l, new BlockPos(4, 64, 5)).m_83215_().f_82289_, 1e-9);
        // The orb on the pedestal also carries its block entity.
        assertTrue(l.m_7702_(ped.m_7494_()) instanceof com.zalrenix.arkanum.blockentity.ArcaneOrbBlockEntity);
    }

    @Test
    void stabilityCrystalsCountWhereTheirReadersLook() {
        Game g = Main.boot(dir);
        ServerLevel l = g.overworld();
        floor(l);
        ArcanePlayerData d = ArcanePlayerData.get(g.player()).orElseThrow();
        g.player().m_7678_(0.5, 64, 0.5, 0, 0);
        // Each run starts at 80 and lets 40 ticks, two seconds, pass. plain is the loss with no
        // crystal near.
        d.setInstability(80);
        g.tick(40);
        float plain = 80 - d.getInstability();
        assertTrue(plain > 0, "instability decays");
        place(g, ModBlocks.STABILITY_CRYSTAL, new BlockPos(6, 63, 0));   // 6 blocks off: near
        d.setInstability(80);
        g.tick(40);
        // At 0.25 per second, plain would be 0.5 and the case beside the crystal 2.0.
        assertEquals(plain * 4, 80 - d.getInstability(), 1e-3, "four times faster beside a crystal");
        // The first crystal sits at (6, 64, 0), on top of the block it was placed on, so it is
        // broken there.
        g.breakBlock(new BlockPos(6, 64, 0));
        place(g, ModBlocks.STABILITY_CRYSTAL, new BlockPos(7, 63, 0));   // 7 off: too far
        d.setInstability(80);
        g.tick(40);
        assertEquals(plain, 80 - d.getInstability(), 1e-3);

        // the ritual core looks 4 around, one below and two above
        BlockPos core = new BlockPos(20, 64, 0);
        // This crystal is placed through the player, the other three are set straight into the
        // level.
        place(g, ModBlocks.STABILITY_CRYSTAL, new BlockPos(24, 63, 4));
        l.m_46597_(new BlockPos(16, 66, 0), ModBlocks.STABILITY_CRYSTAL.get().m_49966_());
        l.m_46597_(new BlockPos(20, 67, 0), ModBlocks.STABILITY_CRYSTAL.get().m_49966_());
        l.m_46597_(new BlockPos(25, 64, 0), ModBlocks.STABILITY_CRYSTAL.get().m_49966_());
        // Counted from (20, 64, 0) with no core block placed: (24, 64, 4) is 4 out in x and z at
        // the same height, and (16, 66, 0) is 4 out and 2 up, so both count. (20, 67, 0) is 3 up
        // and (25, 64, 0) is 5 out, so neither counts, which gives 2.
        assertEquals(2, RitualCoreBlockEntity.crystals(l, core));
    }
}
