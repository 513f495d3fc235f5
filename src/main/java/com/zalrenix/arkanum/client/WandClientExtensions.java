/*
 * Makes a held wand point forward while it is being channelled, in both views. getArmPose swaps in
 * a custom arm pose that aims the arm along the head, and applyForgeHandTransform places the item
 * in first person. Both use the same channeling check and fall back to default handling when it
 * fails. The custom pose is created lazily and shared, and init can build it ahead of first use.
 */
package com.zalrenix.arkanum.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.zalrenix.arkanum.item.WandItem;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

// Wand hand pose while channeling: getArmPose points the held arm along the head's
// direction in the third-person model; applyForgeHandTransform positions the held
// item in first person.
public final class WandClientExtensions implements IClientItemExtensions {

    public static final WandClientExtensions INSTANCE = new WandClientExtensions();

    /**
     * Null until pointPose() first runs, then reused for every entity and arm.
     */
    private static HumanoidModel.ArmPose pointPose;

    private WandClientExtensions() {}

    /**
     * Builds the pose ahead of any render, so later lookups only read the field.
     */
    static void init() { pointPose(); }

    private static HumanoidModel.ArmPose pointPose() {
        if (pointPose == null) {
            // The pose is registered under a fixed name, so it is created once and kept rather
            // than rebuilt per call.
            pointPose = HumanoidModel.ArmPose.create("ARKANUM_WAND_POINT", false, (model, entity, arm) -> {
                ModelPart part = arm == HumanoidArm.RIGHT ? model.f_102811_ : model.f_102812_;
                // Subtracting π/2 from the head pitch swings the arm from hanging to level with
                // the gaze, so the arm tilts up and down with the head.
                part.f_104203_ = model.f_102808_.f_104203_ - 1.5707964f; // head pitch, minus 90
                // Yaw is nudged by 0.1 radians, with the opposite sign for each arm.
                part.f_104204_ = model.f_102808_.f_104204_ + (arm == HumanoidArm.RIGHT ? -0.1f : 0.1f);
                part.f_104205_ = 0f;
            });
        }
        return pointPose;
    }

    private static boolean channeling(LivingEntity e, ItemStack stack) {
        // The stack is compared by reference, so only the exact instance returned by the entity
        // counts, not an equal copy.
        return e.m_6117_() && e.m_21211_() == stack && stack.m_41720_() instanceof WandItem;
    }

    @Override
    public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
        // Returning null leaves the arm pose to the default choice.
        return channeling(entity, stack) ? pointPose() : null;
    }

    @Override
    public boolean applyForgeHandTransform(PoseStack pose, LocalPlayer player, HumanoidArm arm,
            ItemStack stack, float partialTick, float equipProcess, float swingProcess) {
        if (!channeling(player, stack)) return false;
        // side mirrors the X offset and the yaw for a left-hand wand.
        int side = arm == HumanoidArm.RIGHT ? 1 : -1;
        // Slight tremble keyed to entity age
        float t = player.f_19797_ + partialTick;
        // The tremble has an amplitude of 0.008 units and a period of 2π / 0.6 ≈ 10.5 ticks.
        float wobble = (float) Math.sin(t * 0.6f) * 0.008f;
        pose.m_252880_(side * 0.46f, -0.42f + wobble, -0.78f);   // held out, slightly raised, forward
        pose.m_252781_(Axis.f_252436_.m_252977_(side * 8.0f));
        pose.m_252781_(Axis.f_252529_.m_252977_(-48.0f));  // tilted forward
        // Returning true tells Forge this transform places the item; the early false above leaves
        // the default transforms in place.
        return true;
    }
}
