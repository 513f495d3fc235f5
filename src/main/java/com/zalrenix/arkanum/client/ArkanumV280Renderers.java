/*
 * Supplies client renderers for the mod's mobs, each built from an EntityRendererProvider.Context
 * that provides its baked model layer. Every renderer returns one fixed texture made by tex,
 * whatever the entity's state. Six of them also attach an EyesLayer whose render type comes from
 * ShaderCompat.glow with a separate mask texture. Four override the per-entity pose hook with
 * constant factors. The Shadow Wraith can drop its body render type, and the Archmage wraps the
 * inherited render in boss effects and a vertical offset.
 */
package com.zalrenix.arkanum.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.entity.Archmage;
import com.zalrenix.arkanum.entity.CrystalGolem;
import com.zalrenix.arkanum.entity.RuneBeast;
import com.zalrenix.arkanum.entity.ShadowWraith;
import com.zalrenix.arkanum.entity.Voidling;

import net.minecraft.client.model.EndermiteModel;
import net.minecraft.client.model.HoglinModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.BatRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.FrogRenderer;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RabbitRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.frog.Frog;

import org.jetbrains.annotations.Nullable;

/**
 * Renderers for the Arkanum mobs. Most of them ride vanilla models with their
 * own textures and glow masks.
 */
public final class ArkanumV280Renderers {

    /**
     * No instances are made; the class only groups the renderer classes and the shared tex helper.
     */
    private ArkanumV280Renderers() {}

    /**
     * Maps a bare name into the mod's entity texture folder, e.g. "voidling" becomes the mod-id
     * path textures/entity/voidling.png. A name that already carries a folder or the .png
     * extension would end up with it doubled.
     */
    static ResourceLocation tex(String name) {
        return ArkanumMod.id("textures/entity/" + name + ".png");
    }

    // ===== Voidling — endermite model, glowing eyes =====

    public static class VoidlingR extends MobRenderer<Voidling, EndermiteModel<Voidling>> {
        /**
         * Both locations are built once, when the class loads, and every instance of this renderer
         * shares them.
         */
        private static final ResourceLocation TEX = tex("voidling");
        private static final ResourceLocation GLOW_TEX = tex("voidling_glow");

        public VoidlingR(EntityRendererProvider.Context ctx) {
            // The last argument, 0.4, is the shadow radius passed to MobRenderer; the model is
            // baked from the vanilla layer that the Context supplies.
            super(ctx, new EndermiteModel<>(ctx.m_174023_(ModelLayers.f_171143_)), 0.4F);
            // The anonymous layer has no texture field of its own; only its render type, built by
            // ShaderCompat.glow from GLOW_TEX, decides what it draws over the body.
            m_115326_(new EyesLayer<>(this) {
                @Override
                public RenderType m_5708_() {
                    return ShaderCompat.glow(GLOW_TEX);
                }
            });
        }

        @Override
        public ResourceLocation m_5478_(Voidling entity) {
            return TEX;
        }

        @Override
        protected void m_7546_(Voidling entity, PoseStack poseStack, float partialTick) {
            // Equal factors on all three axes keep the proportions, so 1.7 makes the
            // endermite-based model about seventy percent larger in every direction.
            poseStack.m_85841_(1.7F, 1.7F, 1.7F);
        }

        @Override
        protected float m_6441_(Voidling entity) {
            return 180.0F;
        }
    }

    // ===== Crystal Golem — own model layer, glow mask =====

    public static class CrystalGolemR extends MobRenderer<CrystalGolem, CrystalGolemModel> {
        private static final ResourceLocation TEX = tex("crystal_golem");
        private static final ResourceLocation GLOW_TEX = tex("crystal_golem_glow");

        public CrystalGolemR(EntityRendererProvider.Context ctx) {
            // Unlike the vanilla-model renderers, this one bakes CrystalGolemModel.LAYER, so that
            // layer must be registered with the client before this renderer is created.
            super(ctx, new CrystalGolemModel(ctx.m_174023_(CrystalGolemModel.LAYER)), 0.9F);
            m_115326_(new EyesLayer<>(this) {
                @Override
                public RenderType m_5708_() {
                    return ShaderCompat.glow(GLOW_TEX);
                }
            });
        }

        @Override
        public ResourceLocation m_5478_(CrystalGolem entity) {
            return TEX;
        }
    }

    // ===== Rune Beast — hoglin model, glow mask =====

    public static class RuneBeastR extends MobRenderer<RuneBeast, HoglinModel<RuneBeast>> {
        private static final ResourceLocation TEX = tex("rune_beast");
        private static final ResourceLocation GLOW_TEX = tex("rune_beast_glow");

        public RuneBeastR(EntityRendererProvider.Context ctx) {
            // Reuses a vanilla model layer with this mod's own textures, so rune_beast.png and its
            // glow mask must follow that model's UV layout.
            super(ctx, new HoglinModel<>(ctx.m_174023_(ModelLayers.f_171184_)), 0.9F);
            m_115326_(new EyesLayer<>(this) {
                @Override
                public RenderType m_5708_() {
                    return ShaderCompat.glow(GLOW_TEX);
                }
            });
        }

        @Override
        public ResourceLocation m_5478_(RuneBeast entity) {
            return TEX;
        }

        @Override
        protected void m_7546_(RuneBeast entity, PoseStack poseStack, float partialTick) {
            // A factor of 0.92 on every axis shrinks the hoglin model slightly and evenly.
            poseStack.m_85841_(0.92F, 0.92F, 0.92F);
        }
    }

    // ===== Shadow Wraith — humanoid, hides its body while veiled =====

    public static class ShadowWraithR extends HumanoidMobRenderer<ShadowWraith, HumanoidModel<ShadowWraith>> {
        private static final ResourceLocation TEX = tex("shadow_wraith");
        private static final ResourceLocation EYES_TEX = tex("shadow_wraith_eyes");

        public ShadowWraithR(EntityRendererProvider.Context ctx) {
            // The shadow radius of 0.3 is half the Archmage's 0.6, although both bake the same
            // humanoid layer.
            super(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171223_)), 0.3F);
            m_115326_(new EyesLayer<>(this) {
                @Override
                public RenderType m_5708_() {
                    return ShaderCompat.glow(EYES_TEX);
                }
            });
        }

        @Override
        public ResourceLocation m_5478_(ShadowWraith entity) {
            return TEX;
        }

        /** Fully veiled: skip the body — only the glowing eyes remain visible. */
        @Override
        @Nullable
        protected RenderType m_7225_(ShadowWraith entity, boolean bodyVisible, boolean translucent, boolean glowing) {
            // The check runs on every frame, so the body vanishes or reappears as soon as isVeiled
            // changes. The glow layer added in the constructor does not use this render type.
            if (entity.isVeiled()) return null;
            // When the body is visible, it always uses this fixed texture and ignores the
            // bodyVisible, translucent and glowing flags passed in.
            return RenderType.m_110473_(TEX);
        }

        @Override
        protected void m_7546_(ShadowWraith entity, PoseStack poseStack, float partialTick) {
            // The factors are uneven: the model is 5% longer on the middle axis and 5% smaller on
            // the other two.
            poseStack.m_85841_(0.95F, 1.05F, 0.95F); // gaunt, stretched
        }
    }

    // ===== Archmage — boss humanoid with a glow layer =====

    public static class ArchmageR extends HumanoidMobRenderer<Archmage, HumanoidModel<Archmage>> {
        private static final ResourceLocation TEX = tex("archmage");
        private static final ResourceLocation GLOW_TEX = tex("archmage_glow");

        public ArchmageR(EntityRendererProvider.Context ctx) {
            // Bakes the same vanilla humanoid layer as the wraith, but wraps it in
            // BossModels.Humanoid instead of a plain HumanoidModel.
            super(ctx, new BossModels.Humanoid<>(ctx.m_174023_(ModelLayers.f_171223_)), 0.6F);
            m_115326_(new EyesLayer<>(this) {
                @Override
                public RenderType m_5708_() {
                    return ShaderCompat.glow(GLOW_TEX);
                }
            });
        }

        @Override
        public void m_7392_(Archmage entity, float yaw, float partialTick, PoseStack poseStack,
                           MultiBufferSource buffer, int light) {
            // This call comes before the push below, so the boss effects are drawn without the
            // lift that is applied to the body.
            BossFx.render(entity, entity, partialTick, poseStack, buffer, 1.7F, 2.3F, true);
            // This push and the matching pop after the super call keep the lift confined to this
            // entity. Without the pop, the offset would carry over to whatever renders next with
            // the same stack.
            poseStack.m_85836_();
            // Intro sink, plus a slow bob from boss phase 3 on.
            double lift = -BossFx.introSink(entity, partialTick, 2.8F)
                    + (entity.bossPhase() >= 3 ? Math.sin((entity.f_19797_ + partialTick) * 0.1) * 0.12 : 0.0);
            // Example: in phase 3, at tick 15 with partialTick 0.7, the bob is sin(1.57) × 0.12 ≈
            // 0.12, and it repeats about every 63 ticks. Below phase 3 only the negated introSink
            // value remains, so a positive sink lowers the model.
            poseStack.m_85837_(0.0, lift, 0.0);
            super.m_7392_(entity, yaw, partialTick, poseStack, buffer, light);
            poseStack.m_85849_();
        }

        @Override
        public ResourceLocation m_5478_(Archmage entity) {
            return TEX;
        }

        @Override
        protected void m_7546_(Archmage entity, PoseStack poseStack, float partialTick) {
            // The inherited render applies this inside the lifted pose, so the lift is not
            // multiplied by 1.2.
            poseStack.m_85841_(1.2F, 1.2F, 1.2F);
        }
    }

    // ===== Glow Moth / Toadstool Toad / Moon Rabbit — vanilla models, own textures =====

    public static class GlowMothR extends BatRenderer {
        private static final ResourceLocation TEX = tex("glow_moth");
        private static final ResourceLocation GLOW_TEX = tex("glow_moth_glow");

        public GlowMothR(EntityRendererProvider.Context ctx) {
            // Keeps the inherited bat model and layers; only the texture, the glow mask and the
            // light level differ.
            super(ctx);
            m_115326_(new EyesLayer<>(this) {
                @Override
                public RenderType m_5708_() {
                    return ShaderCompat.glow(GLOW_TEX);
                }
            });
        }

        @Override
        public ResourceLocation m_5478_(Bat entity) {
            return TEX;
        }

        /** It glows in the dark — always at block light 12. */
        protected int getBlockLightLevel(Bat entity, BlockPos pos) {
            // The value is constant and ignores both arguments, so the moth gets the same block
            // light wherever it is.
            return 12;
        }

        @Override
        protected int m_6086_(Bat entity, BlockPos pos) {
            // This override only delegates, so changing getBlockLightLevel alone changes the light
            // used to render the moth.
            return getBlockLightLevel(entity, pos);
        }
    }

    public static class ToadstoolToadR extends FrogRenderer {
        private static final ResourceLocation TEX = tex("toadstool_toad");

        public ToadstoolToadR(EntityRendererProvider.Context ctx) {
            // There is no glow layer; only the texture returned below differs from the inherited
            // frog renderer.
            super(ctx);
        }

        @Override
        public ResourceLocation m_5478_(Frog entity) {
            // Every entity gets this one texture, so any per-entity texture choice made by the
            // parent is not used.
            return TEX;
        }
    }

    public static class MoonRabbitR extends RabbitRenderer {
        private static final ResourceLocation TEX = tex("moon_rabbit");

        public MoonRabbitR(EntityRendererProvider.Context ctx) {
            super(ctx);
        }

        @Override
        public ResourceLocation m_5478_(Rabbit entity) {
            // As with the toad, every rabbit gets this single texture whatever its own state.
            return TEX;
        }
    }
}
