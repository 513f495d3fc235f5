/*
 * Plain block whose m_214162_ hook spawns one particle of type f_123745_ per call above its top
 * face, drifting slowly upward.
 */
package com.zalrenix.arkanum.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Arkaner Brenner; lässt über seiner Oberseite Partikel aufsteigen.
 */
public class ArcaneBurnerBlock extends Block {

    public ArcaneBurnerBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Offsets of 0.3 plus up to 0.4 keep the particle within the middle 0.4 by 0.4 square of
        // the top face, at height 1.0.
        level.m_7106_(ParticleTypes.f_123745_,
                pos.m_123341_() + 0.3 + random.m_188500_() * 0.4, pos.m_123342_() + 1.0,
                pos.m_123343_() + 0.3 + random.m_188500_() * 0.4, 0, 0.01, 0);
    }
}
