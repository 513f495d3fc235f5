package com.zalrenix.arkanum.block;

import com.zalrenix.arkanum.blockentity.ArcaneOrbBlockEntity;
import com.zalrenix.arkanum.spell.ParticleHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * An orb block bound to an element. It is rendered through its block entity, gives off dust in its
 * element's colour and sits lower when placed on a pedestal.
 */
public class ArcaneOrbBlock extends Block implements EntityBlock {
    /**
     * Shapes are in sixteenths of a block: an 8-pixel cube centred in the block space.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(4, 4, 4, 12, 12, 12);
    /**
     * The same 8-pixel cube dropped onto the block floor, used on a pedestal so the outline
     * follows the lowered model.
     */
    private static final VoxelShape SHAPE_LOW = Block.m_49796_(4, 0, 4, 12, 8, 12);
    public final String element;
    public final int color;

    public ArcaneOrbBlock(String element, int color, BlockBehaviour.Properties props) {
        super(props);
        this.element = element;
        this.color = color;
    }

    /** True when this block stands on a pedestal, where it should sit lower so the pillar meets it halfway. */
    public static boolean onPedestal(BlockGetter level, BlockPos pos) {
        // Only the block directly below counts.
        return level.m_8055_(pos.m_7495_()).m_60734_() instanceof OrbPedestalBlock;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return onPedestal(level, pos) ? SHAPE_LOW : SHAPE;
    }

    public boolean m_49967_() {
        return true;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ArcaneOrbBlockEntity(pos, state);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        double cy = onPedestal(level, pos) ? 0.2 : 0.5; // follow the raised or lowered orb model
        // Particles appear on roughly one call in three.
        if (random.m_188503_(3) != 0) return;
        // A random point on a ring 0.25 to 0.45 around the block centre, with height jittered by
        // ±0.2 around cy.
        double a = random.m_188500_() * Math.PI * 2;
        double r = 0.25 + random.m_188500_() * 0.2;
        level.m_7106_(ParticleHelper.dust(color, 0.6f),
            pos.m_123341_() + 0.5 + Math.cos(a) * r, pos.m_123342_() + cy + (random.m_188500_() - 0.5) * 0.4,
            pos.m_123343_() + 0.5 + Math.sin(a) * r, 0, 0.01, 0);
    }
}
