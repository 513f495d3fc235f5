// Stand-in for Minecraft's AbstractSkeleton (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractSkeleton extends Monster implements RangedAttackMob {
    protected AbstractSkeleton(EntityType<? extends AbstractSkeleton> type, Level level) { super(type, level); }
    public static AttributeSupplier.Builder m_32166_() { return Monster.m_33035_().m_22268_(Attributes.f_22279_, 0.25); }
    /** Skeletons go for the nearest player and shoot it every 20 ticks within 15 blocks (the bow they would hold is not modelled; path finding does nothing). */
    @Override protected void m_8099_() {
        this.f_21346_.m_25352_(2, new net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal<>(this, net.minecraft.world.entity.player.Player.class, true));
        this.f_21345_.m_25352_(4, new net.minecraft.world.entity.ai.goal.Goal() {
            private int cooldown;
            @Override public boolean m_8036_() { LivingEntity t = m_5448_(); return t != null && t.m_6084_(); }
            @Override public void m_8037_() { LivingEntity t = m_5448_(); if (t != null && --cooldown <= 0 && m_20280_(t) <= 225.0 && m_21574_().m_148306_(t)) { cooldown = 20; m_6504_(t, 1.0F); } }
        });
    }
    /** Skeletons catch fire in daylight. */
    @Override public void m_8107_() { if (m_6084_() && m_21527_()) m_20254_(8); super.m_8107_(); }
    /** An arrow (getArrow) aimed a little above the target, shot at 1.6 with the difficulty's spread. */
    @Override public void m_6504_(LivingEntity target, float velocity) {
        AbstractArrow arrow = m_7932_(new ItemStack(net.minecraft.world.item.Items.f_42412_), velocity);
        double dx = target.m_20185_() - m_20185_(), dy = target.m_20186_() + target.m_20206_() / 3.0 - arrow.m_20186_(), dz = target.m_20189_() - m_20189_();
        arrow.m_6686_(dx, dy + Math.sqrt(dx * dx + dz * dz) * 0.2, dz, 1.6F, 14 - m_9236_().m_46791_().ordinal() * 4);
        m_9236_().m_7967_(arrow);
    }
    protected AbstractArrow m_7932_(ItemStack arrowStack, float velocity) { return new Arrow(this.m_9236_(), this); }
}
