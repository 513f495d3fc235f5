/*
 * Opens the workbench crafting menu when a player uses the block and shows idle particles above
 * it. The menu is created only on the server, and the block position is passed along when the
 * screen is opened.
 */
package com.zalrenix.arkanum.block;

import com.zalrenix.arkanum.menu.ArcaneWorkbenchMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/** The Arcane Workbench block: opens the crafting menu on right-click and idly gives off arcane sparkle. */
public class ArcaneWorkbenchBlock extends Block {
    /**
     * Translatable title shown on the opened menu screen.
     */
    public static final Component TITLE =
        Component.m_237115_("container.arkanum.arcane_workbench");

    public ArcaneWorkbenchBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit) {
        // Only the server opens the menu; the client just returns the use result.
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            // The access object binds the menu to this level and position, and the position is
            // also sent to the client.
            NetworkHooks.openScreen(sp,
                new SimpleMenuProvider((id, inv, p) ->
                    new ArcaneWorkbenchMenu(id, inv, ContainerLevelAccess.m_39289_(level, pos)), TITLE),
                pos);
        }
        // The result passed back depends on which side ran the use.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Particles appear on roughly one display tick in three.
        if (random.m_188503_(3) == 0) {
            // Spawns at a random point 1.2 blocks above the base, drifting down at -0.3 with
            // horizontal drift between -0.25 and 0.25.
            level.m_7106_(ParticleTypes.f_123809_,
                pos.m_123341_() + random.m_188500_(), pos.m_123342_() + 1.2,
                pos.m_123343_() + random.m_188500_(),
                (random.m_188500_() - 0.5) * 0.5, -0.3, (random.m_188500_() - 0.5) * 0.5);
        }
    }
}
