// Stand-in for Minecraft's Arrow (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.projectile;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Arrow extends AbstractArrow {
    private final Set<MobEffectInstance> effects = new HashSet<>();
    public Arrow(EntityType<? extends Arrow> type, Level level) { super(type, level); }
    /** The game's arrow type (0.5 x 0.5); the mod never names it. */
    private static final EntityType<Arrow> TYPE = EntityType.Builder.<Arrow>m_20704_(Arrow::new, net.minecraft.world.entity.MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20712_("arrow");
    public Arrow(Level level, LivingEntity shooter) { super(TYPE, shooter, level); }
    public void m_36870_(MobEffectInstance effect) { this.effects.add(effect); }
    /** Its effects go to what it hurt. */
    @Override protected void m_7761_(LivingEntity living) { for (MobEffectInstance e : effects) living.m_147207_(e, m_19749_()); }
}
