// Stand-in for Minecraft's PoseStack (the game is not served here): only what the mod calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poseStack = new ArrayDeque<>();

    public PoseStack() { poseStack.add(new Pose(new Matrix4f(), new Matrix3f())); }

    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); }
    public void m_252880_(float x, float y, float z) { poseStack.getLast().pose.translate(x, y, z); }
    public void m_85841_(float x, float y, float z) {
        Pose p = poseStack.getLast();
        p.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x > 0.0F) return;
            p.normal.scale(-1.0F);
        }
        float ix = 1.0F / x, iy = 1.0F / y, iz = 1.0F / z;
        // This stub uses an exact cube root, where Minecraft uses Mth's fast approximate inverse
        // cube root, so normals can differ slightly.
        float k = (float) (1.0 / Math.cbrt(ix * iy * iz));
        p.normal.scale(k * ix, k * iy, k * iz);
    }
    public void m_252781_(Quaternionf q) { Pose p = poseStack.getLast(); p.pose.rotate(q); p.normal.rotate(q); }
    public void m_85836_() { Pose p = poseStack.getLast(); poseStack.addLast(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal))); }
    public void m_85849_() { poseStack.removeLast(); }
    public Pose m_85850_() { return poseStack.getLast(); }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;
        Pose(Matrix4f pose, Matrix3f normal) { this.pose = pose; this.normal = normal; }
        public Matrix4f m_252922_() { return pose; }
        public Matrix3f m_252943_() { return normal; }
    }
}
