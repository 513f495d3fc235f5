package com.zalrenix.arkanum.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.entity.ArcaneNode;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Renderer do {@link ArcaneNode}: um orbe de energia bruta feito de três
 * quads em billboard (halo, orbe e núcleo) que giram e pulsam, com tamanho
 * conforme o tipo e o preenchimento do nó, tingido pela cor do nó.
 * Desaparecer = um círculo rúnico se abre e o orbe encolhe até sumir.
 */
public class ArcaneNodeRenderer extends EntityRenderer<ArcaneNode> {

    private static final ResourceLocation GLOW =
            ArkanumMod.id("textures/entity/arcane_node.png");
    private static final ResourceLocation CORE =
            ArkanumMod.id("textures/entity/arcane_node_core.png");

    public ArcaneNodeRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public void m_7392_(ArcaneNode node, float yaw, float partialTicks, PoseStack pose,
                        MultiBufferSource buffers, int light) {
        // Skipped during a shader shadow pass, so the glowing quads cast no shadow.
        if (ShaderCompat.shadowPass()) return; // passada de sombras do shader
        float time = node.f_19797_ + partialTicks;
        // Cast before dividing so fill is fractional rather than integer.
        float fill = (float) node.total() / node.maxTotal();
        // Kind 0 is drawn smaller and kind 2 larger; any other kind uses 1.0.
        float base = switch (node.kind()) {
            case ArcaneNode.FAINT -> 0.7f;
            case ArcaneNode.BRIGHT -> 1.4f;
            default -> 1.0f;
        };
        // Size runs from 0.45 when empty to 1.2 when full, times base, with a ±8% pulse. For
        // example, kind 2 at full is 1.4·1.2 = 1.68.
        float size = base * (0.45f + 0.75f * fill) * (1.0f + 0.08f * (float) Math.sin(time / 6.0f));

        // Fase do fim: uma boca rúnica se abre no chão e traga o orbe. vanish = 0→1.
        float vt = node.clientVanish < 0 ? -1f
                : Math.min(1f, (node.clientVanish + partialTicks) / ArcaneNode.VANISH_TICKS);
        // vt is -1 while not vanishing, otherwise progress over 80 ticks capped at 1. Size swells
        // up to 15% until vt 0.5, then falls linearly from 1.15 to 0 at vt 1.
        if (vt >= 0f) {
            renderCircle(node, vt, time, pose, buffers);
            // o orbe é sugado: infla brevemente e murcha até zero
            size *= vt < 0.5f ? 1.0f + 0.30f * vt : Math.max(0f, 1.15f * (1f - vt) * 2f);
        } else if (node.isFading()) {
            size *= 0.6f;
        }
        // A near-zero orb skips the quads but still hands off to the superclass.
        if (size <= 0.01f) {
            super.m_7392_(node, yaw, partialTicks, pose, buffers, light);
            return;
        }

        int c = node.color();
        // Colour is unpacked as 0xRRGGBB; the top byte is ignored.
        int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;

        pose.m_85836_();
        pose.m_85837_(0.0, 0.4, 0.0);                // flutua sobre a entidade
        // Applying this rotation keeps every quad facing the viewer.
        pose.m_252781_(this.f_114476_.m_253208_());  // bilboard (sempre de frente)
        pose.m_252781_(Axis.f_252436_.m_252977_(180)); // corrige o core (invertia)

        // Halo grande e tênue.
        pose.m_85836_();
        // Halo, orb and core spin in alternating directions at different speeds, so the layers
        // never line up.
        pose.m_252781_(Axis.f_252403_.m_252977_(-time * 0.7f));
        float halo = size * 3.2f * (1.0f + 0.06f * (float) Math.sin(time / 9.0f));
        pose.m_85841_(halo, halo, halo);
        quad(buffers.m_6299_(RenderType.m_234338_(GLOW)), pose, r, g, b,
                node.isFading() ? 30 : 80);
        pose.m_85849_();

        // Orbe em si (gira em outra direção).
        pose.m_85836_();
        pose.m_252781_(Axis.f_252403_.m_252977_(time * 2.0f));
        pose.m_85841_(size * 1.6f, size * 1.6f, size * 1.6f);
        quad(buffers.m_6299_(RenderType.m_234338_(GLOW)), pose, r, g, b, 170);
        pose.m_85849_();

        // Núcleo quente e branco.
        pose.m_85836_();
        pose.m_252781_(Axis.f_252403_.m_252977_(-time * 3.0f));
        pose.m_85841_(size * 0.7f, size * 0.7f, size * 0.7f);
        quad(buffers.m_6299_(RenderType.m_234338_(CORE)), pose, 255, 255, 255, 230);
        pose.m_85849_();

        // Pops the outer push before super, so the 0.4 lift does not shift what the superclass
        // draws.
        pose.m_85849_();
        super.m_7392_(node, yaw, partialTicks, pose, buffers, light);
    }

    /**
     * A boca rúnica que se abre ao pé do orbe enquanto ele some. Três discos
     * horizontais: disco girando, cinturão de runas rodando em sentido oposto
     * e um vórtex menor acima, onde tudo é sugado.
     */
    private void renderCircle(ArcaneNode node, float vt, float time, PoseStack pose,
                              MultiBufferSource buffers) {
        // open reaches 1 at vt 0.25. fade stays at 1 until about vt 0.83, then drops to 0 at vt 1.
        float open = Math.min(1f, vt * 4f);
        float fade = Math.min(1f, (1f - vt) * 6f);
        // Ease-out to a radius of 5 when fully open; open 0.5 gives 5·(1−0.25) = 3.75. The 0.02
        // floor avoids a zero scale.
        float s = Math.max(0.02f, 5.0f * (1f - (1f - open) * (1f - open)));
        int col = FxDraw.scale(FxDraw.lighten(node.color(), 40), fade);

        pose.m_85836_();
        pose.m_85837_(0.0, -0.15, 0.0);                   // assenta no chão

        pose.m_85836_();                                  // disco
        pose.m_252781_(Axis.f_252436_.m_252977_(time * 3f));
        pose.m_85841_(s, 1f, s);
        FxDraw.flat(buffers.m_6299_(ShaderCompat.glow(SpellFxRenderer.CIRCLE)), pose, col, 255);
        pose.m_85849_();

        pose.m_85836_();                                  // cinturão de runas (sentido oposto)
        // Raised 0.02 above the disc so the two flat layers do not z-fight.
        pose.m_85837_(0.0, 0.02, 0.0);
        pose.m_252781_(Axis.f_252436_.m_252977_(-time * 5f));
        pose.m_85841_(s * 1.2f, 1f, s * 1.2f);
        FxDraw.flat(buffers.m_6299_(ShaderCompat.glow(SpellFxRenderer.RUNES)), pose,
                FxDraw.scale(col, 0.8f), 255);
        pose.m_85849_();

        pose.m_85836_();                                  // vórtex de sucção
        pose.m_85837_(0.0, 1.4 + 0.3 * vt, 0.0);
        pose.m_252781_(Axis.f_252436_.m_252977_(-time * 4f));
        pose.m_85841_(s * 0.45f, 1f, s * 0.45f);
        FxDraw.flat(buffers.m_6299_(ShaderCompat.glow(SpellFxRenderer.CIRCLE)), pose,
                FxDraw.scale(col, 0.7f), 255);
        pose.m_85849_();

        pose.m_85849_();
    }

    private static void quad(VertexConsumer vc, PoseStack pose, int r, int g, int b, int a) {
        PoseStack.Pose last = pose.m_85850_();
        Matrix4f m = last.m_252922_();
        Matrix3f n = last.m_252943_();
        vertex(vc, m, n, -0.5f, -0.5f, 0f, 1f, r, g, b, a);
        vertex(vc, m, n,  0.5f, -0.5f, 1f, 1f, r, g, b, a);
        vertex(vc, m, n,  0.5f,  0.5f, 1f, 0f, r, g, b, a);
        vertex(vc, m, n, -0.5f,  0.5f, 0f, 0f, r, g, b, a);
    }

    private static void vertex(VertexConsumer vc, Matrix4f m, Matrix3f n, float x, float y,
                               float u, float v, int r, int g, int b, int a) {
        // Packed light 0xF000F0 is full brightness, so the quads look self-lit whatever the
        // surrounding light.
        vc.m_252986_(m, x, y, 0f).m_6122_(r, g, b, a).m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0)
                .m_252939_(n, 0f, 1f, 0f).m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(ArcaneNode node) {
        return GLOW;
    }
}
