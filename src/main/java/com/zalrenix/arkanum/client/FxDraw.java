/*
 * Packs and unpacks 0xRRGGBB colours and writes quads into a VertexConsumer, every vertex going
 * through v() with the current pose matrices. Most shapes are unit squares around the origin that
 * the caller places, turns and scales with its PoseStack. ribbon and poly instead take explicit
 * points in pose space. Double-sided shapes write their four corners a second time in reverse
 * order.
 */
package com.zalrenix.arkanum.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** Shared quad/ribbon primitives for the spell FX renderers. */
public final class FxDraw {
    private FxDraw() {}

    /**
     * Channel extractors for a packed 0xRRGGBB int; any bits above the low 24 are ignored.
     */
    public static int r(int c) { return (c >> 16) & 255; }
    public static int g(int c) { return (c >> 8) & 255; }
    public static int b(int c) { return c & 255; }

    /** Scale a packed RGB colour. */
    public static int scale(int c, float f) {
        // f is clamped to [0,1], so scale only darkens: scale(0xff8020, 0.5) gives (127,64,16),
        // with each channel truncated.
        f = Math.max(0f, Math.min(1f, f));
        return ((int) (r(c) * f) << 16) | ((int) (g(c) * f) << 8) | (int) (b(c) * f);
    }

    /** Shift a packed RGB colour towards white. */
    public static int lighten(int c, int add) {
        // Each channel is capped at 255 on its own, so a saturated channel stays put while the
        // others rise: 0x2060ff lightened by 60 gives (92,156,255).
        int rr = Math.min(255, r(c) + add), gg = Math.min(255, g(c) + add), bb = Math.min(255, b(c) + add);
        return (rr << 16) | (gg << 8) | bb;
    }

    public static void v(VertexConsumer vc, Matrix4f m, Matrix3f n, float x, float y, float z, float u, float vv, int r, int g, int b, int a, int light) {
        // Every vertex gets the same normal (0,1,0) transformed by n, whatever way the quad faces.
        vc.m_252986_(m, x, y, z).m_6122_(r, g, b, a).m_7421_(u, vv)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light)
                .m_252939_(n, 0f, 1f, 0f).m_5752_();
    }

    /** Camera-facing (billboarded by the caller's pose) textured quad. */
    public static void quad(VertexConsumer vc, PoseStack pose, int color, int a) {
        // Convenience form with the fixed light 15728880.
        quad(vc, pose, r(color), g(color), b(color), a, 15728880);
    }

    public static void quad(VertexConsumer vc, PoseStack pose, int r, int g, int b, int a, int light) {
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f n = pose.m_85850_().m_252943_();
        // V is 1 on the y −0.5 edge and 0 on the y 0.5 edge, so the texture's top row lands at the
        // top of the quad.
        v(vc, m, n, -0.5f, -0.5f, 0, 0, 1, r, g, b, a, light);
        v(vc, m, n, 0.5f, -0.5f, 0, 1, 1, r, g, b, a, light);
        v(vc, m, n, 0.5f, 0.5f, 0, 1, 0, r, g, b, a, light);
        v(vc, m, n, -0.5f, 0.5f, 0, 0, 0, r, g, b, a, light);
        // back face: the same vertices in reverse order
        v(vc, m, n, -0.5f, 0.5f, 0, 0, 0, r, g, b, a, light);
        v(vc, m, n, 0.5f, 0.5f, 0, 1, 0, r, g, b, a, light);
        v(vc, m, n, 0.5f, -0.5f, 0, 1, 1, r, g, b, a, light);
        v(vc, m, n, -0.5f, -0.5f, 0, 0, 1, r, g, b, a, light);
    }

    /** Single-sided quad. */
    public static void quad1(VertexConsumer vc, PoseStack pose, int r, int g, int b, int a, int light) {
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f n = pose.m_85850_().m_252943_();
        v(vc, m, n, -0.5f, -0.5f, 0, 0, 1, r, g, b, a, light);
        v(vc, m, n, 0.5f, -0.5f, 0, 1, 1, r, g, b, a, light);
        v(vc, m, n, 0.5f, 0.5f, 0, 1, 0, r, g, b, a, light);
        v(vc, m, n, -0.5f, 0.5f, 0, 0, 0, r, g, b, a, light);
    }

    /** Horizontal double-sided quad, full bright. */
    public static void flat(VertexConsumer vc, PoseStack pose, int color, int a) {
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f n = pose.m_85850_().m_252943_();
        int r = r(color), g = g(color), b = b(color);
        // Lies in the XZ plane at y 0; the four corners repeated in reverse cover the underside.
        v(vc, m, n, -0.5f, 0, -0.5f, 0, 0, r, g, b, a, 15728880);
        v(vc, m, n, -0.5f, 0, 0.5f, 0, 1, r, g, b, a, 15728880);
        v(vc, m, n, 0.5f, 0, 0.5f, 1, 1, r, g, b, a, 15728880);
        v(vc, m, n, 0.5f, 0, -0.5f, 1, 0, r, g, b, a, 15728880);
        v(vc, m, n, 0.5f, 0, -0.5f, 1, 0, r, g, b, a, 15728880);
        v(vc, m, n, 0.5f, 0, 0.5f, 1, 1, r, g, b, a, 15728880);
        v(vc, m, n, -0.5f, 0, 0.5f, 0, 1, r, g, b, a, 15728880);
        v(vc, m, n, -0.5f, 0, -0.5f, 0, 0, r, g, b, a, 15728880);
    }

    /** Double-sided textured ribbon strip between two points (entity origin at 0),
     *  turned to face the camera. */
    public static void ribbon(VertexConsumer vc, PoseStack pose, Vec3 a, Vec3 b, Vec3 cam,
                              float width, float u0, float u1, int r, int g, int bl, int alpha, int light) {
        Vec3 dir = b.m_82546_(a);
        // Segments shorter than 0.001 are skipped, since they give no usable direction.
        if (dir.m_82556_() < 1.0e-6) return;
        Vec3 mid = a.m_82549_(b).m_82490_(0.5);
        // The side vector is perpendicular to the segment and to the line from its midpoint to the
        // camera, which turns the strip to face the camera. cam must be in the same space as a and
        // b.
        Vec3 side = dir.m_82537_(cam.m_82546_(mid));
        // If the camera lies on the segment's line, the segment is crossed with up instead; for a
        // vertical segment that also fails, so the X axis is used.
        if (side.m_82556_() < 1.0e-6) side = dir.m_82537_(new Vec3(0, 1, 0));
        if (side.m_82556_() < 1.0e-6) side = new Vec3(1, 0, 0);
        // Each edge sits width/2 from the centre line, so the strip is width wide. V spans 0 to 1
        // across it, and U goes from u0 at a to u1 at b.
        side = side.m_82541_().m_82490_(width / 2);
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f n = pose.m_85850_().m_252943_();
        Vec3 p1 = a.m_82549_(side), p2 = a.m_82546_(side), p3 = b.m_82546_(side), p4 = b.m_82549_(side);
        v(vc, m, n, (float) p1.f_82479_, (float) p1.f_82480_, (float) p1.f_82481_, u0, 0, r, g, bl, alpha, light);
        v(vc, m, n, (float) p2.f_82479_, (float) p2.f_82480_, (float) p2.f_82481_, u0, 1, r, g, bl, alpha, light);
        v(vc, m, n, (float) p3.f_82479_, (float) p3.f_82480_, (float) p3.f_82481_, u1, 1, r, g, bl, alpha, light);
        v(vc, m, n, (float) p4.f_82479_, (float) p4.f_82480_, (float) p4.f_82481_, u1, 0, r, g, bl, alpha, light);
        v(vc, m, n, (float) p4.f_82479_, (float) p4.f_82480_, (float) p4.f_82481_, u1, 0, r, g, bl, alpha, light);
        v(vc, m, n, (float) p3.f_82479_, (float) p3.f_82480_, (float) p3.f_82481_, u1, 1, r, g, bl, alpha, light);
        v(vc, m, n, (float) p2.f_82479_, (float) p2.f_82480_, (float) p2.f_82481_, u0, 1, r, g, bl, alpha, light);
        v(vc, m, n, (float) p1.f_82479_, (float) p1.f_82480_, (float) p1.f_82481_, u0, 0, r, g, bl, alpha, light);
    }

    /** Arbitrary double-sided four-point quad. */
    public static void poly(VertexConsumer vc, PoseStack pose, Vec3 p1, Vec3 p2, Vec3 p3, Vec3 p4,
                            float v0, float v1, int r, int g, int b, int a, int light) {
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f n = pose.m_85850_().m_252943_();
        // U runs 0 to 1 from p1 to p2, and V runs from v0 on the p1–p2 edge to v1 on the p3–p4
        // edge.
        v(vc, m, n, (float) p1.f_82479_, (float) p1.f_82480_, (float) p1.f_82481_, 0, v0, r, g, b, a, light);
        v(vc, m, n, (float) p2.f_82479_, (float) p2.f_82480_, (float) p2.f_82481_, 1, v0, r, g, b, a, light);
        v(vc, m, n, (float) p3.f_82479_, (float) p3.f_82480_, (float) p3.f_82481_, 1, v1, r, g, b, a, light);
        v(vc, m, n, (float) p4.f_82479_, (float) p4.f_82480_, (float) p4.f_82481_, 0, v1, r, g, b, a, light);
        v(vc, m, n, (float) p4.f_82479_, (float) p4.f_82480_, (float) p4.f_82481_, 0, v1, r, g, b, a, light);
        v(vc, m, n, (float) p3.f_82479_, (float) p3.f_82480_, (float) p3.f_82481_, 1, v1, r, g, b, a, light);
        v(vc, m, n, (float) p2.f_82479_, (float) p2.f_82480_, (float) p2.f_82481_, 1, v0, r, g, b, a, light);
        v(vc, m, n, (float) p1.f_82479_, (float) p1.f_82480_, (float) p1.f_82481_, 0, v0, r, g, b, a, light);
    }
}
