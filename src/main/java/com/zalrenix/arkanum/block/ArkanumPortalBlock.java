package com.zalrenix.arkanum.block;

import com.zalrenix.arkanum.world.ArkanumDimension;
import com.zalrenix.arkanum.world.ArkanumPortalShape;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The plane filling the inside of a built portal. Entities pass straight through it; a player is
 * transported only after standing inside it for {@link #TRAVEL_TICKS} consecutive ticks.
 */
public class ArkanumPortalBlock extends Block {
    /**
     * The outline is 14 pixels tall, not a full cube.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(0, 0, 0, 16, 14, 16);
    /** Ticks a player must stand in the portal before travelling. */
    public static final int TRAVEL_TICKS = 40;

    /** Per-player: {last tick in contact, standing-contact tick count}. */
    private static final Map<UUID, long[]> STANDING = new HashMap<>();

    public static void forget(UUID id) {
        STANDING.remove(id);
    }

    public ArkanumPortalBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return Shapes.m_83040_(); // entities pass straight through
    }

    @Override
    public boolean m_6104_(BlockState state, BlockState adjacent, Direction dir) {
        // neighbouring portal planes hide their shared faces
        return adjacent.m_60713_(this) || super.m_6104_(state, adjacent, dir);
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Only server-side players are counted.
        if (level.f_46443_ || !(entity instanceof ServerPlayer player)) {
            return; // items, arrows, mobs: no travel, no interference
        }
        long now = level.m_46467_();
        // A new entry starts at {now, 0} and returns below on the same tick. Counting therefore
        // starts on the next tick: with first contact at tick 100, the count reaches 1 at 101 and
        // 40 at 140.
        long[] st = STANDING.computeIfAbsent(player.m_20148_(), k -> new long[] {now, 0});
        if (st[0] == now) {
            return; // several portal blocks can be touched in the same tick: count the player once
        }
        boolean consecutive = st[0] == now - 1;
        // Any gap of a tick or more restarts the count at 1 instead of continuing it.
        st[1] = consecutive ? st[1] + 1 : 1;
        st[0] = now;
        // Applied once per stay, on the first counted tick. It lasts 80 ticks, twice TRAVEL_TICKS,
        // with amplifier 0 and no ambient or visible flags.
        if (st[1] == 1 && !player.m_20092_()) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 80, 0, false, false));
        }
        if (st[1] >= TRAVEL_TICKS) {
            // The count is reset before travelling, so a player still in contact must wait the
            // full TRAVEL_TICKS again.
            st[1] = 0;
            ArkanumDimension.travel(player);
        }
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction dir, BlockState neighbor,
                                  LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // stays only while resting on a solid, dry block and framed at the sides
        boolean ok = dir == Direction.DOWN ? (!neighbor.m_60795_() && neighbor.m_60819_().m_76178_())
            : dir == Direction.UP ? true
            : neighbor.m_60713_(this) || ArkanumPortalShape.isGround(level, neighborPos);
        // On failure this block becomes the default state of Blocks.f_49990_.
        return ok ? state : Blocks.f_49990_.m_49966_();
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource r) {
        if (r.m_188503_(3) == 0) {
            level.m_7106_(ParticleTypes.f_123810_,
                pos.m_123341_() + r.m_188500_(), pos.m_123342_() + 0.95, pos.m_123343_() + r.m_188500_(),
                0, 0.02 + r.m_188500_() * 0.03, 0);
        }
        if (r.m_188503_(2) == 0) {
            level.m_7106_(ParticleTypes.f_123789_,
                pos.m_123341_() + r.m_188500_(), pos.m_123342_() + 0.9, pos.m_123343_() + r.m_188500_(), 0, 0.05, 0);
        }
    }

    @Override
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        return ItemStack.f_41583_; // nothing to pick
    }

    @Override
    public boolean m_5946_(BlockState state, Fluid fluid) {
        return false;
    }
}
