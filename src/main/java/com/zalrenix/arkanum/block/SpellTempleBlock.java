/*
 * A stateless block with a fixed three-tier shape whose click handler and particle effect decide
 * everything from the hand, the main-hand item and which side is running. Opening the screen
 * happens on the client through ClientHooks, while the hint message comes from the server.
 */
package com.zalrenix.arkanum.block;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.client.ClientHooks;
import com.zalrenix.arkanum.item.WandItem;

import net.minecraft.ChatFormatting;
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

/**
 * Tempel — ein Rechtsklick mit dem Stab in der Haupthand öffnet die Tempel-Oberfläche.
 * Ohne Stab erscheint nur ein Hinweis.
 */
public class SpellTempleBlock extends Block {
    /**
     * The tiers are a base 1 to 15 wide from height 0 to 3, a column 3 to 13 wide up to height 10,
     * and a top plate 1 to 15 wide from 10 to 13.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(1, 0, 1, 15, 3, 15),
            Block.m_49796_(3, 3, 3, 13, 10, 13),
            Block.m_49796_(1, 10, 1, 15, 13, 15));

    public SpellTempleBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // Off-hand calls return PASS; only the main-hand item is tested, so a wand held only in
        // the off hand still leads to the hint.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (!(player.m_21205_().m_41720_() instanceof WandItem)) {
            // The message is sent only on the server so it appears once, while both sides still
            // return the same side-based result.
            if (!level.f_46443_) {
                player.m_5661_(ModLang.tr("msg.temple.hold_wand")
                        .m_130940_(ChatFormatting.GRAY), true);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        // With a wand the server does nothing further; the screen opens only on the client at this
        // block's position.
        if (level.f_46443_) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHooks.openTemple(pos));
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Two particles per call, spread around the centre with a factor of 2.0, starting 1.6
        // above the base plus a random amount, with -0.6 as their y argument.
        for (int i = 0; i < 2; i++) {
            level.m_7106_(ParticleTypes.f_123809_,
                    pos.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 2.0,
                    pos.m_123342_() + 1.6 + random.m_188500_(),
                    pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 2.0,
                    0, -0.6, 0);
        }
        // A gated extra particle of a second type, placed at the centre 1.1 above the base.
        if (random.m_188503_(4) == 0) {
            level.m_7106_(ParticleTypes.f_123810_,
                    pos.m_123341_() + 0.5, pos.m_123342_() + 1.1, pos.m_123343_() + 0.5, 0, 0.02, 0);
        }
    }
}
