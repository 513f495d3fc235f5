/*
 * Draws an ElementOrb as three stacked camera-facing quads tinted by e.color(): a wide glow, a
 * spinning ray layer and a counter-spinning core, all sized from e.size() and lifted by a
 * time-based bob. Each layer sits between its own m_85836_ and m_85849_, so its spin and scale
 * stay local to it. Nothing is drawn while ShaderCompat.shadowPass() is true.
 */
package com.zalrenix.arkanum.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.entity.ElementOrb;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/** The loose orb of elemental mana: a layered glow (soft glow, spinning rays
 *  and a hot core) that pulses and bobs gently. */
public class ElementOrbRenderer extends EntityRenderer<ElementOrb> {
    private static final ResourceLocation GLOW = ArkanumMod.id("textures/entity/arcane_node.png");
    private static final ResourceLocation CORE = ArkanumMod.id("textures/entity/arcane_node_core.png");
    private static final ResourceLocation RAYS = ArkanumMod.id("textures/entity/spell/rays.png");

    public ElementOrbRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0f;
    }

    @Override
    public void m_7392_(ElementOrb e, float yaw, float pt, PoseStack pose, MultiBufferSource buffers, int light) {
        if (ShaderCompat.shadowPass()) {
            return;
        }
        float time = e.f_19797_ + pt;
        // Base scale grows 0.12 per unit of e.size(): size 2 gives 0.49, so the glow is about 1.18
        // wide before pulsing, the rays 1.37 and the core 0.49.
        float s = 0.25f + 0.12f * e.size();
        float pulse = 1f + 0.12f * Mth.m_14031_(time * 0.25f + e.m_19879_());
        int c = e.color();

        pose.m_85836_();
        pose.m_85837_(0, 0.1 + Mth.m_14031_(time * 0.1f + e.m_19879_()) * 0.05, 0); // gentle bob
        // The camera orientation plus a 180° turn face every following layer towards the viewer.
        pose.m_252781_(this.f_114476_.m_253208_());
        pose.m_252781_(Axis.f_252436_.m_252977_(180f));

        // big soft glow
        pose.m_85836_();
        pose.m_85841_(s * 2.4f * pulse, s * 2.4f * pulse, 1f);
        FxDraw.quad1(buffers.m_6299_(RenderType.m_234338_(GLOW)), pose, FxDraw.r(c), FxDraw.g(c), FxDraw.b(c), 200, 15728880);
        pose.m_85849_();
        // slow rays
        pose.m_85836_();
        pose.m_252781_(Axis.f_252403_.m_252977_(time * 4f));
        pose.m_85841_(s * 2.8f, s * 2.8f, 1f);
        // Rays use the base colour lifted by 60 and then dimmed to 70%: 0x2060ff becomes
        // (92,156,255), then (64,109,178).
        int rc = FxDraw.scale(FxDraw.lighten(c, 60), 0.7f);
        FxDraw.quad(buffers.m_6299_(ShaderCompat.glow(RAYS)), pose, FxDraw.r(rc), FxDraw.g(rc), FxDraw.b(rc), 255, 15728880);
        pose.m_85849_();
        // hot core
        pose.m_85836_();
        // The core spins the opposite way to the rays and faster, −9 against 4 per tick.
        pose.m_252781_(Axis.f_252403_.m_252977_(-time * 9f));
        pose.m_85841_(s, s, 1f);
        int cc = FxDraw.lighten(c, 130);
        FxDraw.quad1(buffers.m_6299_(RenderType.m_234338_(CORE)), pose, FxDraw.r(cc), FxDraw.g(cc), FxDraw.b(cc), 240, 15728880);
        pose.m_85849_();

        pose.m_85849_();
        super.m_7392_(e, yaw, pt, pose, buffers, light);
    }

    @Override
    public ResourceLocation m_5478_(ElementOrb e) { return GLOW; }
}
