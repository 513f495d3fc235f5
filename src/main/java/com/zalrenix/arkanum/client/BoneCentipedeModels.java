/*
 * Defines two hierarchical models for the Bone Centipede, a head and a body segment. Each has a
 * static create method that builds its 64 × 64 layer definition and a constructor that looks up
 * named parts in the baked root. The head animates itself each frame from the entity's age, mode
 * and boss animation state, adding offsets to a freshly reset pose. The segment ignores the
 * standard animation hook. Instead, the caller poses it through pose with a gait phase and amount,
 * so a single instance can be reposed for each link before it is drawn.
 */
package com.zalrenix.arkanum.client;

import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.entity.BoneCentipede;
import com.zalrenix.arkanum.entity.BossAnimated;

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
 * Bone Centipede models: a head with mandibles and bladed arms, and a ribbed
 * body segment that is posed per link through {@link Segment#pose}.
 */
public final class BoneCentipedeModels {

    private BoneCentipedeModels() {}

    /**
     * Both layer keys share one model id and differ only by layer name.
     */
    public static final ModelLayerLocation HEAD = new ModelLayerLocation(
            ArkanumMod.id("bone_centipede"), "head");
    public static final ModelLayerLocation SEGMENT = new ModelLayerLocation(
            ArkanumMod.id("bone_centipede"), "segment");

    /** Head: skull with mandibles, horns and bladed arms. */
    public static class Head extends HierarchicalModel<BoneCentipede> {

        private final ModelPart root;
        private final ModelPart mandL, mandR, armL, armR, bladeL, bladeR;

        /**
         * The part names looked up here must match the names given in create. Renaming a part in
         * only one of the two places breaks the lookup when the model is built.
         */
        public Head(ModelPart root) {
            this.root = root;
            ModelPart skull = root.m_171324_("skull");
            mandL = skull.m_171324_("mand_l");
            mandR = skull.m_171324_("mand_r");
            armL = skull.m_171324_("arm_l");
            armR = skull.m_171324_("arm_r");
            bladeL = armL.m_171324_("blade");
            bladeR = armR.m_171324_("blade");
        }

        public static LayerDefinition create() {
            MeshDefinition mesh = new MeshDefinition();
            PartDefinition root = mesh.m_171576_();
            // The skull sits 4 units back from the root, and every other head part hangs off it,
            // so moving the skull moves them all.
            PartDefinition skull = root.m_171599_("skull", CubeListBuilder.m_171558_()
                            .m_171514_(0, 0).m_171481_(-6.0F, -5.0F, -10.0F, 12.0F, 9.0F, 12.0F)
                            .m_171514_(0, 22).m_171481_(-4.0F, -2.0F, -16.0F, 8.0F, 4.0F, 6.0F),
                    PartPose.m_171419_(0.0F, 0.0F, 4.0F));
            skull.m_171599_("mand_l", CubeListBuilder.m_171558_()
                            .m_171514_(28, 22).m_171481_(-1.0F, -1.0F, -8.0F, 2.0F, 2.0F, 8.0F),
                    PartPose.m_171423_(3.5F, 2.5F, -14.0F, 0.1F, -0.35F, 0.0F));
            // The right part reuses the left part's texture region, mirrored, with its X offset
            // and side angle negated, so both sides stay symmetric.
            skull.m_171599_("mand_r", CubeListBuilder.m_171558_()
                            .m_171514_(28, 22).m_171480_().m_171481_(-1.0F, -1.0F, -8.0F, 2.0F, 2.0F, 8.0F),
                    PartPose.m_171423_(-3.5F, 2.5F, -14.0F, 0.1F, 0.35F, 0.0F));
            skull.m_171599_("horn_l", CubeListBuilder.m_171558_()
                            .m_171514_(48, 0).m_171481_(-1.0F, -7.0F, -1.0F, 2.0F, 7.0F, 2.0F),
                    PartPose.m_171423_(4.0F, -5.0F, -3.0F, -0.7F, 0.0F, 0.25F));
            skull.m_171599_("horn_r", CubeListBuilder.m_171558_()
                            .m_171514_(48, 0).m_171480_().m_171481_(-1.0F, -7.0F, -1.0F, 2.0F, 7.0F, 2.0F),
                    PartPose.m_171423_(-4.0F, -5.0F, -3.0F, -0.7F, 0.0F, -0.25F));
            PartDefinition armL = skull.m_171599_("arm_l", CubeListBuilder.m_171558_()
                            .m_171514_(0, 34).m_171481_(-1.5F, -1.5F, -12.0F, 3.0F, 3.0F, 12.0F),
                    PartPose.m_171423_(6.0F, 1.0F, -2.0F, 0.35F, -0.55F, 0.0F));
            // The blade attaches 12 units out, at the arm box's far end, so it follows every arm
            // rotation before adding its own.
            armL.m_171599_("blade", CubeListBuilder.m_171558_()
                            .m_171514_(30, 34).m_171481_(-0.5F, -1.0F, -16.0F, 1.0F, 4.0F, 16.0F),
                    PartPose.m_171423_(0.0F, 0.0F, -12.0F, 1.2F, 0.3F, 0.0F));
            PartDefinition armR = skull.m_171599_("arm_r", CubeListBuilder.m_171558_()
                            .m_171514_(0, 34).m_171480_().m_171481_(-1.5F, -1.5F, -12.0F, 3.0F, 3.0F, 12.0F),
                    PartPose.m_171423_(-6.0F, 1.0F, -2.0F, 0.35F, 0.55F, 0.0F));
            armR.m_171599_("blade", CubeListBuilder.m_171558_()
                            .m_171514_(30, 34).m_171480_().m_171481_(-0.5F, -1.0F, -16.0F, 1.0F, 4.0F, 16.0F),
                    PartPose.m_171423_(0.0F, 0.0F, -12.0F, 1.2F, -0.3F, 0.0F));
            // The 64 × 64 size must match the texture image; otherwise UV offsets such as 48,0
            // sample the wrong pixels.
            return LayerDefinition.m_171565_(mesh, 64, 64);
        }

        @Override
        public ModelPart m_142109_() {
            return root;
        }

        @Override
        public void m_6973_(BoneCentipede e, float limbSwing, float limbAmount, float age,
                              float headYaw, float headPitch) {
            // Every part is reset first because all the changes below add to the current angles;
            // without the reset, they would pile up frame after frame.
            m_142109_().m_171331_().forEach(ModelPart::m_233569_);

            // The jaw term peaks at 0.12 with a period of 2π / 0.25, about 25 ticks. The opposite
            // signs move the two mandibles symmetrically.
            float jaw = Mth.m_14031_(age * 0.25F) * 0.12F;
            mandL.f_104204_ += jaw;
            mandR.f_104204_ -= jaw;
            // Modes 1 and 2 swing the arms fast; any other mode sways them slowly.
            boolean close = e.mode() == BoneCentipede.CRAWL || e.mode() == BoneCentipede.DIVE;
            // The close modes use full amplitude at speed 0.45, and the others use 0.3 at speed
            // 0.08. The arms take 0.6 of this value and the blades 0.4, so the arm peak is 0.6 in
            // close modes and 0.18 otherwise.
            float slash = close ? Mth.m_14031_(age * 0.45F) : Mth.m_14031_(age * 0.08F) * 0.3F;
            armL.f_104203_ += slash * 0.6F;
            armR.f_104203_ -= slash * 0.6F;
            bladeL.f_104203_ += slash * 0.4F;
            bladeR.f_104203_ -= slash * 0.4F;

            // Boss animation overlay, scaled by the envelope of its progress.
            int anim = e.bossAnim();
            // Subtracting the entity's tick counter from age leaves the fraction of the current
            // tick, which animProgress turns into t. Every offset below is scaled by env, so env 0
            // leaves the base pose untouched.
            float t = e.animProgress(age - e.f_19797_);
            float env = BossFx.env(t);
            switch (anim) {
                case BossAnimated.CAST -> {
                    mandL.f_104204_ -= 0.55F * env;
                    mandR.f_104204_ += 0.55F * env;
                    armL.f_104204_ -= 0.35F * env;
                    armR.f_104204_ += 0.35F * env;
                }
                case BossAnimated.SUMMON, BossAnimated.ROAR -> {
                    float shake = Mth.m_14031_(age * 2.4F) * 0.08F * env;
                    mandL.f_104204_ -= 0.75F * env + shake;
                    mandR.f_104204_ += 0.75F * env + shake;
                    armL.f_104203_ -= 1.3F * env;
                    armR.f_104203_ -= 1.3F * env;
                    armL.f_104204_ -= 0.5F * env;
                    armR.f_104204_ += 0.5F * env;
                    bladeL.f_104203_ -= 0.6F * env;
                    bladeR.f_104203_ -= 0.6F * env;
                }
                case BossAnimated.SLAM -> {
                    // This is a raise-then-drop motion. While t is below 0.45, up ramps from 0 to
                    // 1; for example, t 0.225 gives up 0.5 and lifts the arms by 0.7. From 0.45
                    // on, up is 0, and the subtracted term turns into an addition of 0.9 × env in
                    // the other direction.
                    float up = t < 0.45F ? t / 0.45F : 0.0F;
                    armL.f_104203_ -= 1.4F * up - (t >= 0.45F ? 0.9F * env : 0.0F);
                    armR.f_104203_ -= 1.4F * up - (t >= 0.45F ? 0.9F * env : 0.0F);
                    mandL.f_104204_ -= 0.6F * env;
                    mandR.f_104204_ += 0.6F * env;
                }
                case BossAnimated.SLASH -> {
                    // The wind-up reaches −1.6 by t 0.35. The swing then goes through to +1.0 by t
                    // 0.6 (−1.6 + 2.6) and holds there. Only the follow-through is scaled by env;
                    // the wind-up is applied at full strength.
                    float sw = t < 0.35F ? -1.6F * (t / 0.35F) : -1.6F + 2.6F * Math.min(1.0F, (t - 0.35F) / 0.25F);
                    armL.f_104203_ += sw * (t < 0.35F ? 1.0F : env);
                    armR.f_104203_ += sw * (t < 0.35F ? 1.0F : env);
                    armL.f_104204_ += 0.5F * env;
                    armR.f_104204_ -= 0.5F * env;
                }
                default -> {
                    // Outside the boss animations, either of these fields raises both arms
                    // together by a fixed 0.8, which env does not scale.
                    if (e.f_20913_ > 0 || e.f_20911_) {
                        armL.f_104203_ -= 0.8F;
                        armR.f_104203_ -= 0.8F;
                    }
                }
            }
        }
    }

    /** Body segment: spine, spike, ribs and jointed legs. */
    public static class Segment extends HierarchicalModel<BoneCentipede> {

        private final ModelPart root;
        /**
         * Only the legs and feet are kept as fields; the spine, spike and ribs always keep the
         * pose given in create.
         */
        private final ModelPart legL, legR, footL, footR;

        public Segment(ModelPart root) {
            this.root = root;
            ModelPart spine = root.m_171324_("spine");
            legL = spine.m_171324_("leg_l");
            legR = spine.m_171324_("leg_r");
            footL = legL.m_171324_("foot");
            footR = legR.m_171324_("foot");
        }

        public static LayerDefinition create() {
            MeshDefinition mesh = new MeshDefinition();
            PartDefinition root = mesh.m_171576_();
            // The spine has no offset from the root, so the segment's origin is the centre of its
            // body box.
            PartDefinition spine = root.m_171599_("spine", CubeListBuilder.m_171558_()
                            .m_171514_(0, 0).m_171481_(-4.0F, -3.0F, -4.0F, 8.0F, 6.0F, 8.0F),
                    PartPose.f_171404_);
            spine.m_171599_("spike", CubeListBuilder.m_171558_()
                            .m_171514_(32, 0).m_171481_(-1.0F, -5.0F, -1.5F, 2.0F, 5.0F, 3.0F),
                    PartPose.m_171423_(0.0F, -3.0F, 1.0F, 0.45F, 0.0F, 0.0F));
            PartDefinition ribL = spine.m_171599_("rib_l", CubeListBuilder.m_171558_()
                            .m_171514_(0, 16).m_171481_(0.0F, -1.0F, -1.0F, 9.0F, 2.0F, 2.0F),
                    PartPose.m_171423_(3.5F, -2.0F, 0.0F, 0.0F, 0.0F, -0.75F));
            ribL.m_171599_("rib", CubeListBuilder.m_171558_()
                            .m_171514_(0, 20).m_171481_(0.0F, -1.0F, -1.0F, 7.0F, 2.0F, 2.0F),
                    PartPose.m_171423_(8.5F, 0.0F, 0.0F, 0.0F, 0.0F, 1.7F));
            PartDefinition ribR = spine.m_171599_("rib_r", CubeListBuilder.m_171558_()
                            .m_171514_(0, 16).m_171480_().m_171481_(-9.0F, -1.0F, -1.0F, 9.0F, 2.0F, 2.0F),
                    PartPose.m_171423_(-3.5F, -2.0F, 0.0F, 0.0F, 0.0F, 0.75F));
            ribR.m_171599_("rib", CubeListBuilder.m_171558_()
                            .m_171514_(0, 20).m_171480_().m_171481_(-7.0F, -1.0F, -1.0F, 7.0F, 2.0F, 2.0F),
                    PartPose.m_171423_(-8.5F, 0.0F, 0.0F, 0.0F, 0.0F, -1.7F));
            PartDefinition legL = spine.m_171599_("leg_l", CubeListBuilder.m_171558_()
                            .m_171514_(24, 16).m_171481_(0.0F, -1.0F, -1.0F, 8.0F, 2.0F, 2.0F),
                    PartPose.m_171423_(3.5F, 2.0F, 0.0F, 0.0F, 0.0F, 0.45F));
            // Each foot is hinged at its leg's end, so its 1.1 bend adds to the leg's own 0.45.
            legL.m_171599_("foot", CubeListBuilder.m_171558_()
                            .m_171514_(24, 20).m_171481_(0.0F, -1.0F, -1.0F, 10.0F, 2.0F, 2.0F),
                    PartPose.m_171423_(7.5F, 0.0F, 0.0F, 0.0F, 0.0F, 1.1F));
            PartDefinition legR = spine.m_171599_("leg_r", CubeListBuilder.m_171558_()
                            .m_171514_(24, 16).m_171480_().m_171481_(-8.0F, -1.0F, -1.0F, 8.0F, 2.0F, 2.0F),
                    PartPose.m_171423_(-3.5F, 2.0F, 0.0F, 0.0F, 0.0F, -0.45F));
            legR.m_171599_("foot", CubeListBuilder.m_171558_()
                            .m_171514_(24, 20).m_171480_().m_171481_(-10.0F, -1.0F, -1.0F, 10.0F, 2.0F, 2.0F),
                    PartPose.m_171423_(-7.5F, 0.0F, 0.0F, 0.0F, 0.0F, -1.1F));
            return LayerDefinition.m_171565_(mesh, 64, 64);
        }

        @Override
        public ModelPart m_142109_() {
            return root;
        }

        /**
         * This method does nothing, so leg motion comes only from pose. A Segment drawn without
         * calling pose first keeps whatever pose it was last given.
         */
        @Override
        public void m_6973_(BoneCentipede e, float limbSwing, float limbAmount, float age,
                              float headYaw, float headPitch) {
        }

        /**
         * Per-link leg animation driven by a gait phase, scaled by amount.
         */
        public void pose(float phase, float amount) {
            // The reset matters because some lines below use += and -=; without it, those offsets
            // would keep growing with every call.
            m_142109_().m_171331_().forEach(ModelPart::m_233569_);
            float s = Mth.m_14031_(phase);
            // Both legs get the same sign on this angle, while the other angle below gets opposite
            // signs. Example: phase π/2 with amount 1 sets 0.5 on each leg and leaves the other
            // angle unchanged, since cos is 0. Phase 0 gives 0 here, ±0.25 on the legs and ±0.2 on
            // the feet. Amount 0 leaves the reset pose.
            legL.f_104204_ = s * 0.5F * amount;
            legR.f_104204_ = s * 0.5F * amount;
            legL.f_104205_ += Mth.m_14089_(phase) * 0.25F * amount;
            legR.f_104205_ -= Mth.m_14089_(phase) * 0.25F * amount;
            footL.f_104205_ += Mth.m_14089_(phase) * 0.2F * amount;
            footR.f_104205_ -= Mth.m_14089_(phase) * 0.2F * amount;
        }
    }
}
