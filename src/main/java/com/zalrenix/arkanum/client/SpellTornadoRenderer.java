/*
 * Draws the tornado as two counter-rotating shells of stacked ring bands plus a ring of tumbling
 * block models, all sized by the entity's radius, height and interpolated strength. The render
 * method skips shader shadow passes and near-zero strength. Otherwise, for each shell, it builds
 * 14 height layers through radiusAt and band, and band emits 20 quads per layer into the shell's
 * vertex buffer. Debris reuses radiusAt, so the pieces orbit on the same funnel profile. Fire mode
 * changes the render type, colour, vertex light, debris blocks and count, and adds a reversed copy
 * of each quad.
 */
package com.zalrenix.arkanum.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.spell.SpellTornado;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** A swirling vertex funnel with block debris drawn around the spell-tornado entity;
 *  switches to a glowing fire-toned column when the entity's {@code fire} flag is set. */
public class SpellTornadoRenderer extends EntityRenderer<SpellTornado> {

    private static final ResourceLocation WIND = ArkanumMod.id("textures/entity/spell/tornado.png");
    private static final ResourceLocation GLOW = ArkanumMod.id("textures/entity/spell/tornado_glow.png");

    /**
     * Pool for normal-mode debris. Each piece picks one entry by a seeded random index, so
     * changing this array changes which block each piece shows.
     */
    private static final BlockState[] DEBRIS = {
            Blocks.f_50493_.m_49966_(), Blocks.f_50050_.m_49966_(), Blocks.f_50652_.m_49966_(),
            Blocks.f_50440_.m_49966_(), Blocks.f_49994_.m_49966_(), Blocks.f_50705_.m_49966_() };

    public SpellTornadoRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 1.5f;
    }

    /**
     * Answers true for every frustum and position, so this check never rejects the tornado.
     */
    @Override public boolean m_5523_(SpellTornado e, Frustum f, double x, double y, double z) { return true; }

    @Override
    public void m_7392_(SpellTornado e, float yaw, float pt, PoseStack pose, MultiBufferSource buffers, int light) {
        // Nothing is drawn during shader shadow passes.
        if (ShaderCompat.shadowPass()) return;
        // Tick count plus partial tick gives a smooth time value that drives every rotation, swirl
        // and tumble below.
        float time = e.f_19797_ + pt;
        float s = e.strength(pt);
        // At strength 0.01 or less nothing is rendered, including the debris and the superclass
        // call.
        if (s <= 0.01f) return;

        float r = e.radius() * 0.85f;
        // Height grows with strength: at s = 1 it is height() + 2.5, and at s = 0.5 it is 0.7 of
        // that.
        float h = (e.height() + 2.5f) * (0.4f + 0.6f * s);
        boolean fire = e.fire();
        // Fire mode tints the whole column orange; otherwise a pale base is
        // blended with the entity's colour.
        int base = e.color();
        int col = fire ? 0xFF8A30 : mix(0xE6EEF4, base, 0.35f);
        int layers = 14;

        // Shell 0 is the outer skin at full radius. Shell 1 sits inside at 0.55 of the radius,
        // spins the other way and faster, and starts from a higher base opacity.
        for (int shell = 0; shell < 2; shell++) {
            VertexConsumer vc = buffers.m_6299_(fire ? ShaderCompat.glow(GLOW) : RenderType.m_110473_(WIND));
            float shellR = shell == 0 ? 1.0f : 0.55f;
            for (int i = 0; i < layers; i++) {
                float f0 = i / (float) layers, f1 = (i + 1) / (float) layers;
                // radius grows with height (funnel)
                float r0 = radiusAt(f0, r) * shellR * s, r1 = radiusAt(f1, r) * shellR * s;
                float y0 = f0 * h, y1 = f1 * h;
                // swirl: horizontal offset + rotation rates
                float ox0 = Mth.m_14031_(time * 0.09f + f0 * 3f) * 0.5f * f0;
                float oz0 = Mth.m_14089_(time * 0.07f + f0 * 2.5f) * 0.5f * f0;
                float ox1 = Mth.m_14031_(time * 0.09f + f1 * 3f) * 0.5f * f1;
                float oz1 = Mth.m_14089_(time * 0.07f + f1 * 2.5f) * 0.5f * f1;
                // Spin falls off with height. The bottom layer turns at 1.6 times the base rate
                // and the top layer (f0 = 13/14) at about 0.67 times. The negative rate makes
                // shell 1 counter-rotate.
                float rot = time * (shell == 0 ? 18f : -26f) * (1.6f - f0);
                // Opacity peaks at mid-height, f0 = 0.45. For shell 0 at full strength that layer
                // gets 0.55, while the bottom layer gets 0.55 * 0.7975 ≈ 0.44.
                float alphaF = (shell == 0 ? 0.55f : 0.8f) * s * (0.55f + 0.45f * (1f - Math.abs(f0 - 0.45f)));
                band(vc, pose, r0, r1, y0, y1, ox0, oz0, ox1, oz1, rot, f0, f1, col,
                        alphaF, fire, light);
            }
        }

        // --- Block debris whipping around the funnel (fully lit blocks in
        //      fire mode) ---
        BlockRenderDispatcher br = Minecraft.m_91087_().m_91289_();
        // The random source is rebuilt from the same entity-derived seed every frame. Each piece
        // therefore keeps its height, speed, size and block, and only time moves it. Reordering
        // the draws below would reshuffle every piece.
        RandomSource rnd = RandomSource.m_216335_(e.m_19879_() * 91L);
        int n = fire ? 6 : 10;
        for (int i = 0; i < n; i++) {
            // f is the piece's fraction of the funnel height. It sets the piece's height, its
            // orbit radius and, through 1.6 - f, its orbit speed, matching the falloff of the band
            // spin.
            float f = rnd.m_188501_();
            float speed = 9f + rnd.m_188501_() * 8f;
            float ang = (float) Math.toRadians(time * speed * (1.6f - f) + rnd.m_188501_() * 360f);
            float rr = radiusAt(f, r) * s * (0.8f + rnd.m_188501_() * 0.3f);
            float yy = f * h + Mth.m_14031_(time * 0.1f + i) * 0.4f;
            float size = 0.18f + rnd.m_188501_() * 0.22f;
            BlockState st = fire
                    ? (rnd.m_188499_() ? Blocks.f_50450_.m_49966_() : Blocks.f_50730_.m_49966_())
                    : DEBRIS[rnd.m_188503_(DEBRIS.length)];
            // Push and pop keep each piece's translate, rotations and scale from leaking into the
            // next piece or into the superclass call.
            pose.m_85836_();
            pose.m_252880_(Mth.m_14089_(ang) * rr, yy, Mth.m_14031_(ang) * rr);
            pose.m_252781_(Axis.f_252436_.m_252977_(time * 13f + i * 40f));
            pose.m_252781_(Axis.f_252529_.m_252977_(time * 17f + i * 25f));
            pose.m_85841_(size, size, size);
            // Shifting by half a block after scaling centres the block model, which spans 0..1, on
            // the orbit point, so the block tumbles about its middle.
            pose.m_85837_(-0.5, -0.5, -0.5);
            // In fire mode the pieces get the same fixed light value the glow bands use, instead
            // of the world light.
            br.m_110912_(st, pose, buffers, fire ? 0xF000F0 : light, OverlayTexture.f_118083_);
            pose.m_85849_();
        }
        super.m_7392_(e, yaw, pt, pose, buffers, light);
    }

    private static int mix(int a, int b, float t) {
        // Each channel is combined separately with weight t, from a toward b, and repacked as
        // 0xRRGGBB. No alpha byte is produced, because band supplies the alpha itself.
        int r = (int) Mth.m_14179_(t, FxDraw.r(a), FxDraw.r(b));
        int g = (int) Mth.m_14179_(t, FxDraw.g(a), FxDraw.g(b));
        int bl = (int) Mth.m_14179_(t, FxDraw.b(a), FxDraw.b(b));
        return (r << 16) | (g << 8) | bl;
    }

    private static float radiusAt(float f, float r) {
        // Radius runs along f^1.35 from 0.35 at the base (f = 0) to r at the top (f = 1), so it
        // widens slowly at first. With r = 2 and f = 0.5 it is 0.35 + 1.65 * 0.392 ≈ 1.0.
        return (0.35f + (r - 0.35f) * (float) Math.pow(f, 1.35));
    }

    private static void band(VertexConsumer vc, PoseStack pose, float r0, float r1, float y0, float y1,
                             float ox0, float oz0, float ox1, float oz1, float rotDeg,
                             float v0, float v1, int col, float alphaF, boolean additive, int light) {
        // The ring is split into 20 segments. u runs from 0 to 2 around the ring, so the texture
        // wraps twice. v takes the layer fractions, so it spans the full height once across all
        // layers.
        int seg = 20;
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f n = pose.m_85850_().m_252943_();
        int cr = FxDraw.r(col), cg = FxDraw.g(col), cb = FxDraw.b(col);
        // alphaF is clamped to 0..1 before scaling, so the result always fits in 0..255.
        int a = (int) (255 * Mth.m_14036_(alphaF, 0, 1));
        if (additive) {
            // Additive: RGB premultiplied by alpha, alpha fixed at 255.
            cr = cr * a / 255; cg = cg * a / 255; cb = cb * a / 255; a = 255;
        }
        int L = additive ? 0xF000F0 : light;
        double rot = Math.toRadians(rotDeg);
        for (int k = 0; k < seg; k++) {
            double a0 = rot + Math.PI * 2 * k / seg, a1 = rot + Math.PI * 2 * (k + 1) / seg;
            float u0 = k / (float) seg * 2f, u1 = (k + 1) / (float) seg * 2f;
            float x00 = (float) Math.cos(a0) * r0 + ox0, z00 = (float) Math.sin(a0) * r0 + oz0;
            float x10 = (float) Math.cos(a1) * r0 + ox0, z10 = (float) Math.sin(a1) * r0 + oz0;
            float x01 = (float) Math.cos(a0) * r1 + ox1, z01 = (float) Math.sin(a0) * r1 + oz1;
            float x11 = (float) Math.cos(a1) * r1 + ox1, z11 = (float) Math.sin(a1) * r1 + oz1;
            // one quad per segment, plus a reversed copy when additive
            FxDraw.v(vc, m, n, x00, y0, z00, u0, v1, cr, cg, cb, a, L);
            FxDraw.v(vc, m, n, x10, y0, z10, u1, v1, cr, cg, cb, a, L);
            FxDraw.v(vc, m, n, x11, y1, z11, u1, v0, cr, cg, cb, a, L);
            FxDraw.v(vc, m, n, x01, y1, z01, u0, v0, cr, cg, cb, a, L);
            if (additive) { // see-through: render back faces too
                FxDraw.v(vc, m, n, x01, y1, z01, u0, v0, cr, cg, cb, a, L);
                FxDraw.v(vc, m, n, x11, y1, z11, u1, v0, cr, cg, cb, a, L);
                FxDraw.v(vc, m, n, x10, y0, z10, u1, v1, cr, cg, cb, a, L);
                FxDraw.v(vc, m, n, x00, y0, z00, u0, v1, cr, cg, cb, a, L);
            }
        }
    }

    @Override
    public net.minecraft.resources.ResourceLocation m_5478_(SpellTornado e) { return WIND; }
}
