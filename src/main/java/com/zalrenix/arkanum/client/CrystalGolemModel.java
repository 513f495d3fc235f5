/*
 * Defines the crystal golem's mesh and animates it each frame. createBodyLayer builds the part
 * tree under the LAYER location, and the constructor then pulls the six posed parts out of the
 * baked root by name. The crystals are children of the torso and arms, so they follow their
 * parents without being posed directly. m_6973_ first runs m_233569_ on every part, then sets the
 * head from the look angles, the limbs from the walk cycle, and the arms again for an attack and
 * an idle sway.
 */
package com.zalrenix.arkanum.client;

import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.entity.CrystalGolem;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/**
 * Crystal golem: torso with crystals on the back, head, long arms
 * with a crystal each, and two legs.
 */
public class CrystalGolemModel extends HierarchicalModel<CrystalGolem> {

    /**
     * ClientSetup.registerLayers binds this location to createBodyLayer.
     */
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(ArkanumMod.id("crystal_golem"), "main");

    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart armL;
    private final ModelPart armR;
    private final ModelPart legL;
    private final ModelPart legR;

    /**
     * Each name looked up here must match one created in createBodyLayer. The crystal children are
     * not looked up because they move with their parents.
     */
    public CrystalGolemModel(ModelPart root) {
        this.root = root;
        this.body = root.m_171324_("body");
        this.head = root.m_171324_("head");
        this.armL = root.m_171324_("arm_l");
        this.armR = root.m_171324_("arm_r");
        this.legL = root.m_171324_("leg_l");
        this.legR = root.m_171324_("leg_r");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // The torso cube spans y -14..0 above a pivot at y 12, so it covers y -2..12 and ends
        // where the legs are pivoted. It spans x -7..7.
        PartDefinition body = root.m_171599_("body",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 0)
                        .m_171481_(-7F, -14F, -4.5F, 14F, 14F, 9F),
                PartPose.m_171419_(0F, 12F, 0F));
        // three crystal clusters on the back
        body.m_171599_("crystal_back1",
                CubeListBuilder.m_171558_()
                        .m_171514_(46, 0)
                        .m_171481_(-1.5F, -6F, -1.5F, 3F, 6F, 3F),
                PartPose.m_171423_(-3F, -13F, 2.5F, -0.4F, 0F, -0.3F));
        // All crystals, including the two on the arms, share the texture region at (46, 0) and the
        // same 3x6x3 cube. Only their offsets and angles differ.
        body.m_171599_("crystal_back2",
                CubeListBuilder.m_171558_()
                        .m_171514_(46, 0)
                        .m_171481_(-1.5F, -6F, -1.5F, 3F, 6F, 3F),
                PartPose.m_171423_(3.5F, -12F, 3F, -0.5F, 0F, 0.35F));
        // The offsets are relative to the torso pivot, so y -8 sits halfway up the 14-high torso
        // and z 4 sits at its back face (z 4.5).
        body.m_171599_("crystal_back3",
                CubeListBuilder.m_171558_()
                        .m_171514_(46, 0)
                        .m_171481_(-1.5F, -6F, -1.5F, 3F, 6F, 3F),
                PartPose.m_171423_(0F, -8F, 4F, -1F, 0F, 0F));

        // The head is a root child rather than a torso child, so the torso's walk sway does not
        // turn it.
        root.m_171599_("head",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 23)
                        .m_171481_(-4F, -8F, -4F, 8F, 8F, 8F),
                PartPose.m_171419_(0F, -2F, -2F));

        // The pivot at x 10 with a cube from x -3 to 3 places the arm at x 7..13, flush against
        // the torso's side at x 7.
        PartDefinition armL = root.m_171599_("arm_l",
                CubeListBuilder.m_171558_()
                        .m_171514_(32, 23)
                        .m_171481_(-3F, -2F, -3F, 6F, 18F, 6F),
                PartPose.m_171419_(10F, 0F, 0F));
        // a crystal on each arm
        armL.m_171599_("crystal_l",
                CubeListBuilder.m_171558_()
                        .m_171514_(46, 0)
                        .m_171481_(-1.5F, -6F, -1.5F, 3F, 6F, 3F),
                PartPose.m_171423_(0.5F, -2F, 0F, 0F, 0F, 0.35F));
        // Mirror of arm_l: a negated pivot, and m_171480_ added on the same texture region.
        PartDefinition armR = root.m_171599_("arm_r",
                CubeListBuilder.m_171558_()
                        .m_171514_(32, 23).m_171480_()
                        .m_171481_(-3F, -2F, -3F, 6F, 18F, 6F),
                PartPose.m_171419_(-10F, 0F, 0F));
        // Its offset and last angle are negated relative to crystal_l, so the pair is symmetric.
        armR.m_171599_("crystal_r",
                CubeListBuilder.m_171558_()
                        .m_171514_(46, 0).m_171480_()
                        .m_171481_(-1.5F, -6F, -1.5F, 3F, 6F, 3F),
                PartPose.m_171423_(-0.5F, -2F, 0F, 0F, 0F, -0.35F));

        // Pivoted at the torso's bottom (y 12) and hanging 12 down to y 24. At x 3.5 with width 5,
        // the leg spans x 1..6, leaving a 2-wide gap between the legs.
        root.m_171599_("leg_l",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 40)
                        .m_171481_(-2.5F, 0F, -2.5F, 5F, 12F, 5F),
                PartPose.m_171419_(3.5F, 12F, 0F));
        root.m_171599_("leg_r",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 40).m_171480_()
                        .m_171481_(-2.5F, 0F, -2.5F, 5F, 12F, 5F),
                PartPose.m_171419_(-3.5F, 12F, 0F));

        // 64x64 must match the texture's size for the UV offsets above to land in the right place.
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    @Override
    public void m_6973_(CrystalGolem golem, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // Runs before any assignment, so every angle below is set on parts that have just had
        // m_233569_ applied this frame.
        m_142109_().m_171331_().forEach(ModelPart::m_233569_);

        // Degrees to radians: a netHeadYaw of 90 gives about 1.571.
        head.f_104204_ = netHeadYaw * 0.017453292F;
        head.f_104203_ = headPitch * 0.017453292F;

        // Walk: swinging legs, counter-swung arms and a slight torso sway.
        float stride = Mth.m_14089_(limbSwing * 0.5F) * 1.1F * limbSwingAmount;
        // The legs swing in opposite directions. Each arm swings against its own side's leg at 0.8
        // of the stride, so a stride of 0.5 gives legL 0.5, legR -0.5, armL -0.4 and armR 0.4. A
        // zero limbSwingAmount zeroes all four.
        legL.f_104203_ = stride;
        legR.f_104203_ = -stride;
        armL.f_104203_ = -stride * 0.8F;
        armR.f_104203_ = stride * 0.8F;
        // Torso sway uses the same m_14089_ phase as the stride, scaled by 0.08 instead of 1.1.
        body.f_104204_ = Mth.m_14089_(limbSwing * 0.5F) * 0.08F * limbSwingAmount;

        // With attackAnim at 10 the argument is 0, and at 5 it is π/2. An attackAnim of 0 or less
        // skips the call and gives 0.
        float punch = golem.attackAnim() > 0 ? Mth.m_14031_((10 - golem.attackAnim()) / 10F * (float) Math.PI) : 0F;
        // Only a positive punch replaces the walk swing. Both arms then lift together to -2.2
        // times punch, and otherwise the walk values stay.
        if (punch > 0) {
            armL.f_104203_ = -2.2F * punch;
            armR.f_104203_ = -2.2F * punch;
        }
        // idle arm sway
        armL.f_104205_ = -0.05F - Mth.m_14031_(ageInTicks * 0.05F) * 0.03F;
        // Mirrors armL's value with the opposite sign: the base is ±0.05 plus an oscillation of
        // amplitude 0.03 driven by ageInTicks × 0.05. It is set after the punch, so it applies
        // during attacks too.
        armR.f_104205_ = 0.05F + Mth.m_14031_(ageInTicks * 0.05F) * 0.03F;
    }
}
