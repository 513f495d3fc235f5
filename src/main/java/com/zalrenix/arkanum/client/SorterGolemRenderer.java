/*
 * Renders the sorter golem with the model baked from SorterGolemModel.LAYER and the fixed base
 * texture, then adds two layers. Glow draws a second texture with a render type supplied by
 * ShaderCompat. Carried reads the golem's carried stack on every frame and draws it above the
 * body. It anchors to the model's body part, so the item follows the body yaw and walking bob that
 * the model sets in its animation step.
 */
package com.zalrenix.arkanum.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.entity.SorterGolem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class SorterGolemRenderer extends MobRenderer<SorterGolem, SorterGolemModel> {

    private static final ResourceLocation TEXTURE = ArkanumMod.id("textures/entity/sorter_golem.png");
    private static final ResourceLocation GLOW_TEX = ArkanumMod.id("textures/entity/sorter_golem_glow.png");

    public SorterGolemRenderer(EntityRendererProvider.Context ctx) {
        // The 0.6f passed to the mob renderer is the shadow radius in blocks.
        super(ctx, new SorterGolemModel(ctx.m_174023_(SorterGolemModel.LAYER)), 0.6f);
        // Layers are registered in this order, so the glow is drawn before the carried item.
        m_115326_(new Glow(this));
        m_115326_(new Carried(this));
    }

    @Override
    public ResourceLocation m_5478_(SorterGolem golem) {
        return TEXTURE;
    }

    /** Fullbright glow layer; its render type comes from ShaderCompat. */
    private static class Glow extends EyesLayer<SorterGolem, SorterGolemModel> {
        Glow(RenderLayerParent<SorterGolem, SorterGolemModel> parent) {
            super(parent);
        }

        @Override
        public RenderType m_5708_() {
            // The render type is asked for on each call, so whatever ShaderCompat.glow returns for
            // the glow texture is used.
            return ShaderCompat.glow(GLOW_TEX);
        }
    }

    /** The carried item, drawn in 3D above the body and spinning slowly. */
    private static class Carried extends RenderLayer<SorterGolem, SorterGolemModel> {
        Carried(RenderLayerParent<SorterGolem, SorterGolemModel> parent) {
            super(parent);
        }

        @Override
        public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, SorterGolem golem,
                           float limbSwing, float limbAmount, float partialTick, float age, float headYaw, float headPitch) {
            ItemStack stack = golem.getCarried();
            if (stack.m_41619_()) {
                return;
            }
            // Pushed here and popped at the end, so the body transform, rotations and scale never
            // leak into other layers; the empty-stack return above happens before the push.
            pose.m_85836_();
            // From the body pivot up to just above the top of the body (model units are pixels).
            m_117386_().body().m_104299_(pose);
            // -8.5 / 16 = -0.53125 blocks: the body cube's top lies 8 pixels above its pivot, and
            // the extra half pixel lifts the item clear of it.
            pose.m_252880_(0, -8.5f / 16f, 0);
            pose.m_252781_(Axis.f_252529_.m_252977_(180));
            // The spin is 3 degrees per tick of age, so the item makes one full turn every 120
            // ticks.
            pose.m_252781_(Axis.f_252436_.m_252977_(age * 3f));
            pose.m_85841_(0.7f, 0.7f, 0.7f);
            // The item is drawn in the ground display context at 0.7 scale, with the golem's
            // entity id passed as the last argument.
            Minecraft.m_91087_().m_91291_().m_269128_(stack, ItemDisplayContext.GROUND,
                    light, OverlayTexture.f_118083_, pose, buffers, golem.m_9236_(), golem.m_19879_());
            pose.m_85849_();
        }
    }
}
