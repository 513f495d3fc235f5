// Stand-in for Minecraft's HumanoidModel (the game is not served here): only what the mod calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.IArmPoseTransformer;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart f_102808_;
    public final ModelPart f_102809_;
    public final ModelPart f_102810_;
    public final ModelPart f_102811_;
    public final ModelPart f_102812_;
    public final ModelPart f_102813_;
    public final ModelPart f_102814_;

    public HumanoidModel(ModelPart root) {
        this.f_102808_ = child(root, "head");
        this.f_102809_ = child(root, "hat");
        this.f_102810_ = child(root, "body");
        this.f_102811_ = child(root, "right_arm");
        this.f_102812_ = child(root, "left_arm");
        this.f_102813_ = child(root, "right_leg");
        this.f_102814_ = child(root, "left_leg");
    }

    /**
     * A missing child yields an empty part, whereas Minecraft's constructor throws when a part is
     * absent.
     */
    private static ModelPart child(ModelPart root, String name) { return root.hasChild(name) ? root.m_171324_(name) : new ModelPart(java.util.List.of(), java.util.Map.of()); }

    /**
     * Sets only head angles and a plain walk swing; Minecraft's version also handles crouching,
     * riding, arm poses and attack swing.
     */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        f_102808_.f_104204_ = netHeadYaw * ((float) Math.PI / 180F);
        f_102808_.f_104203_ = headPitch * ((float) Math.PI / 180F);
        f_102810_.f_104204_ = 0.0F;
        f_102811_.f_104203_ = (float) Math.cos(limbSwing * 0.6662F + (float) Math.PI) * limbSwingAmount;
        f_102812_.f_104203_ = (float) Math.cos(limbSwing * 0.6662F) * limbSwingAmount;
        f_102811_.f_104205_ = 0.0F;
        f_102812_.f_104205_ = 0.0F;
        f_102813_.f_104203_ = (float) Math.cos(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
        f_102814_.f_104203_ = (float) Math.cos(limbSwing * 0.6662F + (float) Math.PI) * 1.4F * limbSwingAmount;
        f_102809_.m_104315_(f_102808_);
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer consumer, int light, int overlay, float r, float g, float b, float a) {
        for (ModelPart p : new ModelPart[] {f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_}) p.render(pose, consumer, light, overlay, r, g, b, a);
    }

    /**
     * A plain class without the built-in poses, unlike Minecraft's enum.
     */
    public static final class ArmPose {
        private final String name;
        private final boolean twoHanded;
        private final IArmPoseTransformer forgeArmPose;

        private ArmPose(String name, boolean twoHanded, IArmPoseTransformer transformer) { this.name = name; this.twoHanded = twoHanded; this.forgeArmPose = transformer; }

        public static ArmPose create(String name, boolean twoHanded, IArmPoseTransformer transformer) { return new ArmPose(name, twoHanded, transformer); }

        public boolean isTwoHanded() { return twoHanded; }
        public <T extends LivingEntity> void applyTransform(HumanoidModel<T> model, T entity, HumanoidArm arm) { if (forgeArmPose != null) forgeArmPose.applyTransform(model, entity, arm); }
        @Override public String toString() { return name; }
    }
}
