/*
 * Builds and animates a four-legged model for GuardianGolem. createBodyLayer defines the part tree
 * on a 64×64 texture, and the constructor fetches the top-level parts by the same names. Each
 * frame, m_6973_ resets every part to its default pose, aims the head, adds the attack nod, and
 * then applies either a fixed sitting pose or a diagonal trot.
 */
package com.zalrenix.arkanum.client;

import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.entity.GuardianGolem;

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
 * Steinwächter: gedrungener Vierbeiner mit Rückenspitzen, aufgerichteten Ohren
 * und Schnauze. Der Kopf folgt dem Blick, ein Angriff schlägt ihn nach vorn;
 * im Sitzen ruht er auf den Hinterbeinen.
 */
public class GuardianGolemModel extends HierarchicalModel<GuardianGolem> {

    /**
     * Layer key under which the renderer fetches the baked parts for this model.
     */
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(ArkanumMod.id("guardian_golem"), "main");

    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart tail;
    private final ModelPart legFL;
    private final ModelPart legFR;
    private final ModelPart legBL;
    private final ModelPart legBR;

    /**
     * The names must match the ones given in createBodyLayer. Spikes, snout and ears are not
     * fetched; they move with body or head as their children.
     */
    public GuardianGolemModel(ModelPart root) {
        this.root = root;
        this.body = root.m_171324_("body");
        this.head = root.m_171324_("head");
        this.tail = root.m_171324_("tail");
        this.legFL = root.m_171324_("leg_fl");
        this.legFR = root.m_171324_("leg_fr");
        this.legBL = root.m_171324_("leg_bl");
        this.legBR = root.m_171324_("leg_br");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // The body is an 8×7×14 box centred on a pivot at height 13.
        PartDefinition body = root.m_171599_("body",
                CubeListBuilder.m_171558_().m_171514_(0, 0)
                        .m_171481_(-4f, -3.5f, -7f, 8f, 7f, 14f),
                PartPose.m_171419_(0f, 13f, 0f));
        // Drei Rücken-Spitzen.
        for (int i = 0; i < 3; i++) {
            // The spikes sit on the body's top face at z = -4, 0 and 4, each turned 0.785 rad
            // about the vertical axis.
            body.m_171599_("spike" + i,
                    CubeListBuilder.m_171558_().m_171514_(44, 0)
                            .m_171481_(-1f, -3f, -1f, 2f, 3f, 2f),
                    PartPose.m_171423_(0f, -3.5f, -4f + i * 4f, 0f, 0.785f, 0f));
        }

        // The head pivot is at the body's front face (z = -7), and the head box extends 6 units
        // forward from it.
        PartDefinition head = root.m_171599_("head",
                CubeListBuilder.m_171558_().m_171514_(0, 22)
                        .m_171481_(-3.5f, -3.5f, -6f, 7f, 7f, 6f),
                PartPose.m_171419_(0f, 11f, -7f));
        head.m_171599_("snout",
                CubeListBuilder.m_171558_().m_171514_(26, 22)
                        .m_171481_(-2f, 0f, -9f, 4f, 3f, 3f),
                PartPose.f_171404_);
        // Ohren stehen aufgerichtet über dem Kopf.
        head.m_171599_("ear_l",
                CubeListBuilder.m_171558_().m_171514_(40, 22)
                        .m_171481_(1.5f, -5.5f, -3f, 2f, 2f, 1f),
                PartPose.f_171404_);
        // The right ear uses the same texture offset (40, 22) as the left ear, with the box placed
        // on the opposite side.
        head.m_171599_("ear_r",
                CubeListBuilder.m_171558_().m_171514_(40, 22).m_171480_()
                        .m_171481_(-3.5f, -5.5f, -3f, 2f, 2f, 1f),
                PartPose.f_171404_);

        // The tail starts at the body's rear face and is tilted 0.6 rad at rest, the same value
        // its idle pitch below swings around.
        root.m_171599_("tail",
                CubeListBuilder.m_171558_().m_171514_(48, 36)
                        .m_171481_(-1f, -1f, 0f, 2f, 2f, 6f),
                PartPose.m_171423_(0f, 11f, 7f, 0.6f, 0f, 0f));

        // The leg boxes hang 9 units down from a pivot at height 15, so rotating a leg swings it
        // from the hip.
        root.m_171599_("leg_fl",
                CubeListBuilder.m_171558_().m_171514_(0, 36)
                        .m_171481_(-1.5f, 0f, -1.5f, 3f, 9f, 3f),
                PartPose.m_171419_(2.5f, 15f, -5f));
        root.m_171599_("leg_fr",
                CubeListBuilder.m_171558_().m_171514_(12, 36).m_171480_()
                        .m_171481_(-1.5f, 0f, -1.5f, 3f, 9f, 3f),
                PartPose.m_171419_(-2.5f, 15f, -5f));
        root.m_171599_("leg_bl",
                CubeListBuilder.m_171558_().m_171514_(24, 36)
                        .m_171481_(-1.5f, 0f, -1.5f, 3f, 9f, 3f),
                PartPose.m_171419_(2.5f, 15f, 5f));
        root.m_171599_("leg_br",
                CubeListBuilder.m_171558_().m_171514_(36, 36).m_171480_()
                        .m_171481_(-1.5f, 0f, -1.5f, 3f, 9f, 3f),
                PartPose.m_171419_(-2.5f, 15f, 5f));

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    @Override
    public void m_6973_(GuardianGolem golem, float limbSwing, float limbAmount,
                        float age, float headYaw, float headPitch) {
        // Resetting first keeps sitting offsets and attack shifts from carrying over into later
        // frames.
        m_142109_().m_171331_().forEach(ModelPart::m_233569_);
        // The head angles arrive in degrees and are converted to radians.
        head.f_104204_ = headYaw * ((float) Math.PI / 180f);
        head.f_104203_ = headPitch * ((float) Math.PI / 180f);
        // Der Kopf schlägt beim Angriff kurz zu.
        float attack = f_102608_ > 0f ? Mth.m_14031_(f_102608_ * 3.1415927f) : 0f;
        head.f_104203_ += attack * 0.6f;
        head.f_104202_ -= attack * 1.5f;

        // The sitting branch returns early, so the trot and tail code below never overwrite its
        // fixed pose.
        if (golem.m_21825_()) {
            // Sitzhaltung: Hinterbeine angewinkelt, Schwanz am Boden.
            body.f_104203_ = -0.45f;
            body.f_104201_ = 15.5f;
            body.f_104202_ = 1f;
            head.f_104201_ = 10f;
            legBL.f_104203_ = -1.45f;
            legBR.f_104203_ = -1.45f;
            legBR.f_104201_ = legBL.f_104201_ = 21.5f;
            legBR.f_104202_ = legBL.f_104202_ = 4f;
            legFL.f_104203_ = legFR.f_104203_ = -0.15f;
            tail.f_104201_ = 21f;
            tail.f_104202_ = 8.5f;
            tail.f_104203_ = -0.2f;
            tail.f_104204_ = Mth.m_14031_(age * 0.2f) * 0.5f;
            return;
        }

        // Diagonaler Trab: gegenüberliegende Beine schwingen gleich.
        float swing = Mth.m_14089_(limbSwing * 0.6662f) * 1.3f * limbAmount;
        legFL.f_104203_ = swing;
        legBR.f_104203_ = swing;
        legFR.f_104203_ = -swing;
        legBL.f_104203_ = -swing;

        // Beim Traben hebt der Körper mit.
        body.f_104201_ = 13f + Mth.m_14154_(Mth.m_14089_(limbSwing * 0.6662f)) * limbAmount * 0.6f;

        // Schwanz wedelt, beim Laufen schneller und weiter.
        tail.f_104204_ = Mth.m_14031_(age * (0.25f + limbAmount * 0.4f)) * (0.35f + limbAmount * 0.3f);
        // The pitch sways by ±0.08 rad around the resting tilt of 0.6.
        tail.f_104203_ = 0.6f + Mth.m_14031_(age * 0.07f) * 0.08f;
    }
}
