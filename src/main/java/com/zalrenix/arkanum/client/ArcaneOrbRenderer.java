/*
 * Draws a floating, pulsing orb above each arcane orb block, tinted with that block's colour. The
 * render method sets up one camera-facing transform, then calls draw three times for a halo, the
 * orb and a bright core. Each draw call scales and spins a unit quad, and v writes each corner as
 * a full-bright vertex. Nothing carries over between frames except the two textures.
 */
package com.zalrenix.arkanum.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.block.ArcaneOrbBlock;
import com.zalrenix.arkanum.blockentity.ArcaneOrbBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Renderer do {@link ArcaneOrbBlockEntity}: um orbe mágico que flutua e
 * pulsa sobre o bloco, na cor do {@link ArcaneOrbBlock}.
 * Usa a própria textura da energia (billboard) com luz máxima, então não
 * exige shader e parece já iluminado.
 */
public class ArcaneOrbRenderer implements BlockEntityRenderer<ArcaneOrbBlockEntity> {

    private static final ResourceLocation GLOW =
            ArkanumMod.id("textures/entity/arcane_node.png");
    private static final ResourceLocation CORE =
            ArkanumMod.id("textures/entity/arcane_node_core.png");

    public ArcaneOrbRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void m_6922_(ArcaneOrbBlockEntity be, float partialTicks, PoseStack pose,
                        MultiBufferSource buffers, int light, int overlay) {
        // The pattern binding supplies the block whose colour tints the orb. Without a level there
        // is no clock and no pedestal check, so nothing is drawn.
        if (!(be.m_58900_().m_60734_() instanceof ArcaneOrbBlock orb) || be.m_58904_() == null) return;

        // Wrapping game time at 24000 keeps the float small enough that partialTicks survives
        // rounding. The position-derived offset, between -96 and 96, puts neighbouring orbs out of
        // phase.
        float time = (be.m_58904_().m_46467_() % 24000L) + partialTicks + (be.m_58899_().m_121878_() % 97);
        int c = orb.color;
        // Colour is read as 0xRRGGBB; for example, 0x3399FF gives r=51, g=153, b=255.
        int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;

        // Sobre um pedestal o orbe fica mais baixo (y≈0.2).
        boolean low = ArcaneOrbBlock.onPedestal(be.m_58904_(), be.m_58899_());
        float bob = (float) Math.sin(time / 12.0f) * 0.03f;
        float pulse = 1.0f + 0.07f * (float) Math.sin(time / 7.0f);
        pose.m_85836_();
        pose.m_85837_(0.5, (low ? 0.2 : 0.5) + bob, 0.5);
        pose.m_252781_(Minecraft.m_91087_().m_91290_()
                .m_253208_());                           // bilboard
        pose.m_252781_(Axis.f_252436_.m_252977_(180)); // corrige o core (invertia)
        draw(buffers, GLOW, pose, 1.35f * pulse, -time * 0.8f, r, g, b, 70);   // halo
        draw(buffers, GLOW, pose, 0.72f * pulse, time * 2.0f, r, g, b, 200);   // orbe
        // The core adds 110 to each channel and caps it at 255, so 200 becomes 255 and 51 becomes
        // 161.
        draw(buffers, CORE, pose, 0.32f, -time * 3.0f,                          // núcleo quente
                Math.min(255, r + 110), Math.min(255, g + 110), Math.min(255, b + 110), 235);
        pose.m_85849_();
    }

    private static void draw(MultiBufferSource buffers, ResourceLocation tex, PoseStack pose,
                             float size, float rot, int r, int g, int b, int a) {
        // Push and pop confine each layer's spin and scale, so the three calls share only the
        // camera-facing transform.
        pose.m_85836_();
        pose.m_252781_(Axis.f_252403_.m_252977_(rot));
        pose.m_85841_(size, size, size);
        VertexConsumer vc = buffers.m_6299_(RenderType.m_234338_(tex));
        PoseStack.Pose last = pose.m_85850_();
        Matrix4f m = last.m_252922_();
        Matrix3f n = last.m_252943_();
        v(vc, m, n, -0.5f, -0.5f, 0f, 1f, r, g, b, a);
        v(vc, m, n,  0.5f, -0.5f, 1f, 1f, r, g, b, a);
        v(vc, m, n,  0.5f,  0.5f, 1f, 0f, r, g, b, a);
        v(vc, m, n, -0.5f,  0.5f, 0f, 0f, r, g, b, a);
        pose.m_85849_();
    }

    private static void v(VertexConsumer vc, Matrix4f m, Matrix3f n,
                          float x, float y, float u, float vv, int r, int g, int b, int a) {
        // A fixed light of 0xF000F0 and no overlay make the orb look lit whatever light value was
        // passed to render.
        vc.m_252986_(m, x, y, 0f).m_6122_(r, g, b, a).m_7421_(u, vv)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(0xF000F0).m_252939_(n, 0f, 1f, 0f).m_5752_();
    }
}
