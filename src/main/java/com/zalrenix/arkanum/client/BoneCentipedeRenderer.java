/*
 * Draws the bone centipede from interpolated spine points. Each segment position is lerped between
 * two per-segment arrays on the entity, pushed sideways by a travelling wave, then drawn tail
 * first with a segment model turned toward the piece ahead, and the head model goes last. The
 * animation id, its progress t and BossFx.env(t) drive wave strength, emergence growth, glow
 * sweeps and head pitch. BossFx.render then adds the shared effects under the head. Every
 * placement is made relative to the interpolated origin, because the pose stack already sits at
 * the entity.
 */
package com.zalrenix.arkanum.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.entity.BoneCentipede;
import com.zalrenix.arkanum.entity.BossAnimated;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Renders the bone centipede as a head followed by a chain of segments, each
 *  oriented towards the piece in front of it. */
public class BoneCentipedeRenderer extends EntityRenderer<BoneCentipede> {
    private static final ResourceLocation HEAD = ArkanumMod.id("textures/entity/bone_centipede_head.png");
    private static final ResourceLocation SEG = ArkanumMod.id("textures/entity/bone_centipede_segment.png");
    private static final ResourceLocation HEAD_DARK = ArkanumMod.id("textures/entity/bone_centipede_head_dark.png");
    private static final ResourceLocation SEG_DARK = ArkanumMod.id("textures/entity/bone_centipede_segment_dark.png");
    private static final ResourceLocation HEAD_GLOW_TEX = ArkanumMod.id("textures/entity/bone_centipede_head_glow.png");
    private static final ResourceLocation HEAD_GLOW_DARK_TEX = ArkanumMod.id("textures/entity/bone_centipede_head_glow_dark.png");
    private static final ResourceLocation SEG_GLOW_DARK_TEX = ArkanumMod.id("textures/entity/bone_centipede_segment_glow_dark.png");
    /**
     * Base scale for every part: segments multiply it by their taper and emergence, and the head
     * multiplies it by 1.15 and growth.
     */
    private static final float SCALE = 1.6F;

    private final BoneCentipedeModels.Head head;
    private final BoneCentipedeModels.Segment segment;

    public BoneCentipedeRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.head = new BoneCentipedeModels.Head(ctx.m_174023_(BoneCentipedeModels.HEAD));
        this.segment = new BoneCentipedeModels.Segment(ctx.m_174023_(BoneCentipedeModels.SEGMENT));
        this.f_114477_ = 1.4F;
    }

    @Override
    public void m_7392_(BoneCentipede e, float yaw, float pt, PoseStack pose, MultiBufferSource buffers, int light) {
        // Enraged state picks the dark textures, turns on the pulsing segment glow and selects the
        // alternate glow colour.
        boolean dark = e.isEnraged();
        int overlay = LivingEntityRenderer.m_115338_(e, 0F);
        // Partial-tick age drives every oscillation below, so motion stays smooth between ticks.
        float age = e.f_19797_ + pt;
        int anim = e.bossAnim();
        float t = e.animProgress(pt);
        // env returns 0 for negative t, so every en-scaled effect vanishes while no animation
        // plays.
        float en = BossFx.env(t);

        // Lerped origin; each draw position is turned into an offset from it before translating.
        Vec3 origin = new Vec3(Mth.m_14139_(pt, e.f_19854_, e.m_20185_()),
                Mth.m_14139_(pt, e.f_19855_, e.m_20186_()),
                Mth.m_14139_(pt, e.f_19856_, e.m_20189_()));

        // Interpolate the position of each spine segment.
        Vec3 headPos = origin.m_82520_(0, e.m_20206_() * 0.5, 0);
        int n = BoneCentipede.SEGMENTS;
        Vec3[] seg = new Vec3[n];
        for (int i = 0; i < n; i++) {
            seg[i] = new Vec3(Mth.m_14139_(pt, e.px[i], e.sx[i]),
                    Mth.m_14139_(pt, e.py[i], e.sy[i]),
                    Mth.m_14139_(pt, e.pz[i], e.sz[i]));
        }
        // Crawling and diving roughly double the wave speed (0.45 vs 0.22) and raise the
        // amplitude; ROAR multiplies the amplitude by 1 + en, up to 2x at the hold.
        boolean moving = e.mode() == BoneCentipede.CRAWL || e.mode() == BoneCentipede.DIVE;
        float waveSpeed = moving ? 0.45F : 0.22F;
        float waveAmp = (moving ? 0.55F : 0.38F) * (anim == BossAnimated.ROAR ? 1.0F + en : 1.0F);
        // Side-to-side wave: each segment is pushed sideways with a phase offset
        // down the spine, plus a small vertical bob. Animation 4 strengthens it.
        Vec3[] draw = new Vec3[n];
        for (int i = 0; i < n; i++) {
            // Direction comes from the undisplaced spine (seg, not draw), so each sideways axis
            // depends only on the interpolated positions.
            Vec3 ahead = i == 0 ? headPos : seg[i - 1];
            Vec3 dir = ahead.m_82546_(seg[i]);
            // (dz, 0, -dx) is the horizontal perpendicular of the direction; for a vertical or
            // zero direction it is near zero and stays unnormalized, so that segment barely sways.
            Vec3 side = new Vec3(dir.f_82481_, 0, -dir.f_82479_);
            if (side.m_82556_() > 1e-4) side = side.m_82541_();
            // Sway weight rises down the body: segment 0 gets 0.35 and the weight reaches 1 by i =
            // 0.65n, so the tail swings wider than the neck.
            float k = Math.min(1f, 0.35f + i / (float) n);
            // Phase lags 0.55 rad per segment sideways and 0.4 vertically, so the wave travels
            // from head to tail; the vertical bob peaks at 0.18.
            double w = Math.sin(age * waveSpeed - i * 0.55) * waveAmp * k;
            double v = Math.cos(age * waveSpeed * 0.7 - i * 0.4) * 0.18 * k;
            draw[i] = seg[i].m_82549_(side.m_82490_(w)).m_82520_(0, v, 0);
        }
        // Emergence grows the body from head to tail.
        float grow = (anim == BossAnimated.INTRO && t >= 0) ? Mth.m_14036_(t * 1.3F, 0, 1) : 1F;
        float legSpeed = moving ? 0.55F : 0.22F;
        int col = dark ? 16730656 : 10479359;
        boolean glowWave = anim == BossAnimated.CAST || anim == BossAnimated.SUMMON || anim == BossAnimated.ROAR || anim == BossAnimated.INTRO;
        // Draw from tail to head.
        for (int i = n - 1; i >= 0; i--) {
            // Segment i is full once grow*(n+4) - i reaches 1 and fades in over the unit before.
            // For n = 10 and grow 0.5 the value is 7 - i, so segments 0–6 are full and 7 onward
            // hidden; the +4 lets the tail finish before grow hits 1.
            float appear = Mth.m_14036_(grow * (n + 4) - i, 0, 1);
            if (appear <= 0) continue;
            // The ahead point is the already swayed previous segment, so each segment turns with
            // the wave.
            Vec3 ahead = i == 0 ? headPos : draw[i - 1];
            // The last five segments taper by 0.13 each: i = n-5 gets 0.87 and the tail i = n-1
            // gets 0.35.
            float s = i < n - 5 ? 1.0F : (1.0F - (i - (n - 6)) * 0.13F);
            // Each segment gets its own pushed pose, popped below, so orient's translation,
            // rotation and scale never accumulate across segments.
            pose.m_85836_();
            orient(pose, draw[i].m_82546_(origin), ahead.m_82546_(draw[i]), SCALE * s * appear, 0, 0);
            // Phase falls by 0.7 per segment, so neighbouring segments are posed out of step.
            segment.pose(age * legSpeed - i * 0.7F, moving ? 1.4F : 1.0F);
            VertexConsumer vc = buffers.m_6299_(RenderType.m_110458_(dark ? SEG_DARK : SEG));
            segment.m_7695_(pose, vc, light, overlay, 1, 1, 1, 1);
            // Enraged segments pulse between 0.55 and 1.0 with the phase shifting 0.5 per segment;
            // calm ones start unlit.
            float glow = dark ? (0.55F + 0.45F * Mth.m_14031_(age * 0.2F - i * 0.5F)) : 0;
            if (glowWave && t >= 0) {
                // The glow front moves from the head at t = 0 to index n+6 at t = 1, past the
                // tail. Segments within 3.5 of it light with linear falloff times en and 1.4; e.g.
                // d = 1 at full en gives (1 - 1/3.5) * 1.4 ≈ 1.0.
                float front = t * (n + 6);
                float d = Math.abs(front - i);
                glow = Math.max(glow, Mth.m_14036_(1 - d / 3.5F, 0, 1) * en * 1.4F);
            }
            // Faint glow under 0.02 is skipped; otherwise the same posed model is drawn again with
            // the glow render type, its colour channels scaled by the capped glow and alpha kept
            // at 1.
            if (glow > 0.02F) {
                float g = Math.min(1, glow);
                segment.m_7695_(pose, buffers.m_6299_(ShaderCompat.glow(SEG_GLOW_DARK_TEX)), 15728880, OverlayTexture.f_118083_,
                        FxDraw.r(col) / 255F * g, FxDraw.g(col) / 255F * g, FxDraw.b(col) / 255F * g, 1F);
            }
            pose.m_85849_();
        }

        // Head.
        float headPitch = 0;
        // ROAR and SUMMON lift the head by up to 0.7. SLAM raises it linearly to 0.4 by t = 0.45,
        // then dips it to -0.6·en (t = 0.9 gives -0.3). CAST lifts it slightly, by 0.2·en.
        if (anim == BossAnimated.ROAR || anim == BossAnimated.SUMMON) headPitch = 0.7F * en;
        else if (anim == BossAnimated.SLAM && t >= 0) headPitch = t < 0.45F ? 0.4F * (t / 0.45F) : -0.6F * en;
        else if (anim == BossAnimated.CAST) headPitch = 0.2F * en;
        float headRoll = (float) Math.sin(age * 0.11) * 0.08F; // tiny side-to-side weave
        pose.m_85836_();
        // The head faces away from the first drawn segment, continuing the spine forward.
        Vec3 dir = headPos.m_82546_(draw[0]);
        // Head scale never drops below 0.35 of its full size during emergence, so the head shows
        // from the start.
        orient(pose, headPos.m_82546_(origin), dir, SCALE * 1.15F * Math.max(0.35F, grow), headPitch, headRoll);
        head.m_6973_(e, 0, 0, age, 0, 0);
        head.m_7695_(pose, buffers.m_6299_(RenderType.m_110458_(dark ? HEAD_DARK : HEAD)), light, overlay, 1, 1, 1, 1);
        int glowLight = 15728880;
        // Eye brightness breathes between 0.5 and 1.0, ROAR adds up to 0.4, and the result is
        // clamped to 1 and used as a grey tint on the glow texture.
        float eye = 0.75F + 0.25F * Mth.m_14031_(age * 0.3F) + (anim == BossAnimated.ROAR ? 0.4F * en : 0);
        eye = Math.min(1, eye);
        head.m_7695_(pose, buffers.m_6299_(dark ? ShaderCompat.glow(HEAD_GLOW_DARK_TEX) : ShaderCompat.glow(HEAD_GLOW_TEX)), glowLight, OverlayTexture.f_118083_, eye, eye, eye, 1F);
        pose.m_85849_();

        pose.m_85836_();
        // Effects are centred under the head: the head's offset from the origin, lowered by 1.2.
        pose.m_85837_(headPos.f_82479_ - origin.f_82479_, headPos.f_82480_ - origin.f_82480_ - 1.2, headPos.f_82481_ - origin.f_82481_);
        // The last flag enables the ground circles, so they appear only during INTRO or SUMMON.
        BossFx.render(e, e, pt, pose, buffers, 2.2F, 2.4F, anim == BossAnimated.INTRO || anim == BossAnimated.SUMMON);
        pose.m_85849_();

        // The base renderer runs last, after every pushed pose has been popped.
        super.m_7392_(e, yaw, pt, pose, buffers, light);
    }

    /** Moves to the given point, turns along the forward direction and scales (mirrored on x and y). */
    private static void orient(PoseStack pose, Vec3 at, Vec3 forward, float scale, float extraPitch, float roll) {
        // Translation comes first, so rotation and scale act about the part's own point.
        pose.m_85837_(at.f_82479_, at.f_82480_, at.f_82481_);
        double len = forward.m_82553_();
        // A near-zero direction skips all rotation, extraPitch and roll included, leaving the part
        // placed and scaled but unturned.
        if (len > 1e-4) {
            Vec3 f = forward.m_82490_(1.0 / len);
            // Yaw is 0 for a forward of (0,0,-1); pitch is the arcsine of the vertical component,
            // clamped so rounding past ±1 cannot produce NaN.
            float yaw = (float) Math.atan2(-f.f_82479_, -f.f_82481_);
            float pitch = (float) Math.asin(Mth.m_14008_(f.f_82480_, -1, 1));
            pose.m_252781_(Axis.f_252436_.m_252961_(yaw));
            pose.m_252781_(Axis.f_252529_.m_252961_(pitch + extraPitch));
            if (roll != 0) pose.m_252781_(Axis.f_252403_.m_252961_(roll));
        }
        pose.m_85841_(-scale, -scale, scale);
    }

    @Override
    public ResourceLocation m_5478_(BoneCentipede e) {
        // The texture follows the enraged state, like the head drawn in render.
        return e.isEnraged() ? HEAD_DARK : HEAD;
    }
}
