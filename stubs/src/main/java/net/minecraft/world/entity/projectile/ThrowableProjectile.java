// Stand-in for Minecraft's ThrowableProjectile (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) { super(type, level); }
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, double x, double y, double z, Level level) { this(type, level); this.m_6034_(x, y, z); }
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) { this(type, shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_(), level); this.m_5602_(shooter); }
    protected float m_7139_() { return 0.03F; }
    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 pos = this.m_20182_();
        Vec3 motion = this.m_20184_();
        Vec3 end = pos.m_82549_(motion);
        HitResult hit = this.m_9236_().m_45547_(new ClipContext(pos, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() != HitResult.Type.MISS) end = hit.m_82450_();
        AABB sweep = this.m_20191_().m_82369_(motion).m_82400_(1.0);
        EntityHitResult entityHit = ProjectileUtil.firstHit(this, pos, end, sweep, this::m_5603_, Double.MAX_VALUE, 0.3);
        if (entityHit != null) hit = entityHit;
        boolean impact = entityHit != null || hit.m_6662_() != HitResult.Type.MISS;
        if (impact && !this.m_213877_() && !MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit))) {
            if (hit instanceof EntityHitResult eh) this.m_5790_(eh);
            else if (hit instanceof BlockHitResult bh) this.m_8060_(bh);
        }
        Vec3 v = this.m_20184_();
        this.m_6034_(pos.f_82479_ + v.f_82479_, pos.f_82480_ + v.f_82480_, pos.f_82481_ + v.f_82481_);
        // Drag stays 0.99 even in water, where Minecraft's throwable slows by 0.8, and gravity
        // applies even to an entity flagged no-gravity, which Minecraft's skips.
        this.m_20256_(v.m_82490_(0.99).m_82520_(0.0, -this.m_7139_(), 0.0));
    }
}
