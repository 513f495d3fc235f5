// Stand-in for Minecraft's AbstractArrow (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class AbstractArrow extends Projectile {
    public Pickup f_36705_ = Pickup.DISALLOWED;
    private double baseDamage = 2.0;
    private int knockback;
    /**
     * Knockback and the crit flag are stored but never read in this stub, whereas Minecraft's
     * arrow pushes the target back by the knockback and adds random bonus damage on a critical
     * hit.
     */
    private boolean critArrow;
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level) { this(type, level); this.m_6034_(x, y, z); }
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) { this(type, shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_(), level); this.m_5602_(shooter); }
    private boolean inGround, leftOwner;
    /** Flies (drag 0.99, gravity 0.05) until it hits: an entity takes ceil(speed x base damage) as arrow damage, then the after-hit effects, and the arrow is gone (bounced back if the hit failed); a block stops it there. The shooter is not hit until the arrow has left it. */
    @Override public void m_8119_() {
        super.m_8119_();
        if (inGround || m_9236_() == null) return;
        Entity owner = m_19749_();
        if (!leftOwner) leftOwner = owner == null || !owner.m_20191_().m_82381_(m_20191_().m_82400_(1.0));
        net.minecraft.world.phys.Vec3 pos = m_20182_(), motion = m_20184_(), end = pos.m_82549_(motion);
        net.minecraft.world.phys.HitResult hit = m_9236_().m_45547_(new net.minecraft.world.level.ClipContext(pos, end, net.minecraft.world.level.ClipContext.Block.COLLIDER, net.minecraft.world.level.ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() != net.minecraft.world.phys.HitResult.Type.MISS) end = hit.m_82450_();
        net.minecraft.world.phys.EntityHitResult eh = ProjectileUtil.firstHit(this, pos, end, m_20191_().m_82369_(motion).m_82400_(1.0), e -> m_5603_(e) && (leftOwner || e != owner), Double.MAX_VALUE, 0.3);
        if (eh != null) hit = eh;
        if (hit.m_6662_() != net.minecraft.world.phys.HitResult.Type.MISS && !m_9236_().f_46443_ && !net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.ProjectileImpactEvent(this, hit))) {
            if (hit instanceof net.minecraft.world.phys.EntityHitResult e) { m_5790_(e); if (m_213877_()) return; }
            else if (hit instanceof net.minecraft.world.phys.BlockHitResult b) { m_8060_(b); inGround = true; m_6034_(end.f_82479_, end.f_82480_, end.f_82481_); m_20256_(net.minecraft.world.phys.Vec3.f_82478_); return; }
        }
        motion = m_20184_();
        m_6034_(pos.f_82479_ + motion.f_82479_, pos.f_82480_ + motion.f_82480_, pos.f_82481_ + motion.f_82481_);
        // Drag stays 0.99 even in water, where Minecraft's arrow slows by 0.6 instead, and gravity
        // applies even to an entity flagged no-gravity, which Minecraft's arrow respects.
        m_20256_(motion.m_82490_(0.99).m_82520_(0.0, -0.05, 0.0));
    }
    @Override protected void m_5790_(net.minecraft.world.phys.EntityHitResult result) {
        Entity target = result.m_82443_(), owner = m_19749_();
        int damage = (int) Math.ceil(Math.min(m_20184_().m_82553_() * baseDamage, Integer.MAX_VALUE));
        if (target.m_6469_(m_269291_().m_269418_(this, owner == null ? this : owner), damage)) {
            if (target instanceof LivingEntity living) m_7761_(living);
            m_146870_();
        } else m_20256_(m_20184_().m_82490_(-0.1));
    }
    /** What the arrow does to a living entity it hurt. */
    protected void m_7761_(LivingEntity living) {}
    public void m_36781_(double baseDamage) { this.baseDamage = baseDamage; }
    public double m_36789_() { return baseDamage; }
    public void m_36735_(int knockback) { this.knockback = knockback; }
    public void m_36762_(boolean critArrow) { this.critArrow = critArrow; }
    public static enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }
}
