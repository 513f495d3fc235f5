// Stand-in for Minecraft's Shapes (the game is not served here): only what the mod calls.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private Shapes() {}
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    public static VoxelShape m_83040_() { return EMPTY; }
    public static VoxelShape m_83144_() { return BLOCK; }
    public static VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2) {
        // Inverted bounds give EMPTY here, unlike Minecraft, which throws IllegalArgumentException
        // when a min exceeds its max.
        if (x1 >= x2 || y1 >= y2 || z1 >= z2) return EMPTY;
        return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }

    public static VoxelShape m_83110_(VoxelShape a, VoxelShape b) { return m_83113_(a, b, BooleanOp.f_82695_); }
    public static VoxelShape m_83124_(VoxelShape first, VoxelShape... rest) { VoxelShape s = first; for (VoxelShape r : rest) s = m_83110_(s, r); return s; }

    public static VoxelShape m_83113_(VoxelShape a, VoxelShape b, BooleanOp op) {
        if (op.m_82701_(false, false)) throw new IllegalArgumentException("The operation must not return true for (false, false)");
        // OR just joins the two box lists, so overlapping boxes stay separate, where Minecraft
        // builds a merged shape and lists its boxes differently.
        if (op == BooleanOp.f_82695_) {
            if (a.m_83281_()) return b;
            if (b.m_83281_()) return a;
            List<AABB> l = new ArrayList<>(a.m_83299_()); l.addAll(b.m_83299_());
            return new VoxelShape(l);
        }
        TreeSet<Double> xs = new TreeSet<>(), ys = new TreeSet<>(), zs = new TreeSet<>();
        for (VoxelShape s : new VoxelShape[]{a, b}) for (AABB box : s.m_83299_()) {
            xs.add(box.f_82288_); xs.add(box.f_82291_); ys.add(box.f_82289_); ys.add(box.f_82292_); zs.add(box.f_82290_); zs.add(box.f_82293_);
        }
        Double[] X = xs.toArray(new Double[0]), Y = ys.toArray(new Double[0]), Z = zs.toArray(new Double[0]);
        List<AABB> out = new ArrayList<>();
        for (int i = 0; i + 1 < X.length; i++) for (int j = 0; j + 1 < Y.length; j++) for (int k = 0; k + 1 < Z.length; k++) {
            double cx = (X[i] + X[i + 1]) / 2, cy = (Y[j] + Y[j + 1]) / 2, cz = (Z[k] + Z[k + 1]) / 2;
            if (op.m_82701_(contains(a, cx, cy, cz), contains(b, cx, cy, cz))) out.add(new AABB(X[i], Y[j], Z[k], X[i + 1], Y[j + 1], Z[k + 1]));
        }
        return new VoxelShape(out);
    }

    private static boolean contains(VoxelShape s, double x, double y, double z) {
        for (AABB b : s.m_83299_()) if (b.m_82393_(x, y, z)) return true;
        return false;
    }
}
