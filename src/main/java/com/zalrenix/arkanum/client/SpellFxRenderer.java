/*
 * Draws a SpellFx entity each frame as one of six shapes chosen by its kind: a straight or jagged
 * beam, an expanding ring with an echo, a flat or upright spinning circle, or a cluster of
 * dripstone spikes. The render entry point turns the entity's age plus partial tick into progress
 * over its life and hands it to one private drawing method. Each drawing method pushes and pops
 * the pose stack in matching pairs, so the caller's transform is unchanged afterwards. Random
 * shapes use RandomSource seeded from the entity id, so a given seed redraws the same shape.
 */
package com.zalrenix.arkanum.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.spell.SpellFx;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DripstoneThickness;
import net.minecraft.world.phys.Vec3;

/**
 * Renders all spell visual effects from one {@link SpellFx} entity.
 * Effects are never culled.
 */
public class SpellFxRenderer extends EntityRenderer<SpellFx> {

    /**
     * Texture shared by both beam styles; it is also what m_5478_ returns for every effect.
     */
    static final ResourceLocation BEAM = ArkanumMod.id("textures/entity/spell/beam.png");
    static final ResourceLocation RING = ArkanumMod.id("textures/entity/spell/ring.png");
    static final ResourceLocation CIRCLE = ArkanumMod.id("textures/entity/spell/circle.png");
    static final ResourceLocation RUNES = ArkanumMod.id("textures/entity/spell/rune_ring.png");

    public SpellFxRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    /**
     * Returns true for every entity and frustum, so no effect is skipped by the frustum test.
     */
    @Override
    public boolean m_5523_(SpellFx e, Frustum frustum, double x, double y, double z) {
        return true; // effects may extend far beyond the entity's bounds
    }

    @Override
    public void m_7392_(SpellFx e, float yaw, float pt, PoseStack pose,
                        MultiBufferSource buffers, int light) {
        if (ShaderCompat.shadowPass()) return; // no shadow copies of effects
        // Fractional age; with pt at 0.5 and 10 ticks lived, age is 10.5, so motion stays smooth
        // between ticks.
        float age = e.f_19797_ + pt;
        // Clamping life to at least 1 keeps the division below from dividing by zero when life()
        // is 0 or negative.
        float life = Math.max(1, e.life());
        float t = Mth.m_14036_(age / life, 0f, 1f); // 0 -> 1 over the effect's life

        switch (e.kind()) {
            case SpellFx.BEAM -> beam(e, t, age, pose, buffers, false);
            case SpellFx.BOLT -> beam(e, t, age, pose, buffers, true);
            case SpellFx.RING -> ring(e, t, pose, buffers);
            case SpellFx.CIRCLE -> circle(e, age, life, pose, buffers, false);
            case SpellFx.SIGIL -> circle(e, age, life, pose, buffers, true);
            case SpellFx.SPIKES -> spikes(e, age, life, pose, buffers, light);
            // Unknown kinds draw nothing.
            default -> {}
        }
    }

    /**
     * Offsets the position read through f_114476_.f_114358_ by the entity's coordinates, giving it
     * relative to the effect's origin, the same space the ribbon endpoints use.
     */
    private Vec3 camLocal(SpellFx e) {
        return f_114476_.f_114358_.m_90583_().m_82492_(e.m_20185_(), e.m_20186_(), e.m_20189_());
    }

    /* -------------------- beam / lightning -------------------- */

    private void beam(SpellFx e, float t, float age, PoseStack pose,
                      MultiBufferSource buffers, boolean jagged) {
        Vec3 end = e.end();
        double len = end.m_82553_();
        // A beam shorter than 0.05 is skipped; the lightning path divides by len, so this also
        // rules out dividing by zero.
        if (len < 0.05) return;

        // Fades in over the first 15% of life, then out linearly: t=0.1 gives 0.667, t=0.575 gives
        // 1-(0.425/0.85)=0.5.
        float fade = t < 0.15f ? t / 0.15f : 1f - (t - 0.15f) / 0.85f;
        fade = Mth.m_14036_(fade, 0f, 1f);
        int col = FxDraw.scale(e.color(), fade);
        int core = FxDraw.scale(FxDraw.lighten(e.color(), 150), fade);
        float w = e.size();
        Vec3 cam = camLocal(e);
        VertexConsumer vc = buffers.m_6299_(ShaderCompat.glow(BEAM));
        // Packed light with block and sky parts both at maximum, so beams glow regardless of world
        // lighting.
        int L = 0xF000F0;

        if (!jagged) {
            // straight beam with two layers + scrolling energy
            float scroll = -age * 0.35f;
            // The texture repeats once per two blocks of length: a 6-block beam spans u from
            // scroll to scroll+3.
            float u1 = (float) (len / 2.0); // keep aspect on the tiled texture
            FxDraw.ribbon(vc, pose, Vec3.f_82478_, end, cam, w * 2.4f * (0.9f + 0.1f * Mth.m_14031_(age * 1.7f)),
                scroll, scroll + u1, FxDraw.r(col), FxDraw.g(col), FxDraw.b(col), 0xFF, L);
            // The core layer scrolls 1.6 times faster than the outer layer, so the two drift
            // against each other.
            FxDraw.ribbon(vc, pose, Vec3.f_82478_, end, cam, w * 0.8f, scroll * 1.6f, scroll * 1.6f + u1,
                FxDraw.r(core), FxDraw.g(core), FxDraw.b(core), 0xFF, L);
            return;
        }

        // lightning: randomly jittered segments + branches, flicker by seeded rng
        RandomSource rnd = RandomSource.m_216335_(e.m_19879_() * 341L + (long) (age / 2.0f));
        // About 2.2 segments per block, at least 4: len 3 gives (int)6.6 = 6, len 1 gives 2,
        // raised to 4.
        int segs = Math.max(4, (int) (len * 2.2));
        Vec3 dir = end.m_82490_(1.0 / len);
        // Crossing a nearly vertical dir with the Y axis would give a near-zero vector, so the X
        // axis is used then.
        Vec3 up = Math.abs(dir.f_82480_) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 a1 = dir.m_82537_(up).m_82541_();
        // a1 and a2 are unit vectors perpendicular to dir and to each other; jitter along them
        // moves points sideways off the beam line.
        Vec3 a2 = dir.m_82537_(a1).m_82541_();
        Vec3 prev = Vec3.f_82478_;
        for (int i = 1; i <= segs; i++) {
            double k = i / (double) segs;
            Vec3 p = end.m_82490_(k);
            // The last point is left unjittered so the bolt always ends exactly at end.
            if (i < segs) {
                double amp = 0.35 * w * 3.0;
                p = p.m_82549_(a1.m_82490_((rnd.m_188500_() - 0.5) * amp))
                     .m_82549_(a2.m_82490_((rnd.m_188500_() - 0.5) * amp));
            }
            FxDraw.ribbon(vc, pose, prev, p, cam, w * 1.6f, 0, 1, FxDraw.r(col), FxDraw.g(col), FxDraw.b(col), 0xFF, L);
            FxDraw.ribbon(vc, pose, prev, p, cam, w * 0.5f, 0, 1, FxDraw.r(core), FxDraw.g(core), FxDraw.b(core), 0xFF, L);
            // Roughly one interior segment in four sprouts a short branch pushed 0.4 blocks along
            // dir; the last point never branches.
            if (rnd.m_188503_(4) == 0 && i < segs) {
                Vec3 br = p.m_82549_(a1.m_82490_((rnd.m_188500_() - 0.5) * 1.2 * w * 3.0))
                           .m_82549_(a2.m_82490_((rnd.m_188500_() - 0.5) * 1.2 * w * 3.0))
                           .m_82549_(dir.m_82490_(0.4));
                FxDraw.ribbon(vc, pose, p, br, cam, w * 0.8f, 0, 1, FxDraw.r(col), FxDraw.g(col), FxDraw.b(col), 0xFF, L);
            }
            prev = p;
        }
    }

    /* -------------------- expanding wave ring -------------------- */

    private void ring(SpellFx e, float t, PoseStack pose, MultiBufferSource buffers) {
        // Ease-out: t=0.5 gives 0.75, so d = size*2*(0.15+0.6375) = 1.575*size and the ring grows
        // fast then slows.
        float ease = 1f - (1f - t) * (1f - t);
        float d = e.size() * 2f * (0.15f + 0.85f * ease);
        int col = FxDraw.scale(FxDraw.lighten(e.color(), 40), 1f - t);

        pose.m_85836_();
        // The Y scale of 1 keeps the flat quad flat while X and Z stretch it to diameter d.
        pose.m_85837_(0, 0.08, 0);
        pose.m_85841_(d, 1f, d);
        FxDraw.flat(buffers.m_6299_(ShaderCompat.glow(RING)), pose, col, 0xFF);
        pose.m_85849_();

        if (t > 0.2f) { // a second, delayed echo wave
            // The echo starts at t=0.2 and runs its own 0..1 progress: t=0.5 gives t2=0.375.
            float t2 = (t - 0.2f) / 0.8f;
            float d2 = e.size() * 2f * (0.1f + 0.8f * (1f - (1f - t2) * (1f - t2)));
            pose.m_85836_();
            // Drawn at 0.1, slightly above the first ring's 0.08, so the two quads do not share a
            // height.
            pose.m_85837_(0, 0.1, 0);
            pose.m_85841_(d2, 1f, d2);
            FxDraw.flat(buffers.m_6299_(ShaderCompat.glow(RING)), pose,
                FxDraw.scale(e.color(), 0.7f * (1f - t2)), 0xFF);
            pose.m_85849_();
        }
    }

    /* -------------------- spinning magic circles -------------------- */

    private void circle(SpellFx e, float age, float life, PoseStack pose,
                        MultiBufferSource buffers, boolean vertical) {
        // Fades in over the first 5 ticks and out over the last 8: with life 40 and age 36, out is
        // 0.5.
        float in = Mth.m_14036_(age / 5f, 0f, 1f);
        float out = Mth.m_14036_((life - age) / 8f, 0f, 1f);
        float fade = Math.min(in, out);
        // Upright sigils grow from 60% of size; flat circles start at 85%.
        float s = e.size() * (vertical ? (0.6f + 0.4f * in) : (0.85f + 0.15f * in));
        int col = FxDraw.scale(FxDraw.lighten(e.color(), 30), fade);

        pose.m_85836_();
        if (vertical) {
            // Turns the circle to follow the entity's yaw and pitch, then the 90° X turn stands
            // the flat quad on edge.
            pose.m_252781_(Axis.f_252436_.m_252977_(-e.m_146908_()));
            pose.m_252781_(Axis.f_252529_.m_252977_(e.m_146909_()));
            pose.m_252781_(Axis.f_252529_.m_252977_(90f)); // stand the circle upright
        } else {
            pose.m_85837_(0, 0.03, 0);
        }
        // main circle
        pose.m_85836_();
        pose.m_252781_(Axis.f_252436_.m_252977_(age * 2.5f));
        pose.m_85841_(s, 1f, s);
        FxDraw.flat(buffers.m_6299_(ShaderCompat.glow(CIRCLE)), pose, col, 0xFF);
        pose.m_85849_();
        // outer rune ring, counter-rotating
        pose.m_85836_();
        // The rune ring sits 0.01 above the main circle and is 18% wider, spinning the opposite
        // way at a different speed.
        pose.m_85837_(0, 0.01, 0);
        pose.m_252781_(Axis.f_252436_.m_252977_(-age * 4f));
        float s2 = s * 1.18f;
        pose.m_85841_(s2, 1f, s2);
        FxDraw.flat(buffers.m_6299_(ShaderCompat.glow(RUNES)), pose, FxDraw.scale(col, 0.8f), 0xFF);
        pose.m_85849_();
        // Pops the outer push from before the vertical/flat branch; without it the caller's pose
        // would keep this effect's rotation.
        pose.m_85849_();
    }

    /* -------------------- earth spikes -------------------- */

    private static BlockState drip(DripstoneThickness th) {
        return Blocks.f_152588_.m_49966_()
            .m_61124_(PointedDripstoneBlock.f_154009_, Direction.UP)
            .m_61124_(PointedDripstoneBlock.f_154010_, th);
    }

    private void spikes(SpellFx e, float age, float life, PoseStack pose,
                        MultiBufferSource buffers, int light) {
        // Seeded only by id, so every frame draws the same spike layout.
        RandomSource rnd = RandomSource.m_216335_(e.m_19879_() * 7919L); // stable shape for the lifetime
        // The integer part of size sets the spike count, at least one.
        int n = Math.max(1, (int) e.size());
        float rise = Mth.m_14036_(age / 3f, 0f, 1f);
        float sink = Mth.m_14036_((life - age) / 8f, 0f, 1f);
        // Rise eases in over 3 ticks (age 1.5 gives 0.75) and sinks over the last 8; the smaller
        // value wins.
        float grow = Math.min(1f - (1f - rise) * (1f - rise), sink);
        BlockRenderDispatcher br = Minecraft.m_91087_().m_91289_();

        for (int i = 0; i < n; i++) {
            // With five or fewer spikes the first is a tall central one at distance 0; with more,
            // all are random and spread 1.5 to 5.0 blocks out instead of 0.8 to 1.7.
            boolean main = i == 0 && n <= 5;
            double a = rnd.m_188500_() * Math.PI * 2;
            double d = main ? 0 : (n > 5 ? 1.5 + rnd.m_188500_() * 3.5 : 0.8 + rnd.m_188500_() * 0.9);
            float h = main ? 2.6f : 1.0f + rnd.m_188501_() * 1.1f;
            float thick = main ? 1.6f : 0.9f + rnd.m_188501_() * 0.5f;
            float tilt = main ? 0 : (rnd.m_188501_() - 0.5f) * 30f;
            // Spikes taller than 2 get a MIDDLE piece, four parts in all; the rest use three.
            DripstoneThickness[] parts = h > 2f
                ? new DripstoneThickness[]{DripstoneThickness.BASE, DripstoneThickness.MIDDLE,
                    DripstoneThickness.FRUSTUM, DripstoneThickness.TIP}
                : new DripstoneThickness[]{DripstoneThickness.BASE, DripstoneThickness.FRUSTUM,
                    DripstoneThickness.TIP};
            float segH = h / parts.length;

            pose.m_85836_();
            // Shifting down by h*(1-grow) hides the unrisen part below the origin: grow 0.75
            // leaves a quarter of the spike under it.
            pose.m_85837_(Math.cos(a) * d, -h * (1f - grow), Math.sin(a) * d); // rises out of the ground
            pose.m_252781_(Axis.f_252436_.m_252977_((float) Math.toDegrees(a)));
            pose.m_252781_(Axis.f_252403_.m_252977_(tilt));
            for (int k = 0; k < parts.length; k++) {
                pose.m_85836_();
                pose.m_252880_(0, k * segH, 0);
                pose.m_85841_(thick, segH, thick);
                // Centres the unit block model on the spike's axis before it is drawn.
                pose.m_85837_(-0.5, 0, -0.5);
                br.m_110912_(drip(parts[k]), pose, buffers, light, OverlayTexture.f_118083_);
                pose.m_85849_();
            }
            pose.m_85849_();
        }
    }

    @Override
    public ResourceLocation m_5478_(SpellFx e) { return BEAM; }
}
