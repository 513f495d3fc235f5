package com.zalrenix.arkanum.client;

import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.entity.BroomEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/** Flight broom model: a handle with an angled tip, two binding bands,
 *  a bristle head with an outer tuft, and a foot bar on two struts. */
public class BroomModel extends HierarchicalModel<BroomEntity> {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(ArkanumMod.id("broom"), "main");

    private final ModelPart root;
    private final ModelPart bristles;
    private final ModelPart outer;

    /**
     * Parts are looked up by the names given in create(), so renaming one there breaks this
     * lookup.
     */
    public BroomModel(ModelPart root) {
        this.root = root;
        ModelPart broom = root.m_171324_("broom");
        this.bristles = broom.m_171324_("bristles");
        // outer is a child of bristles, so it also moves with the bristle flutter.
        this.outer = bristles.m_171324_("outer");
    }

    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition r = mesh.m_171576_();
        // The handle is centred on the origin and runs from z -14 to 14. The other parts are
        // placed along that axis.
        PartDefinition broom = r.m_171599_("broom",
                // 28 px handle with a 2x2 cross-section.
                CubeListBuilder.m_171558_().m_171514_(0, 0)
                        .m_171481_(-1, -1, -14, 2, 2, 28),
                PartPose.f_171404_);
        // Tip at the front end, angled slightly upward.
        broom.m_171599_("tip",
                CubeListBuilder.m_171558_().m_171514_(40, 48)
                        .m_171481_(-0.75f, -0.75f, -5, 1.5f, 1.5f, 5),
                PartPose.m_171423_(0, 0, -13.5f, -0.28f, 0, 0));
        // Binding bands near the bristles.
        broom.m_171599_("band1",
                CubeListBuilder.m_171558_().m_171514_(0, 48)
                        .m_171481_(-2, -2, 0, 4, 4, 2),
                PartPose.m_171419_(0, 0, 11));
        broom.m_171599_("band2",
                CubeListBuilder.m_171558_().m_171514_(0, 48)
                        .m_171481_(-2, -2, 0, 4, 4, 2),
                PartPose.m_171419_(0, 0, 14.5f));
        // Bristle head with the wider outer tuft as its child; both are animated in setupAnim.
        PartDefinition b = broom.m_171599_("bristles",
                CubeListBuilder.m_171558_().m_171514_(0, 32)
                        .m_171481_(-3, -3, 0, 6, 6, 10),
                PartPose.m_171419_(0, 0, 15));
        // Offset is relative to the bristles, so the tuft spans z 19 to 27 on the broom and is 8
        // wide against the head's 6.
        b.m_171599_("outer",
                CubeListBuilder.m_171558_().m_171514_(32, 32)
                        .m_171481_(-4, -4, 0, 8, 8, 8),
                PartPose.m_171419_(0, 0, 4));
        // Foot bar held by two angled struts.
        broom.m_171599_("foot_bar",
                CubeListBuilder.m_171558_().m_171514_(16, 48)
                        .m_171481_(-3.5f, 0, -0.5f, 7, 1, 1),
                PartPose.m_171419_(0, 4, 9));
        // The struts mirror each other: x is +1.2 and -1.2, and z rotation is -0.35 and +0.35
        // radians.
        broom.m_171599_("strut_l",
                CubeListBuilder.m_171558_().m_171514_(32, 48)
                        .m_171481_(-0.5f, 0, -0.5f, 1, 4, 1),
                PartPose.m_171423_(1.2f, 0.5f, 10, 0.35f, 0, -0.35f));
        broom.m_171599_("strut_r",
                CubeListBuilder.m_171558_().m_171514_(32, 48)
                        .m_171481_(-0.5f, 0, -0.5f, 1, 4, 1),
                PartPose.m_171423_(-1.2f, 0.5f, 10, 0.35f, 0, 0.35f));
        // UV offsets above must keep every part inside this 64x64 texture.
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    /**
     * Only speed and age are used. The renderer passes speed already clamped to 0..1.
     */
    @Override
    public void m_6973_(BroomEntity e, float limbSwing, float speed, float age,
                          float headYaw, float headPitch) {
        // Reset every part first so rotations don't carry over between frames.
        m_142109_().m_171331_().forEach(ModelPart::m_233569_);
        // Bristle flutter grows with speed.
        float flutter = Mth.m_14031_(age * (0.3f + speed * 1.2f)) * (0.03f + speed * 0.08f);
        // At speed 0 the flutter runs at rate 0.3 with amplitude 0.03 rad. At speed 1 it runs at
        // rate 1.5 with amplitude 0.11 rad.
        bristles.f_104203_ = flutter;
        // Cosine at a different rate from the bristles, so the tuft does not move in step with
        // them.
        outer.f_104204_ = Mth.m_14089_(age * 0.37f) * (0.02f + speed * 0.06f);
        // The tuft tilts by up to 0.12 rad at full speed.
        outer.f_104203_ = speed * 0.12f;
    }
}
