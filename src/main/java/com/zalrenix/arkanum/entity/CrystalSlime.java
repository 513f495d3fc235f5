package com.zalrenix.arkanum.entity;

import com.zalrenix.arkanum.spell.ParticleHelper;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.level.Level;

/**
 * Crystal Slime — a vanilla Slime whose particles are swapped for crystal-coloured dust.
 */
public class CrystalSlime extends Slime {
    public CrystalSlime(EntityType<? extends CrystalSlime> type, Level level) {
        super(type, level);
    }

    /**
     * Returns dust in colour 0xB57EDC at scale 0.8 in place of the Slime's own particle.
     */
    @Override protected ParticleOptions m_6300_() { return ParticleHelper.dust(0xB57EDC, 0.8f); }
}
