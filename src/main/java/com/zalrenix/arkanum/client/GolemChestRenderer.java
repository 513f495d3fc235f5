/*
 * Draws only the golem chest's lid model, turned to the block's facing and swung up about a hinge
 * at its back edge by up to 80 degrees, depending on the block entity's openness at this partial
 * tick.
 */
package com.zalrenix.arkanum.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.block.GolemChestBlock;
import com.zalrenix.arkanum.blockentity.GolemChestBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Golem-Kiste: hier wird nur der Deckel gezeichnet und animiert – ein eigenes
 * Modell, das per Pose-Drehung um die Hinterkante aufklappt.
 */
public class GolemChestRenderer implements BlockEntityRenderer<GolemChestBlockEntity> {

    /** Der bewegliche Deckel. */
    public static final ResourceLocation LID_MODEL =
            ArkanumMod.id("block/golem_chest_lid");

    public GolemChestRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void m_6922_(GolemChestBlockEntity be, float partialTick, PoseStack pose,
                        MultiBufferSource buffers, int light, int overlay) {
        BakedModel model = Minecraft.m_91087_().m_91304_().getModel(LID_MODEL);
        BlockState state = be.m_58900_();
        // A state without the FACING property falls back to north, which yRot maps to 0 degrees.
        Direction facing = state.m_61138_(GolemChestBlock.FACING)
                ? state.m_61143_(GolemChestBlock.FACING) : Direction.NORTH;
        // The openness is eased out as 1 - (1 - o)^3, so o = 0.5 gives 0.875, which is 70 degrees:
        // the lid moves fast at first and slows near the end.
        float open = 1.0f - be.getOpenNess(partialTick);
        open = 1.0f - open * open * open; // kubische Glättung
        pose.m_85836_();
        // Translating to the block centre, rotating and translating back turns the lid in place
        // instead of swinging it around the block corner.
        pose.m_85837_(0.5, 0.0, 0.5);
        pose.m_252781_(Axis.f_252436_.m_252977_(-yRot(facing)));
        pose.m_85837_(-0.5, 0.0, -0.5);
        // The pivot is moved to the hinge at height 0.625 and depth 0.9375 and back again, so the
        // tilt turns about that edge.
        pose.m_252880_(0.0f, 0.625f, 0.9375f);          // Scharnier an der Hinterkante
        pose.m_252781_(Axis.f_252529_.m_252977_(open * 80.0f));
        pose.m_252880_(0.0f, -0.625f, -0.9375f);
        Minecraft.m_91087_().m_91289_().m_110937_()
                .m_111067_(pose.m_85850_(), buffers.m_6299_(Sheets.m_110790_()),
                        state, model, 1, 1, 1, light, overlay);
        pose.m_85849_();
    }

    /**
     * Any direction other than east, south or west, including up and down, gets 0.
     */
    private static float yRot(Direction d) {
        return switch (d) { case EAST -> 90; case SOUTH -> 180; case WEST -> 270; default -> 0; };
    }
}
