/*
 * Defines a horizontally facing block whose contents live in a GolemChestBlockEntity. The block
 * creates that entity for each placed block and supplies a ticker that runs clientTick or
 * serverTick depending on level.f_46443_. When it is used on the side where f_46443_ is false, it
 * hands the block entity to the player. It drops the contents when a different block replaces it.
 * FACING is the only state property; it defaults to NORTH and is set on placement from the
 * context.
 */
package com.zalrenix.arkanum.block;

import com.zalrenix.arkanum.blockentity.GolemChestBlockEntity;
import com.zalrenix.arkanum.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/** Golem-Truhe: die Heimat des Sortier-Golems, eine Truhe mit 27 Plätzen und Deckel-Animation. */
public class GolemChestBlock extends BaseEntityBlock {
    /**
     * Reuses the property of HorizontalDirectionalBlock, so FACING can take only the four
     * horizontal directions.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public GolemChestBlock(BlockBehaviour.Properties props) {
        super(props);
        // Sets NORTH as the default FACING, which applies wherever a state is made without the
        // placement override.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Nullable @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // The lid faces the player who places it.
        return m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED; // drawn by GolemChestRenderer
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new GolemChestBlockEntity(pos, state);
    }

    @Nullable @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Both branches pass the registered GOLEM_CHEST type and the requested type to m_152132_;
        // the only difference is clientTick versus serverTick, chosen by level.f_46443_.
        return level.f_46443_
                ? m_152132_(type, ModBlockEntities.GOLEM_CHEST.get(), GolemChestBlockEntity::clientTick)
                : m_152132_(type, ModBlockEntities.GOLEM_CHEST.get(), GolemChestBlockEntity::serverTick);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // Acts only where level.f_46443_ is false and only if the block entity at pos is a
        // GolemChestBlockEntity; otherwise the click changes nothing on this side.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof GolemChestBlockEntity be) {
            player.m_5893_(be);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Contents drop only when the block itself goes, not on a change of FACING.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof GolemChestBlockEntity be) {
            Containers.m_19002_(level, pos, be);
        }
        // The super call runs on every path after any drop, so removal proceeds the same way
        // whether or not contents dropped.
        super.m_6810_(state, level, pos, newState, moving);
    }
}
