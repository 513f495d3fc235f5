/*
 * Ties the arcane orb's block to its registered block entity type; this block entity has no
 * fields, ticking or saved data of its own.
 */
package com.zalrenix.arkanum.blockentity;

import com.zalrenix.arkanum.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ArcaneOrbBlockEntity extends BlockEntity {

    public ArcaneOrbBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ARCANE_ORB.get(), pos, state);
    }
}
