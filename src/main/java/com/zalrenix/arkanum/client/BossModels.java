/*
 * Wraps two vanilla model types so each limb setup call poses the model the vanilla way first and
 * then hands it to BossFx.pose. The order matters because most BossFx gestures lerp from the
 * vanilla rotations, and the idle sway adds onto them.
 */
package com.zalrenix.arkanum.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.SkeletonModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;

/** Boss models that apply {@link BossFx#pose} after the vanilla pose so the
 *  boss gestures during its animations. */
public final class BossModels {
    private BossModels() {}

    /**
     * Humanoid variant for any living entity; age passes through unchanged so BossFx.pose can
     * recover the partial tick.
     */
    public static class Humanoid<T extends LivingEntity> extends HumanoidModel<T> {
        public Humanoid(ModelPart root) { super(root); }

        @Override
        public void m_6973_(T e, float ls, float la, float age, float hy, float hx) {
            super.m_6973_(e, ls, la, age, hy, hx);
            BossFx.pose(this, e, age);
        }
    }

    /**
     * Skeleton variant limited to ranged mobs; SkeletonModel's own arm setup becomes the base that
     * BossFx.pose blends from.
     */
    public static class Skeleton<T extends Mob & RangedAttackMob> extends SkeletonModel<T> {
        public Skeleton(ModelPart root) { super(root); }

        @Override
        public void m_6973_(T e, float ls, float la, float age, float hy, float hx) {
            super.m_6973_(e, ls, la, age, hy, hx);
            BossFx.pose(this, e, age);
        }
    }
}
