/*
 * Renders the boss with BossModels.Humanoid, its own texture, a uniform 1.5x scale and a glowing
 * eye layer. Each frame, BossFx.render draws the effects with the pose as received. The body is
 * then lowered by BossFx.introSink and bobbed before the humanoid rendering runs inside a push/pop
 * pair.
 */
package com.zalrenix.arkanum.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.entity.Voidlord;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.resources.ResourceLocation;

/** Humanoid boss model scaled up 1.5x, with an emissive eye layer and boss effects. */
public class VoidlordRenderer extends HumanoidMobRenderer<Voidlord, HumanoidModel<Voidlord>> {

    private static final ResourceLocation TEXTURE = ArkanumMod.id("textures/entity/voidlord.png");
    private static final ResourceLocation EYES_TEX = ArkanumMod.id("textures/entity/voidlord_eyes.png");

    public VoidlordRenderer(EntityRendererProvider.Context ctx) {
        // BossModels.Humanoid in place of the stock HumanoidModel.
        super(ctx, new BossModels.Humanoid<>(ctx.m_174023_(ModelLayers.f_171223_)), 0.8f);
        // The layer is added once here, and the superclass draws it on every render call.
        this.m_115326_(new Eyes(this));
    }

    @Override
    public ResourceLocation m_5478_(Voidlord entity) { return TEXTURE; }

    @Override
    protected void m_7546_(Voidlord entity, PoseStack pose, float partialTick) {
        pose.m_85841_(1.5f, 1.5f, 1.5f);
    }

    @Override
    public void m_7392_(Voidlord e, float yaw, float pt, PoseStack pose, MultiBufferSource buf, int light) {
        // This is called before the push, so the effects use the unshifted pose and neither sink
        // nor bob with the body.
        BossFx.render(e, e, pt, pose, buf, 2.0f, 2.9f, true);
        pose.m_85836_();
        // Sunk during the intro, plus a slow vertical bob.
        pose.m_85837_(0.0, -BossFx.introSink(e, pt, 3.2f)
                + Math.sin((e.f_19797_ + pt) * 0.06) * 0.08, 0.0);
        super.m_7392_(e, yaw, pt, pose, buf, light);
        // Popping restores the caller's pose, so the offset does not reach any later drawing.
        pose.m_85849_();
    }

    /** Emissive eye layer drawn with the glow render type. */
    private static class Eyes extends EyesLayer<Voidlord, HumanoidModel<Voidlord>> {
        Eyes(RenderLayerParent<Voidlord, HumanoidModel<Voidlord>> parent) { super(parent); }

        @Override
        public RenderType m_5708_() {
            // Each call asks ShaderCompat for the glow type of the eye texture instead of caching
            // it.
            return ShaderCompat.glow(EYES_TEX);
        }
    }
}
