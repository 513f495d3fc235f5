package com.zalrenix.arkanum.client;

import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.entity.SorterGolem;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/** Sorter golem: boxy body with a hinged lid, two arms and two stubby legs. */
public class SorterGolemModel extends HierarchicalModel<SorterGolem> {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(ArkanumMod.id("sorter_golem"), "main");

    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart lid;
    private final ModelPart legL;
    private final ModelPart legR;
    private final ModelPart armL;
    private final ModelPart armR;

    public SorterGolemModel(ModelPart root) {
        this.root = root;
        // Part names and parents must match createBodyLayer: lid and arms are children of body, so
        // they follow its yaw and bob, while the legs hang from root and stay put.
        this.body = root.m_171324_("body");
        this.lid = body.m_171324_("lid");
        this.legL = root.m_171324_("leg_left");
        this.legR = root.m_171324_("leg_right");
        this.armL = body.m_171324_("arm_left");
        this.armR = body.m_171324_("arm_right");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition r = mesh.m_171576_();

        PartDefinition body = r.m_171599_("body", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-6, -8, -5, 12, 8, 10)
                .m_171514_(56, 0).m_171481_(-1, -6, -6, 2, 3, 1), // front nub
                PartPose.m_171419_(0, 13, 0));

        // Hinged lid, pivoting at its back edge.
        body.m_171599_("lid", CubeListBuilder.m_171558_()
                .m_171514_(0, 20).m_171481_(-6, -4, -10, 12, 4, 10),
                PartPose.m_171419_(0, -8, 5));

        // Arms hang from the upper sides of the body; the right one uses mirrored UVs.
        body.m_171599_("arm_left", CubeListBuilder.m_171558_()
                .m_171514_(32, 36).m_171481_(-1.5f, -1, -1.5f, 3, 11, 3),
                PartPose.m_171419_(7.5f, -6, 0));
        body.m_171599_("arm_right", CubeListBuilder.m_171558_()
                .m_171514_(44, 36).m_171480_().m_171481_(-1.5f, -1, -1.5f, 3, 11, 3),
                PartPose.m_171419_(-7.5f, -6, 0));

        r.m_171599_("leg_left", CubeListBuilder.m_171558_()
                .m_171514_(0, 36).m_171481_(-2, 0, -2, 4, 11, 4),
                PartPose.m_171419_(3, 13, 0));
        r.m_171599_("leg_right", CubeListBuilder.m_171558_()
                .m_171514_(16, 36).m_171480_().m_171481_(-2, 0, -2, 4, 11, 4),
                PartPose.m_171419_(-3, 13, 0));

        // The UV offsets above are laid out for a 64x64 sheet; the leg boxes at v=36 use rows up
        // to 51.
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    @Override
    public void m_6973_(SorterGolem golem, float limbSwing, float limbAmount, float age, float headYaw, float headPitch) {
        // The legs move in opposite phase; at full limbAmount each swings up to ±1.2 rad, about 69
        // degrees.
        float walk = Mth.m_14089_(limbSwing * 0.6662f) * 1.2f * limbAmount;
        legL.f_104203_ = walk;
        legR.f_104203_ = -walk;

        // Arms swing with the walk and the attack swing; while carrying, held steady out front.
        boolean carrying = !golem.getCarried().m_41619_();
        // The arc only runs while the swing value is positive: sin(v·π)·1.1 rises 0 → 1.1 at v=0.5
        // → 0 at v=1, lifting both arms together.
        float swing = f_102608_ > 0 ? Mth.m_14031_(f_102608_ * 3.1415927f) * 1.1f : 0;
        // Carrying overrides both walk and swing; -0.9 rad is about 52 degrees forward.
        armL.f_104203_ = carrying ? -0.9f : (-walk * 0.8f) - swing;
        armR.f_104203_ = carrying ? -0.9f : (walk * 0.8f) - swing;
        // A small outward splay with a slow breathing sway.
        armL.f_104205_ = -0.08f - Mth.m_14089_(age * 0.09f) * 0.04f;
        // The splay has opposite signs so the two arms mirror each other.
        armR.f_104205_ = 0.08f + Mth.m_14089_(age * 0.09f) * 0.04f;

        // Degrees to radians, then 35%: a 40 degree head turn turns the body about 14 degrees.
        body.f_104204_ = headYaw * 0.017453292f * 0.35f; // body turns partly with the head
        // Set absolutely each frame, so 13 must match the body pivot in createBodyLayer; |cos|
        // bobs twice per stride, up to 0.8 units at full limbAmount.
        body.f_104201_ = 13f + Mth.m_14154_(Mth.m_14089_(limbSwing * 0.6662f)) * limbAmount * 0.8f;

        // Lid: held open while carrying, slightly ajar otherwise.
        lid.f_104203_ = carrying ? -0.55f - Mth.m_14031_(age * 0.2f) * 0.05f : -0.04f - Mth.m_14031_(age * 0.08f) * 0.04f;
    }

    /** Body part, used by the renderer to place the carried item. */
    public ModelPart body() {
        return body;
    }

    public ModelPart lid() {
        return lid;
    }
}
