// Stand-in for Minecraft's ProjectileUtil (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}
    /**
     * Boxes are not grown here, whereas Minecraft's version grows each entity's box by that
     * entity's pick radius before clipping.
     */
    @Nullable
    public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double maxDistSq) { return firstHit(shooter, from, to, box, filter, maxDistSq, 0.0); }
    @Nullable
    static EntityHitResult firstHit(Entity source, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double maxDistSq, double inflate) {
        double best = maxDistSq;
        Entity hitEntity = null;
        Vec3 hitPos = null;
        for (Entity e : source.m_9236_().m_6249_(source, box, filter)) {
            Optional<Vec3> clip = e.m_20191_().m_82400_(inflate).m_82371_(from, to);
            if (clip.isEmpty()) continue;
            double d = from.m_82557_(clip.get());
            if (d < best) { best = d; hitEntity = e; hitPos = clip.get(); }
        }
        return hitEntity == null ? null : new EntityHitResult(hitEntity, hitPos);
    }
}
