/*
 * Draws a FallingMeteor around its interpolated position. The recorded trail becomes points
 * relative to the head, and those points feed both the smoke puffs and a two-layer ribbon tail.
 * Then come a tumbling shell of block models, three billboards ahead along the motion direction
 * and six flames fanned behind it. The block shell comes from ball(), which builds all three tiers
 * once and shares them between instances. tier() must be 1 to 3, since it indexes RES and BALLS.
 */
package com.zalrenix.arkanum.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.entity.FallingMeteor;

import java.util.ArrayList;
import java.util.List;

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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** The falling meteor: a tumbling ball of blocks, a trail of dark smoke puffs,
 *  a glowing two-layer ribbon tail, a bright glowing head with rays, and a fan
 *  of flames licking back from it. */
public class FallingMeteorRenderer extends EntityRenderer<FallingMeteor> {
    private static final ResourceLocation GLOW = ArkanumMod.id("textures/entity/arcane_node.png");
    private static final ResourceLocation FLAME = ArkanumMod.id("textures/entity/spell/flame.png");
    private static final ResourceLocation BEAM = ArkanumMod.id("textures/entity/spell/beam.png");
    private static final ResourceLocation RAYS = ArkanumMod.id("textures/entity/spell/rays.png");

    /** Lazily built voxel shells per tier, each entry {x, y, z, BlockState}. */
    private static final List<List<Object[]>> BALLS = new ArrayList<>();
    /**
     * Voxel radius per tier; a tier's shell spans a (2·RES+1)-wide grid, so 9, 11 or 13 voxels
     * across.
     */
    private static final int[] RES = {4, 5, 6};

    public FallingMeteorRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0.9f;
    }

    /**
     * Fills all three tiers on the first call while holding the BALLS lock, so no caller sees a
     * half-built list; later calls only index it. Each RandomSource is seeded with 4711·t, so
     * block choice is the same every run.
     */
    private static List<Object[]> ball(int tier) {
        synchronized (BALLS) {
            if (BALLS.isEmpty()) {
                for (int t = 1; t <= 3; t++) {
                    List<Object[]> v = new ArrayList<>();
                    int r = RES[t - 1];
                    RandomSource rnd = RandomSource.m_216335_(4711L * t);
                    for (int x = -r; x <= r; x++) for (int y = -r; y <= r; y++) for (int z = -r; z <= r; z++) {
                        // bump lies within ±0.35 and shifts both shell limits together, giving a
                        // lumpy surface of constant thickness, 1.65 voxels.
                        double bump = 0.35 * Math.sin(x * 1.7 + y * 0.9) * Math.cos(z * 1.3 - y * 0.7);
                        double d = Math.sqrt(x * x + y * y + z * z);
                        // For r 4 at (4,0,0), bump ≈ 0.08, so d 4 falls between 2.78 and 4.43 and
                        // the voxel is kept.
                        if (d > r + 0.35 + bump) continue;
                        if (d < r - 1.3 + bump) continue;
                        // About one voxel in six uses Blocks.f_50450_; the rest come from
                        // FallingMeteor.meteorBlock for this tier.
                        BlockState s = rnd.m_188501_() < 0.16f ? Blocks.f_50450_.m_49966_()
                                : FallingMeteor.meteorBlock(t, 0.9, rnd);
                        v.add(new Object[]{x, y, z, s});
                    }
                    BALLS.add(v);
                }
            }
            return BALLS.get(tier - 1);
        }
    }

    @Override
    public boolean m_5523_(FallingMeteor e, Frustum frustum, double x, double y, double z) {
        return true; // never culled
    }

    @Override
    public void m_7392_(FallingMeteor e, float yaw, float pt, PoseStack pose, MultiBufferSource buffers, int light) {
        float time = e.f_19797_ + pt;
        int tier = e.tier();
        float d = e.diameter();
        boolean astral = tier == 3;
        Vec3 now = new Vec3(
                Mth.m_14139_(pt, e.f_19854_, e.m_20185_()),
                Mth.m_14139_(pt, e.f_19855_, e.m_20186_()),
                Mth.m_14139_(pt, e.f_19856_, e.m_20189_()));
        Vec3 cam = this.f_114476_.f_114358_.m_90583_().m_82546_(now); // camera in entity-local space
        Vec3 vel = e.m_20184_();
        // When the velocity is nearly zero, normalising is skipped and the direction defaults to
        // straight down.
        Vec3 dir = vel.m_82556_() > 1.0e-4 ? vel.m_82541_() : new Vec3(0, -1, 0);

        // trail points relative to the current position, starting at the head
        List<Vec3> pts = new ArrayList<>();
        pts.add(Vec3.f_82478_);
        int idx = 0;
        for (Vec3 p : e.trail) {
            // The first trail entry is replaced by the origin added above, and the rest are made
            // relative to now. So n equals the trail size, or 1 when the trail is empty.
            if (idx++ == 0) continue;
            pts.add(p.m_82546_(now));
        }
        int n = pts.size();

        // --- smoke puffs along the trail ---
        VertexConsumer smoke = buffers.m_6299_(RenderType.m_110473_(GLOW));
        // The first three points get no puff. k = i/n stays below 1 and grows, darkens and fades
        // each puff: with n 10 and i 5, k is 0.5, giving size 3.2·d, grey 55 and alpha 75.
        for (int i = 3; i < n; i++) {
            float k = (float) i / n;
            Vec3 p = pts.get(i);
            pose.m_85836_();
            pose.m_85837_(p.f_82479_, p.f_82480_, p.f_82481_);
            pose.m_252781_(this.f_114476_.m_253208_());
            pose.m_252781_(Axis.f_252436_.m_252977_(180f));
            pose.m_252781_(Axis.f_252403_.m_252977_(i * 67f + time * 2f));
            float sz = d * (1.6f + 3.2f * k);
            pose.m_85841_(sz, sz, sz);
            int g = (int) (70f - 30f * k);
            FxDraw.quad1(smoke, pose, g, g, g + 6, (int) (150f * (1f - k)), light);
            pose.m_85849_();
        }

        // --- glowing tail: two camera-facing ribbons with a scrolling texture,
        //     a wide soft outer layer and a narrower bright inner one ---
        VertexConsumer tail = buffers.m_6299_(ShaderCompat.glow(BEAM));
        // colour gradient from the head to the end of the tail
        int[] colors = astral
                ? new int[]{0xffffff, 0xd8b0ff, 0x9c60ff, 0x40c8e0}
                : new int[]{0xfffff0, 0xffe070, 0xff8a20, 0xc02810};
        float scroll = -time * 0.4f;
        for (int layer = 0; layer < 2; layer++) {
            float wMul = layer == 0 ? 1.9f : 0.9f; // wide outer layer + narrow inner layer
            // Each segment joins point i to i+1; with fewer than two points the loop never runs,
            // so n−1 is never zero inside it.
            for (int i = 0; i < n - 1; i++) {
                float k0 = (float) i / (n - 1);
                float k1 = (float) (i + 1) / (n - 1);
                // Width tapers linearly to 15% at the tail end.
                float w = d * wMul * (1f - 0.85f * k0);
                // The outer layer samples the gradient ahead of its position (0.15 + 1.3·k0,
                // capped at 1) and at 75% strength, and both layers fade with 1−k0. At k0 0.5 the
                // outer layer samples 0.8, between the last two colours, at brightness 0.375.
                int c = FxDraw.scale(gradient(colors, layer == 0 ? Math.min(1f, 0.15f + k0 * 1.3f) : k0),
                        (1f - k0) * (layer == 0 ? 0.75f : 1f));
                // U runs scroll + 3·k, so the texture repeats three times along the tail and
                // slides as time advances.
                FxDraw.ribbon(tail, pose, pts.get(i), pts.get(i + 1), cam, w,
                        scroll + k0 * 3f, scroll + k1 * 3f,
                        FxDraw.r(c), FxDraw.g(c), FxDraw.b(c), 255, 15728880);
            }
        }

        // --- the rock: a tumbling ball of blocks ---
        Minecraft mc = Minecraft.m_91087_();
        BlockRenderDispatcher br = mc.m_91289_();
        int res = RES[tier - 1];
        // Voxel size fits the whole grid into the diameter: tier 2 has res 5, so each block is
        // d/11.
        float voxel = d / (2 * res + 1);
        pose.m_85836_();
        pose.m_252781_(Axis.f_252436_.m_252977_(time * 6f));
        pose.m_252781_(Axis.f_252529_.m_252977_(time * 9f));
        for (Object[] v : ball(tier)) {
            pose.m_85836_();
            pose.m_252880_((int) v[0] * voxel, (int) v[1] * voxel, (int) v[2] * voxel);
            pose.m_85841_(voxel, voxel, voxel);
            pose.m_85837_(-0.5, -0.5, -0.5);
            br.m_110912_((BlockState) v[3], pose, buffers, 15728880, OverlayTexture.f_118083_);
            pose.m_85849_();
        }
        pose.m_85849_();

        // --- the glowing head: glow, rays and a bright centre ---
        float pulse = 1f + 0.08f * Mth.m_14031_(time * 1.7f);
        // Three billboards sit progressively further ahead along dir: a tinted glow, additive rays
        // and a white centre. Only the first two pulse.
        billboard(pose, buffers, dir.m_82490_(d * 0.35), GLOW, d * 2.6f * pulse, 0, astral ? 0xc080ff : 0xff9030, 200, false);
        billboard(pose, buffers, dir.m_82490_(d * 0.45), RAYS, d * 3.4f * pulse, time * 4f, astral ? 0xe0d0ff : 0xffe0a0, 255, true);
        billboard(pose, buffers, dir.m_82490_(d * 0.5), GLOW, d * 1.3f, 0, 0xffffff, 230, false);
        // flickering flames fanned out behind the head, oriented along the screen-space motion
        for (int k = 0; k < 6; k++) {
            float ph = k * 1.7f;
            float flick = 0.8f + 0.2f * Mth.m_14031_(time * 2.3f + ph);
            Vec3 back = dir.m_82490_(-d * 0.45);
            pose.m_85836_();
            pose.m_85837_(back.f_82479_, back.f_82480_, back.f_82481_);
            pose.m_252781_(this.f_114476_.m_253208_());
            pose.m_252781_(Axis.f_252436_.m_252977_(180f));
            // The fan offsets −50 + 20·k give −50, −30, −10, 10, 30 and 50 degrees around the
            // screen-space motion angle plus 90, each with its own wobble phase.
            pose.m_252781_(Axis.f_252403_.m_252977_(screenAngle(dir) + 90f + (-50f + 20f * k) + 8f * Mth.m_14031_(time * 0.9f + ph)));
            // The quad is shifted by d·0.5 along its rotated axis before scaling, so the flame
            // reaches away from the anchor instead of being centred on it.
            pose.m_252880_(0, d * 0.5f, 0);
            pose.m_85841_(d * 0.8f * flick, d * 1.7f * flick, 1f);
            int fc = astral ? 0xb070ff : 0xff8a28;
            FxDraw.quad(buffers.m_6299_(ShaderCompat.glow(FLAME)), pose, FxDraw.r(fc), FxDraw.g(fc), FxDraw.b(fc), 255, 15728880);
            pose.m_85849_();
        }

        super.m_7392_(e, yaw, pt, pose, buffers, light);
    }

    /** Screen-space angle of a world direction (for flame orientation). */
    private float screenAngle(Vec3 dir) {
        // The conjugate of the camera orientation takes a world vector into camera space, where x
        // and y lie in the view plane. The result is an angle in degrees.
        Quaternionf q = new Quaternionf(this.f_114476_.m_253208_()).conjugate();
        Vector3f v = new Vector3f((float) dir.f_82479_, (float) dir.f_82480_, (float) dir.f_82481_);
        q.transform(v); // world -> screen
        return (float) Math.toDegrees(Math.atan2(v.y, -v.x));
    }

    private static int gradient(int[] cols, float t) {
        // t is clamped to [0,1] and mapped onto the colour segments, and i is capped at length−2,
        // so t 1 lands on the last segment with f 1. With four colours, t 0.5 gives 1.5, halfway
        // between cols[1] and cols[2]. Needs at least two colours.
        t = Mth.m_14036_(t, 0f, 1f) * (cols.length - 1);
        int i = Math.min(cols.length - 2, (int) t);
        float f = t - i;
        int a = cols[i], b = cols[i + 1];
        int r = (int) Mth.m_14179_(f, FxDraw.r(a), FxDraw.r(b));
        int g = (int) Mth.m_14179_(f, FxDraw.g(a), FxDraw.g(b));
        int bl = (int) Mth.m_14179_(f, FxDraw.b(a), FxDraw.b(b));
        return (r << 16) | (g << 8) | bl;
    }

    private void billboard(PoseStack pose, MultiBufferSource buffers, Vec3 off, ResourceLocation tex,
                           float s, float rot, int color, int alpha, boolean additive) {
        pose.m_85836_();
        pose.m_85837_(off.f_82479_, off.f_82480_, off.f_82481_);
        pose.m_252781_(this.f_114476_.m_253208_());
        pose.m_252781_(Axis.f_252436_.m_252977_(180f));
        pose.m_252781_(Axis.f_252403_.m_252977_(rot));
        pose.m_85841_(s, s, s);
        // Additive draws use ShaderCompat.glow with the two-sided quad; otherwise
        // RenderType.m_234338_ with the single-sided quad1.
        VertexConsumer vc = buffers.m_6299_(additive ? ShaderCompat.glow(tex) : RenderType.m_234338_(tex));
        if (additive) FxDraw.quad(vc, pose, FxDraw.r(color), FxDraw.g(color), FxDraw.b(color), alpha, 15728880);
        else FxDraw.quad1(vc, pose, FxDraw.r(color), FxDraw.g(color), FxDraw.b(color), alpha, 15728880);
        pose.m_85849_();
    }

    @Override
    public ResourceLocation m_5478_(FallingMeteor e) { return GLOW; }
}
