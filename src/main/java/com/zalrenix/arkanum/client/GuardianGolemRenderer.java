/*
 * Draws GuardianGolem with GuardianGolemModel, a base texture and a glow layer, all scaled up 1.4
 * times.
 */
package com.zalrenix.arkanum.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.entity.GuardianGolem;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.resources.ResourceLocation;

public class GuardianGolemRenderer extends MobRenderer<GuardianGolem, GuardianGolemModel> {

    private static final ResourceLocation TEXTURE =
            ArkanumMod.id("textures/entity/guardian_golem.png");
    private static final ResourceLocation GLOW_TEX =
            ArkanumMod.id("textures/entity/guardian_golem_glow.png");

    public GuardianGolemRenderer(EntityRendererProvider.Context ctx) {
        // The model parts come from the layer registered under GuardianGolemModel.LAYER; 0.8 is
        // the shadow radius.
        super(ctx, new GuardianGolemModel(ctx.m_174023_(GuardianGolemModel.LAYER)), 0.8f);
        // The glow render type is looked up through ShaderCompat.glow on every call. The layer
        // therefore switches between the eyes and emissive variants whenever shader detection
        // changes, without building a new renderer.
        m_115326_(new EyesLayer<GuardianGolem, GuardianGolemModel>(this) {
            @Override
            public RenderType m_5708_() {
                return ShaderCompat.glow(GLOW_TEX);
            }
        });
    }

    /** Steinkoloss bei 1,4-facher Größe. */
    @Override
    protected void m_7546_(GuardianGolem golem, PoseStack pose, float partialTick) {
        pose.m_85841_(1.4f, 1.4f, 1.4f);
    }

    @Override
    public ResourceLocation m_5478_(GuardianGolem golem) {
        return TEXTURE;
    }
}
