// Stand-in for Minecraft's ClipContext (the game is not served here): only what the mod calls.
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    @Nullable private final Entity entity;
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) { this.from = from; this.to = to; this.block = block; this.fluid = fluid; this.entity = entity; }
    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }
    BlockHitResult clip(BlockGetter level) {
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // The ray is sampled every 0.05 blocks rather than walked cell by cell as in the game, so
        // a block it only grazes between samples can be missed.
        int steps = Math.max(1, (int) Math.ceil(len / 0.05D));
        java.util.LinkedHashSet<BlockPos> visited = new java.util.LinkedHashSet<>();
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            BlockPos pos = BlockPos.m_274561_(from.f_82479_ + dx * t, from.f_82480_ + dy * t, from.f_82481_ + dz * t);
            if (!visited.add(pos)) continue;
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_()) continue;
            VoxelShape shape = block == Block.COLLIDER ? state.m_60812_(level, pos) : state.getShape(level, pos);
            Vec3 best = null; AABB bestBox = null; double bestD = Double.MAX_VALUE;
            for (AABB box : shape.m_83299_()) {
                AABB b = box.m_82338_(pos);
                // A start inside a box hits at the start itself, facing SOUTH unless it lies on a
                // box side, while the game hits just past the start on the face opposite the ray.
                java.util.Optional<Vec3> hit = b.m_82390_(from) ? java.util.Optional.of(from) : b.m_82371_(from, to);
                if (hit.isPresent()) {
                    Vec3 h = hit.get();
                    double d = (h.f_82479_ - from.f_82479_) * (h.f_82479_ - from.f_82479_) + (h.f_82480_ - from.f_82480_) * (h.f_82480_ - from.f_82480_) + (h.f_82481_ - from.f_82481_) * (h.f_82481_ - from.f_82481_);
                    if (d < bestD) { bestD = d; best = h; bestBox = b; }
                }
            }
            if (best != null) return new BlockHitResult(best, face(bestBox, best), pos, bestBox.m_82390_(from));
        }
        return BlockHitResult.m_82426_(to, nearest(-dx, -dy, -dz), BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_));
    }
    private static Direction face(AABB b, Vec3 h) {
        double e = 1.0E-7D;
        if (Math.abs(h.f_82479_ - b.f_82288_) < e) return Direction.WEST;
        if (Math.abs(h.f_82479_ - b.f_82291_) < e) return Direction.EAST;
        if (Math.abs(h.f_82480_ - b.f_82289_) < e) return Direction.DOWN;
        if (Math.abs(h.f_82480_ - b.f_82292_) < e) return Direction.UP;
        if (Math.abs(h.f_82481_ - b.f_82290_) < e) return Direction.NORTH;
        return Direction.SOUTH;
    }
    private static Direction nearest(double x, double y, double z) {
        double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
        if (ax >= ay && ax >= az) return x < 0 ? Direction.WEST : Direction.EAST;
        if (ay >= az) return y < 0 ? Direction.DOWN : Direction.UP;
        return z < 0 ? Direction.NORTH : Direction.SOUTH;
    }
    public enum Block { COLLIDER, OUTLINE }
    public enum Fluid { NONE }
}
