/*
 * Client renderers for custom mobs, each built on a vanilla renderer and model. Each returns a
 * texture from the entity texture folder and adds a Glow layer whose render type comes from
 * ShaderCompat. Several of them also rescale the model, enlarge the shadow or fix the light level.
 * The colossus and lich renderers add boss effects: they call BossFx.render first, then draw the
 * vanilla model lowered by BossFx.introSink. The colossus additionally tilts and squashes its
 * model from the current boss animation and its progress.
 */
package com.zalrenix.arkanum.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.entity.ArcaneElemental;
import com.zalrenix.arkanum.entity.BossAnimated;
import com.zalrenix.arkanum.entity.CrystalColossus;
import com.zalrenix.arkanum.entity.CrystalSpider;
import com.zalrenix.arkanum.entity.RuneLich;
import com.zalrenix.arkanum.entity.VoidStalker;

import net.minecraft.client.model.BlazeModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.SkeletonModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.IronGolemRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.SkeletonRenderer;
import net.minecraft.client.renderer.entity.SpiderRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.AbstractSkeleton;

/**
 * Renderers for the six arcane mobs: vanilla models with a custom texture and a
 * glowing overlay layer.
 */
public final class ArkanumMobRenderers {
    private ArkanumMobRenderers() {}

    /**
     * Builds an id under textures/entity/ through ArkanumMod.id; for example "void_stalker"
     * becomes textures/entity/void_stalker.png.
     */
    private static ResourceLocation tex(String name) {
        return ArkanumMod.id("textures/entity/" + name + ".png");
    }

    /** Glow overlay layer using the render type from ShaderCompat. */
    static class Glow<T extends Mob, M extends EntityModel<T>>
            extends EyesLayer<T, M> {
        /**
         * Resolved once from the short name passed to the constructor, so each layer instance
         * keeps one fixed texture.
         */
        private final ResourceLocation texture;

        Glow(RenderLayerParent<T, M> parent, String texture) {
            super(parent);
            this.texture = tex(texture);
        }

        @Override
        public RenderType m_5708_() {
            // Hands the stored texture to ShaderCompat.glow on every call, so how the glow is
            // drawn is decided there.
            return ShaderCompat.glow(texture);
        }
    }

    public static class Stalker extends HumanoidMobRenderer<VoidStalker, HumanoidModel<VoidStalker>> {
        public Stalker(EntityRendererProvider.Context ctx) {
            // Humanoid model from model layer f_171223_, with a 0.5 shadow.
            super(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171223_)), 0.5f);
            m_115326_(new Glow<>(this, "void_stalker_glow"));
        }

        @Override
        public ResourceLocation m_5478_(VoidStalker stalker) {
            return tex("void_stalker");
        }

        @Override
        protected void m_7546_(VoidStalker stalker, PoseStack pose, float partialTick) {
            pose.m_85841_(0.95f, 1.25f, 0.95f); // tall and spindly
        }
    }

    public static class CrystalSpiderR extends SpiderRenderer<CrystalSpider> {
        public CrystalSpiderR(EntityRendererProvider.Context ctx) {
            super(ctx);
            this.f_114477_ = 0.9f;          // bigger shadow
            m_115326_(new Glow<>(this, "crystal_spider_glow"));
        }

        @Override
        public ResourceLocation m_5478_(CrystalSpider spider) {
            return tex("crystal_spider");
        }

        @Override
        protected void m_7546_(CrystalSpider spider, PoseStack pose, float partialTick) {
            pose.m_85841_(1.4f, 1.4f, 1.4f); // bigger, chunkier arachnid
        }
    }

    public static class Elemental extends MobRenderer<ArcaneElemental, BlazeModel<ArcaneElemental>> {
        public Elemental(EntityRendererProvider.Context ctx) {
            // Blaze model from model layer f_171270_, with a 0.5 shadow.
            super(ctx, new BlazeModel<>(ctx.m_174023_(ModelLayers.f_171270_)), 0.5f);
            m_115326_(new Glow<>(this, "arcane_elemental_glow"));
        }

        @Override
        public ResourceLocation m_5478_(ArcaneElemental elemental) {
            return tex("arcane_elemental");
        }

        @Override
        protected int m_6086_(ArcaneElemental elemental, BlockPos pos) {
            return 15; // full block light, self-lit
        }
    }

    public static class RuneSkeletonR extends SkeletonRenderer {
        public RuneSkeletonR(EntityRendererProvider.Context ctx) {
            super(ctx);
            // The skeleton keeps the parent's model and shadow and only gains the glow layer and a
            // new texture.
            m_115326_(new Glow<>(this, "rune_skeleton_glow"));
        }

        @Override
        public ResourceLocation m_5478_(AbstractSkeleton skeleton) {
            return tex("rune_skeleton");
        }
    }

    public static class Colossus extends IronGolemRenderer {
        public Colossus(EntityRendererProvider.Context ctx) {
            super(ctx);
            // The shadow field is set to 1.3, larger than the spider's 0.9.
            this.f_114477_ = 1.3f;
            m_115326_(new Glow<>(this, "crystal_colossus_glow"));
        }

        @Override
        public ResourceLocation m_5478_(IronGolem golem) {
            return tex("crystal_colossus");
        }

        @Override
        protected void m_7546_(IronGolem golem, PoseStack pose, float pt) {
            // Both overrides only forward to scale and render, which hold the logic.
            scale(golem, pose, pt);
        }

        @Override
        public void m_7392_(IronGolem golem, float yaw, float pt, PoseStack pose,
                            MultiBufferSource buf, int light) {
            render(golem, yaw, pt, pose, buf, light);
        }

        /**
         * Applies the fixed 1.35 scale to every golem; only a CrystalColossus with non-negative
         * animation progress then adds a pose for SLAM, ROAR or SUMMON, and any other animation
         * adds nothing, with these transforms stacking on the base scale.
         */
        protected void scale(IronGolem golem, PoseStack pose, float pt) {
            pose.m_85841_(1.35f, 1.35f, 1.35f); // towering boss golem
            if (golem instanceof CrystalColossus col) {
                int anim = col.bossAnim();
                float p = col.animProgress(pt);
                if (anim == BossAnimated.SLAM && p >= 0) {
                    // Animation 3: lean back and stretch while winding up, then pitch forward and squash.
                    float wind = p < 0.45f ? p / 0.45f : Math.max(0, 1f - (p - 0.45f) / 0.15f);
                    float impact = p < 0.45f ? 0f : BossFx.env(p);
                    pose.m_252781_(Axis.f_252529_
                            .m_252977_(-10f * wind + 14f * impact));     // pitch back, then forward
                    // Before impact the model stretches by 0.06 * wind, so p = 0.3 gives a pitch
                    // of -6.67 and a stretch of 1.04; during impact its height shrinks by 0.10 *
                    // env while width and depth grow by 0.08 * env.
                    float stretch = 1f + 0.06f * wind - 0.10f * impact;
                    pose.m_85841_(1f + 0.08f * impact, stretch, 1f + 0.08f * impact);
                } else if (anim == BossAnimated.ROAR && p >= 0) {
                    // Animation 4: full-body shudder with a slight swell.
                    float env = BossFx.env(p);
                    pose.m_252781_(Axis.f_252529_
                            .m_252977_(-12f * env + (float) Math.sin((golem.f_19797_ + pt) * 2.2) * 1.5f * env));
                    pose.m_85841_(1f + 0.05f * env, 1f + 0.05f * env, 1f + 0.05f * env);
                } else if (anim == BossAnimated.SUMMON && p >= 0) {
                    // Animation 2: slow backward lean.
                    pose.m_252781_(Axis.f_252529_.m_252977_(-8f * BossFx.env(p)));
                }
            }
        }

        /**
         * For a CrystalColossus, BossFx.render runs at the unshifted pose with 2.4 and 3.7, then
         * only the model is lowered by introSink with 4.0; the early return keeps the model from
         * being drawn a second time, and other golems get the plain vanilla render.
         */
        public void render(IronGolem golem, float yaw, float pt, PoseStack pose,
                           MultiBufferSource buf, int light) {
            if (golem instanceof CrystalColossus col) {
                // Boss effects, then the model lowered by the intro sink offset.
                BossFx.render(golem, col, pt, pose, buf, 2.4f, 3.7f, true);
                pose.m_85836_();
                pose.m_252880_(0, -BossFx.introSink(col, pt, 4.0f), 0);
                super.m_7392_(golem, yaw, pt, pose, buf, light);
                pose.m_85849_();
                return;
            }
            super.m_7392_(golem, yaw, pt, pose, buf, light);
        }
    }

    /** Rune lich boss. */
    public static class Lich extends HumanoidMobRenderer<RuneLich, SkeletonModel<RuneLich>> {
        public Lich(EntityRendererProvider.Context ctx) {
            // BossModels.Skeleton from model layer f_171236_, with a 0.7 shadow.
            super(ctx, new BossModels.Skeleton<>(ctx.m_174023_(ModelLayers.f_171236_)), 0.7f);
            m_115326_(new Glow<>(this, "rune_lich_glow"));
        }

        @Override
        public ResourceLocation m_5478_(RuneLich lich) { return tex("rune_lich"); }

        @Override
        protected void m_7546_(RuneLich lich, PoseStack pose, float pt) {
            pose.m_85841_(1.3f, 1.3f, 1.3f); // towering boss
        }

        @Override
        public void m_7392_(RuneLich lich, float yaw, float pt, PoseStack pose,
                            MultiBufferSource buf, int light) {
            // Same boss sequence as the colossus, using 1.6, 2.6 and a sink value of 2.8; the lich
            // is passed twice because it serves both as the entity and as the boss-animation
            // argument.
            BossFx.render(lich, lich, pt, pose, buf, 1.6f, 2.6f, true);
            pose.m_85836_();
            pose.m_252880_(0, -BossFx.introSink(lich, pt, 2.8f), 0);
            super.m_7392_(lich, yaw, pt, pose, buf, light);
            pose.m_85849_();
        }
    }
}
