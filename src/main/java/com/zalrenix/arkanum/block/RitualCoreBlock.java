/*
 * Defines a ritual pedestal backed by a RitualCoreBlockEntity that holds one reagent item. On the
 * server, a right-click with a WandItem is passed to the entity's tryStart. Otherwise, while the
 * entity is not active, a click stores one item from the hand or gives the stored item back. Only
 * the server gets a ticker, which runs the entity's serverTick. When the block is replaced by a
 * different block, the stored item is dropped before the default removal runs.
 */
package com.zalrenix.arkanum.block;

import com.zalrenix.arkanum.blockentity.RitualCoreBlockEntity;
import com.zalrenix.arkanum.item.WandItem;
import com.zalrenix.arkanum.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/** Pulpito del Rituale. Reagente sul pulpito + bacchetta = avvio rituale. */
public class RitualCoreBlock extends BaseEntityBlock {
    /**
     * Three stacked boxes in sixteenths: a full-width base 3 high, a narrower column up to 8, and
     * a top plate from 8 to 10.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(0, 0, 0, 16, 3, 16),
            Block.m_49796_(3, 3, 3, 13, 8, 13),
            Block.m_49796_(1, 8, 1, 15, 10, 15));

    public RitualCoreBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // BaseEntityBlock renders nothing by default, so the block model is requested here.
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Nullable @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new RitualCoreBlockEntity(pos, state);
    }

    @Nullable @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker. On the server a ticker is returned only when the requested type
        // is RITUAL_CORE, and each tick calls the entity's static serverTick.
        return level.f_46443_ ? null
                : m_152132_(type, ModBlockEntities.RITUAL_CORE.get(),
                        (lvl, pos, st, be) -> RitualCoreBlockEntity.serverTick(lvl, pos, st, be));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // Without the expected block entity the click passes on; the client then returns success
        // early, so every item change happens on the server.
        if (!(level.m_7702_(pos) instanceof RitualCoreBlockEntity be)) return InteractionResult.PASS;
        if (level.f_46443_) return InteractionResult.SUCCESS;

        ItemStack held = player.m_21120_(hand);
        if (held.m_41720_() instanceof WandItem) {
            // The cast relies on this line running only on the server, after the client return
            // above.
            be.tryStart((ServerPlayer) player, held);
            return InteractionResult.CONSUME;
        }
        // While active, clicks without a wand are absorbed, so the stored reagent cannot change.
        if (be.isActive()) return InteractionResult.CONSUME;

        // deposita / preleva il reagente
        if (be.getItem().m_41619_() && !held.m_41619_()) {
            // Splitting off one item lowers the held stack by one: a hand holding 16 keeps 15 and
            // the pedestal gets 1.
            be.setItem(held.m_41620_(1));
            level.m_5594_(null, pos, SoundEvents.f_12013_, SoundSource.BLOCKS, 1f, 0.9f);
        } else if (!be.getItem().m_41619_()) {
            // A stored item is taken back even if the hand holds something. The slot is cleared
            // first, and whatever the inventory does not accept is dropped by the player.
            ItemStack out = be.getItem();
            be.setItem(ItemStack.f_41583_);
            if (!player.m_150109_().m_36054_(out)) player.m_36176_(out, false);
            level.m_5594_(null, pos, SoundEvents.f_12016_, SoundSource.BLOCKS, 1f, 0.9f);
        }
        // An empty slot with an empty hand also ends here, with nothing changed.
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Runs only when the block itself changes, not on a state change of the same block; the
        // item is read before super, which removes the block entity.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof RitualCoreBlockEntity be
                && !be.getItem().m_41619_()) {
            Containers.m_18992_(level, pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, be.getItem());
        }
        super.m_6810_(state, level, pos, newState, moving);
    }

    /** Scintille ambientali in cerchio sul pulpito. */
    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Each call has a 1-in-3 chance. The angle is uniform over a full turn, so each spark
        // lands on a circle of radius 0.45 around the centre at height 0.65.
        if (random.m_188503_(3) == 0) {
            double a = random.m_188500_() * Math.PI * 2;
            level.m_7106_(ParticleTypes.f_123745_,
                    pos.m_123341_() + 0.5 + Math.cos(a) * 0.45, pos.m_123342_() + 0.65,
                    pos.m_123343_() + 0.5 + Math.sin(a) * 0.45, 0, 0.01, 0);
        }
    }
}
