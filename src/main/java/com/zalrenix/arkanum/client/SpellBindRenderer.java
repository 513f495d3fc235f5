/*
 * Draws a bind spell around its captured mob, either as a box of ice with spikes or as vine or
 * thorn strands with bushes. The effect grows in over its first 10 ticks and fades out over the
 * last 10 ticks of its life. Random choices are seeded from the entity id, so each bind keeps the
 * same shape from frame to frame. Sizes come from the target's width and height stored on the
 * spell, and all geometry scales with one progress factor k.
 */
package com.zalrenix.arkanum.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.spell.SpellBind;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Vines / ice / thorn binds: a grow-in / wither-out effect wrapped around the captured mob. */
public class SpellBindRenderer extends EntityRenderer<SpellBind> {

    private static final ResourceLocation VINE = ArkanumMod.id("textures/entity/spell/vine.png");
    private static final ResourceLocation THORN = ArkanumMod.id("textures/entity/spell/thorn_vine.png");

    public SpellBindRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        f_114477_ = 0;
    }

    @Override
    public boolean m_5523_(SpellBind spell, Frustum frustum, double camX, double camY, double camZ) {
        // Returning true skips the frustum test, so the bind is drawn wherever its own bounding
        // box lies relative to the camera.
        return true;
    }

    @Override
    public void m_7392_(SpellBind spell, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        float age = spell.f_19797_ + partialTick;
        float grow = Mth.m_14036_(age / 10f, 0, 1);
        float wither = Mth.m_14036_((spell.life() - age) / 10f, 0, 1);
        // Growth eases out as 1-(1-g)^2, and k is capped by the wither ramp. With life 100 at age
        // 5: grow 0.5 becomes 0.75, wither clamps to 1, so k = 0.75. At age 95: wither 0.5, so k =
        // 0.5.
        float k = Math.min(1 - (1 - grow) * (1 - grow), wither);
        // Below 0.01 nothing is drawn, which also covers ages past the spell's life, where wither
        // clamps to 0.
        if (k <= 0.01f) {
            return;
        }
        // kind 2 is ice, kind 1 is thorns, anything else plain vines
        if (spell.kind() == SpellBind.ICE) {
            ice(spell, k, age, pose, buffers, light);
        } else {
            vines(spell, k, age, pose, buffers, light, spell.kind() == SpellBind.THORNS);
        }
        super.m_7392_(spell, yaw, partialTick, pose, buffers, light);
    }

    /** Vine strands spiralling up the mob from its feet, drawn as quads with a no-cull render type.
     *  Seeded by entity id so the shape stays stable across frames. */
    private void vines(SpellBind spell, float k, float age, PoseStack pose, MultiBufferSource buffers,
                                 int light, boolean thorns) {
        float w = spell.targetWidth();
        float h = spell.targetHeight();
        // The cage sits 0.14 outside the target's half-width, and its height climbs with k. For a
        // target 0.6 wide and 1.8 tall at k = 1: radius 0.44 and top 1.656.
        double radius = w / 2f + 0.14, top = h * 0.92 * k;
        int strands = w > 1.2f ? 8 : 6;
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110458_(thorns ? THORN : VINE));
        // The seed is the id times 131. The bush scales below keep drawing from this same
        // sequence, so changing how many values the strand loop consumes also changes the bush
        // sizes.
        RandomSource rng = RandomSource.m_216335_(spell.m_19879_() * 131L);
        int tint = thorns ? 0xE0C8B8 : 0xFFFFFF;
        float sway = 0.03f * Mth.m_14031_(age * 0.15f);
        for (int s = 0; s < strands; s++) {
            double a0 = Math.PI * 2 * s / strands + rng.m_188500_() * 0.5;
            // Each strand makes 1.1 to 1.6 turns, and even and odd strands wind in opposite
            // directions.
            double turns = (1.1 + rng.m_188500_() * 0.5) * (s % 2 == 0 ? 1 : -1);
            double strandTop = top * (0.8 + 0.2 * rng.m_188500_());
            int segs = 18;
            double width = 0.44 + 0.1 * rng.m_188500_();
            Vec3 prevL = null, prevR = null, prevP = null;
            double vAcc = 0;
            // 19 points give 18 quads, because the first point only records the edge that the next
            // quad starts from.
            for (int i = 0; i <= segs; i++) {
                double frac = (double) i / segs;
                double y = frac * strandTop;
                double ang = a0 + turns * Math.PI * 2 * frac;
                // The radius tapers from 1.25 to 0.95 times the base radius going upward, plus a
                // small sway.
                double r = radius * (1.25 - 0.3 * frac) + sway * Math.sin(frac * 9 + s);
                Vec3 p = new Vec3(Math.cos(ang) * r, y, Math.sin(ang) * r);
                Vec3 radial = new Vec3(Math.cos(ang), 0, Math.sin(ang));
                // The direction of travel is estimated by stepping the angle by turns*0.3 and the
                // height by one segment.
                Vec3 next = new Vec3(
                        Math.cos(ang + turns * 0.3) * r, y + strandTop / segs, Math.sin(ang + turns * 0.3) * r);
                Vec3 along = next.m_82546_(p).m_82541_();
                // The side vector is perpendicular to both the outward direction and the direction
                // of travel. It is halved because it is added on one side and subtracted on the
                // other, and the width narrows to 55% at the top.
                Vec3 side = radial.m_82537_(along).m_82541_().m_82490_(width * (1 - 0.45 * frac) / 2);
                Vec3 left = p.m_82549_(side), right = p.m_82546_(side);
                if (prevP != null) {
                    double segLen = p.m_82554_(prevP);
                    // V grows by segment length / 0.7, so the texture repeats every 0.7 blocks of
                    // strand length rather than stretching along it.
                    float v0 = (float) vAcc, v1 = (float) (vAcc + segLen / 0.7);
                    vAcc = v1;
                    FxDraw.poly(vc, pose, prevL, prevR, right, left, v0, v1,
                            FxDraw.r(tint), FxDraw.g(tint), FxDraw.b(tint), 0xFF, light);
                }
                prevL = left;
                prevR = right;
                prevP = p;
            }
        }
        // Bush tufts around the cage, plus a ground block under the feet for plain vines.
        BlockRenderDispatcher br = Minecraft.m_91087_().m_91289_();
        BlockState bush = thorns
                ? Blocks.f_50685_.m_49966_().m_61124_(SweetBerryBushBlock.f_57244_, 3)
                : Blocks.f_152542_.m_49966_();
        int bushes = w > 1.2f ? 5 : 3;
        for (int i = 0; i < bushes; i++) {
            // The bushes are spaced evenly with a 0.4 radian offset and sit 0.15 outside the cage.
            // Each is turned i*67 degrees.
            double a = Math.PI * 2 * i / bushes + 0.4;
            double d = radius + 0.15;
            float s = (thorns ? 0.75f : 0.6f) * k * (0.85f + 0.3f * rng.m_188501_());
            pose.m_85836_();
            pose.m_85837_(Math.cos(a) * d, 0, Math.sin(a) * d);
            pose.m_252781_(Axis.f_252436_.m_252977_(i * 67f));
            pose.m_85841_(s, s, s);
            // The final -0.5 shift centres the unit block model on its spot, so the rotation and
            // scale act about the block's centre.
            pose.m_85837_(-0.5, 0, -0.5);
            br.m_110912_(bush, pose, buffers, light, OverlayTexture.f_118083_);
            pose.m_85849_();
        }
        if (!thorns) {
            // The ground square grows with k; for width 0.6 at k = 1 it spans 1.7 blocks. The
            // 0.001 lift keeps it off the floor surface.
            float m = (w + 1.1f) * k;
            pose.m_85836_();
            pose.m_85837_(-m / 2, 0.001, -m / 2);
            pose.m_85841_(m, 1, m);
            br.m_110912_(Blocks.f_152543_.m_49966_(), pose, buffers, light, OverlayTexture.f_118083_);
            pose.m_85849_();
        }
    }

    private void ice(SpellBind spell, float k, float age, PoseStack pose, MultiBufferSource buffers, int light) {
        // The ice box is 0.35 wider than the target and 0.25 taller, with its height scaled by k.
        float w = spell.targetWidth() + 0.35f;
        float h = (spell.targetHeight() + 0.25f) * k;
        BlockRenderDispatcher br = Minecraft.m_91087_().m_91289_();
        // Ice box around the mob…
        pose.m_85836_();
        // The block model spans 0 to 1, so shifting by -w/2 centres the scaled box on the mob.
        pose.m_252880_(-w / 2, 0, -w / 2);
        pose.m_85841_(w, h, w);
        br.m_110912_(Blocks.f_50126_.m_49966_(), pose, buffers, light, OverlayTexture.f_118083_);
        pose.m_85849_();
        // …with a few spikes stabbing through.
        RandomSource rng = RandomSource.m_216335_(spell.m_19879_() * 17L);
        for (int i = 0; i < 6; i++) {
            double a = Math.PI * 2 * i / 6 + rng.m_188500_() * 0.5;
            float s = (0.35f + rng.m_188501_() * 0.25f) * k;
            pose.m_85836_();
            pose.m_85837_(Math.cos(a) * (w / 2 + 0.05), 0, Math.sin(a) * (w / 2 + 0.05));
            // The spike is first turned to face its outward angle, then tilted by 25 to 45
            // degrees.
            pose.m_252781_(Axis.f_252436_.m_252977_((float) -Math.toDegrees(a)));
            pose.m_252781_(Axis.f_252403_.m_252977_(-25 - rng.m_188501_() * 20));
            // The spikes are 0.6 times the size factor wide and 2.2 times tall.
            pose.m_85841_(s * 0.6f, s * 2.2f, s * 0.6f);
            pose.m_85837_(-0.5, 0, -0.5);
            br.m_110912_(Blocks.f_50354_.m_49966_(), pose, buffers, light, OverlayTexture.f_118083_);
            pose.m_85849_();
        }
    }

    @Override
    public ResourceLocation m_5478_(SpellBind spell) {
        // This returns the vine texture for every kind, although the drawing code above chooses
        // its own textures and blocks.
        return VINE;
    }
}
