/*
 * Draws a broom entity each frame by interpolating yaw, pitch, bank and trick angles with the
 * partial tick and stacking them on a pushed pose. It then scales into model space, lets
 * BroomModel animate from the speed ratio, and renders the tier texture plus a pulsing glow pass
 * for tier 3 and above. The pose is popped before the base renderer runs.
 */
package com.zalrenix.arkanum.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.entity.BroomEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/** Renders the flight broom entity with its model. Client only. */
public class BroomRenderer extends EntityRenderer<BroomEntity> {

    private final BroomModel model;

    public BroomRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.model = new BroomModel(ctx.m_174023_(BroomModel.LAYER));
        this.f_114477_ = 0.4f;
    }

    private static ResourceLocation tex(int tier) {
        return ArkanumMod.id("textures/entity/broom_" + tier + ".png");
    }

    @Override
    public void m_7392_(BroomEntity e, float yaw, float pt, PoseStack pose,
                       MultiBufferSource buf, int light) {
        float age = e.f_19797_ + pt;
        // Velocity length over the tier's top speed, capped at 1; a broom at half its top speed
        // animates with 0.5.
        float speed = (float) Math.min(1.0, e.m_20184_().m_82553_()
                / BroomEntity.maxSpeed(e.tier()));

        pose.m_85836_();
        float bob = e.m_20160_() ? 0 : (e.m_20096_() ? 0 : Mth.m_14031_(age * 0.1f) * 0.04f);
        // Raise the model; empty brooms in the air bob.
        pose.m_85837_(0.0, 0.28 + bob, 0.0);
        // The extra 180 degrees flips the frame relative to the rider pose in BroomClientEvents,
        // so the loop, roll and bank signs below are the reverse of the rider's while turning the
        // same way.
        pose.m_252781_(Axis.f_252436_.m_252977_(180f - Mth.m_14189_(pt, e.f_19859_, e.m_146908_())));
        // Ridden brooms read the same pitch channel as the rider lean so both tilt together; empty
        // brooms use tilt.
        float pitch = e.m_20160_()
                ? Mth.m_14179_(pt, e.pitchVisO, e.pitchVis)
                : Mth.m_14179_(pt, e.tiltO, e.tilt);
        pose.m_252781_(Axis.f_252529_.m_252977_(pitch));  // nose up/down
        // Tricks: loops turn around the pitch axis, the others roll.
        float t = e.trickProgress(pt);
        if (t >= 0) {
            float deg = e.trickTurnDeg(pt);
            if (BroomEntity.isLoop(e.trickType())) {
                pose.m_252781_(Axis.f_252529_.m_252977_(deg));
            } else {
                pose.m_252781_(Axis.f_252403_.m_252977_(
                        e.trickType() == BroomEntity.TRICK_ROLL_LEFT ? deg : -deg));
            }
        }
        // Bank plus an idle sway, stronger while ridden.
        float sway = Mth.m_14031_(age * 0.07f) * (e.m_20160_() ? 2f : 0.5f);
        // The sway is added after the bank is negated: ±2 degrees ridden, ±0.5 empty.
        pose.m_252781_(Axis.f_252403_.m_252977_(-Mth.m_14179_(pt, e.bankO, e.bank) + sway));
        // 0.9 shrinks the model to 90 percent.
        pose.m_85841_(-0.9f, -0.9f, 0.9f);            // flip into model space
        model.m_6973_(e, 0, speed, age, 0, 0);   // renderer drives the animation
        model.m_7695_(pose,
                buf.m_6299_(RenderType.m_110458_(tex(e.tier()))),
                light, OverlayTexture.f_118083_, 1, 1, 1, 1);
        if (e.tier() >= 3) {   // tier 3+ brooms get a full-bright glow layer
            // g swings between 0.2 and 1.0 and tints every colour channel of the glow pass.
            float g = 0.6f + 0.4f * Mth.m_14031_(age * 0.15f);   // pulsing brightness
            model.m_7695_(pose,
                    buf.m_6299_(ShaderCompat.glow(
                            ArkanumMod.id("textures/entity/broom_" + e.tier() + "_glow.png"))),
                    15728880, OverlayTexture.f_118083_, g, g, g, 1);
        }
        // Popped before the base call so it gets the stack without the broom's rotations and
        // scale.
        pose.m_85849_();
        super.m_7392_(e, yaw, pt, pose, buf, light);
    }

    @Override
    public ResourceLocation m_5478_(BroomEntity e) {
        // Tier 2, for example, gives textures/entity/broom_2.png.
        return tex(e.tier());
    }
}
