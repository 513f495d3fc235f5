/*
 * Defines a decorative block with a stepped shape. A main-hand click opens a client screen for its
 * position, and its client animation circles two particles around it. It has no block entity and
 * no extra state, so every method works only from the position, the hand and the level time.
 */
package com.zalrenix.arkanum.block;

import com.zalrenix.arkanum.client.ClientHooks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/** Tempio del Rituale — apre la schermata del tempio. */
public class RitualTempleBlock extends Block {
    /**
     * Four boxes in sixteenths; the last is a spire from 12 to 18, so the outline reaches above
     * the top of the block cell.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(0, 0, 0, 16, 3, 16),
            Block.m_49796_(2, 3, 2, 14, 10, 14),
            Block.m_49796_(1, 10, 1, 15, 12, 15),
            Block.m_49796_(6, 12, 6, 10, 18, 10));

    public RitualTempleBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    /** Apre la schermata del tempio lato client, solo con la mano principale. */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Off-hand clicks pass, so one click opens the screen at most once.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (level.f_46443_) {
            // The screen receives the block position; the server does nothing beyond returning a
            // result.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientHooks.openRitualTemple(pos));
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // due particelle opposte che ruotano attorno al blocco
        double base = (level.m_46467_() % 80L) / 80.0 * Math.PI * 2;
        // Level time sets the base angle, one full turn every 80 ticks. Example: at time 20 the
        // base is 20/80 of 2π, which is π/2, so the first particle sits 0.55 toward +z from the
        // centre and the second, offset by π, sits 0.55 toward −z.
        for (int i = 0; i < 2; i++) {
            double a = base + i * Math.PI;
            level.m_7106_(ParticleTypes.f_123771_,
                    pos.m_123341_() + 0.5 + Math.cos(a) * 0.55, pos.m_123342_() + 1.0,
                    pos.m_123343_() + 0.5 + Math.sin(a) * 0.55, 0, 0.02, 0);
        }
        // A 1-in-3 chance adds one more particle straight above the centre, at height 1.2.
        if (random.m_188503_(3) == 0) {
            level.m_7106_(ParticleTypes.f_123810_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2,
                    pos.m_123343_() + 0.5, 0, 0.03, 0);
        }
    }
}
