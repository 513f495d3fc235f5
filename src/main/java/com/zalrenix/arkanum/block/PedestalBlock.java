package com.zalrenix.arkanum.block;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.blockentity.InfusionAltarBlockEntity;
import com.zalrenix.arkanum.blockentity.PedestalBlockEntity;
import com.zalrenix.arkanum.item.WandItem;
import com.zalrenix.arkanum.registry.ModBlockEntities;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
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

/**
 * Table-height stands. Two kinds share this class:
 *
 * <ul>
 *   <li><b>Pedestal</b> ({@code altar=false}): holds ONE item - right-click to place it, again to take
 *       it back. While a nearby infusion altar locks it, its item can't be taken out.</li>
 *   <li><b>Infusion altar</b> ({@code altar=true}): idle, it holds one item exactly like a pedestal.
 *       Right-click WITH A WAND to start the infusion; it can't be emptied while the infusion runs.</li>
 * </ul>
 */
public class PedestalBlock extends BaseEntityBlock {

    private static final VoxelShape PEDESTAL =
            Shapes.m_83124_(Block.m_49796_(3, 0, 3, 13, 2, 13), Block.m_49796_(5, 2, 5, 11, 11, 11),
                    Block.m_49796_(2, 11, 2, 14, 14, 14));
    private static final VoxelShape ALTAR =
            Shapes.m_83124_(Block.m_49796_(0, 0, 0, 16, 4, 16), Block.m_49796_(2, 4, 2, 14, 10, 14),
                    Block.m_49796_(1, 10, 1, 15, 13, 15));

    private final boolean altar;

    public PedestalBlock(boolean altar, BlockBehaviour.Properties props) {
        super(props);
        this.altar = altar;
    }

    @Override
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level,
                               BlockPos pos, CollisionContext ctx) { return altar ? ALTAR : PEDESTAL; }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // The use handler only acts on a PedestalBlockEntity, so the altar entity must be one too.
        return altar ? new InfusionAltarBlockEntity(pos, state) : new PedestalBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // Only a server-side altar gets a ticker. Plain pedestals and the client get none.
        if (altar && !level.f_46443_) {
            return m_152132_(type, ModBlockEntities.INFUSION_ALTAR.get(),
                    (lvl, pos, st, be) -> InfusionAltarBlockEntity.serverTick(lvl, pos, st, be));
        }
        return null;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit) {
        // This check comes before the client test, so both sides return PASS when the entity is
        // missing.
        if (!(level.m_7702_(pos) instanceof PedestalBlockEntity be)) return InteractionResult.PASS;
        // The client only reports success. All item moves happen on the server.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        ItemStack held = player.m_21120_(hand);

        // Using the WAND on the altar kicks off the infusion ritual.
        if (be instanceof InfusionAltarBlockEntity altarBe) {
            // A wand is never placed on the altar. Every wand click goes to tryStart.
            if (held.m_41720_() instanceof WandItem) {
                altarBe.tryStart((ServerPlayer) player, held);
                return InteractionResult.CONSUME;
            }
            // While the ritual runs the stand is held tight.
            if (altarBe.isActive()) return InteractionResult.CONSUME;
            // Idle, the altar holds its item like a normal pedestal (handled below, no lock check).
        }

        // A locked pedestal (never the altar itself) refuses to give up its item.
        if (!(be instanceof InfusionAltarBlockEntity)
                && (!be.getItem().m_41619_() || held.m_41619_()) && InfusionAltarBlockEntity.lockedByAny(level, pos)) {
            player.m_5661_(ModLang.tr("msg.infusion.locked").m_130940_(ChatFormatting.GRAY), true);
            return InteractionResult.CONSUME;
        }

        if (be.getItem().m_41619_() && !held.m_41619_()) {
            // Only one item is split off, so a held stack of 16 leaves 15 in hand.
            be.setItem(held.m_41620_(1));
            level.m_5594_(null, pos, SoundEvents.f_12013_, SoundSource.BLOCKS, 1f, 1f);
        } else if (!be.getItem().m_41619_()) {
            ItemStack out = be.getItem();
            be.setItem(ItemStack.f_41583_);
            // If the item cannot go into the inventory, it is dropped instead of lost.
            if (!player.m_150109_().m_36054_(out)) player.m_36176_(out, false);
            level.m_5594_(null, pos, SoundEvents.f_12016_, SoundSource.BLOCKS, 1f, 1f);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // The item drops only when the block itself changes, not on a state change. This must run
        // before super, while the block entity still exists.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof PedestalBlockEntity be
                && !be.getItem().m_41619_()) {
            Containers.m_18992_(level, pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5,
                    be.getItem());
        }
        super.m_6810_(state, level, pos, newState, moved);
    }
}
