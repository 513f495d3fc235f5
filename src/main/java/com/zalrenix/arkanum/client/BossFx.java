/*
 * Draws boss effects and gestures from one shared timeline. render places flat glowing quads
 * (ground rune circles, a casting circle, rising and expanding rings) on the pose stack around the
 * entity, and pose overrides HumanoidModel limb rotations. Both read the animation id, its
 * progress t and env(t) from a BossAnimated and treat negative t as no animation, so visuals and
 * gestures ramp in and out together. Each effect pushes the pose stack and pops it before the
 * next, leaving the caller's pose as it was.
 */
package com.zalrenix.arkanum.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.zalrenix.arkanum.entity.BossAnimated;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/** Shared boss effects: ground rune circles, casting circles, shockwave rings and
 *  emergence rings, plus attack poses for humanoid models. Effect strength follows an
 *  envelope (in / hold / out) over the current bossAnim. */
public final class BossFx {
    private BossFx() {}

    /** 0 -> 1 (hold at full) -> 0 across the animation. */
    public static float env(float t) {
        // Negative progress means no active animation and gives 0.
        if (t < 0) return 0;
        // The envelope ramps up over the first fifth, holds, then ramps down over the last fifth:
        // t = 0.1 → 0.5, t = 0.5 → 1 (2.5 clamped), t = 0.9 → 0.5.
        return Mth.m_14036_(Math.min(t * 5f, (1f - t) * 5f), 0f, 1f);
    }

    /**
     * Smoothstep on clamped input, with zero slope at both ends; ease(0.5) = 0.5.
     */
    private static float ease(float t) { t = Mth.m_14036_(t, 0f, 1f); return t * t * (3f - 2f * t); }

    /** Downward offset during the spawn animation: full height at t=0, easing to 0. */
    public static float introSink(BossAnimated b, float pt, float height) {
        // Only animation id 5 sinks the body; other ids and negative progress give 0.
        if (b.bossAnim() != 5) return 0f;
        float t = b.animProgress(pt);
        // The body is fully risen at t ≈ 0.71; e.g. t = 0.5 gives ease(0.7) = 0.784, an offset of
        // 0.216·height.
        return t < 0 ? 0f : (1f - ease(Math.min(1f, t * 1.4f))) * height;
    }

    public static void render(LivingEntity e, BossAnimated b, float pt, PoseStack pose,
                              MultiBufferSource buf, float radius, float height, boolean ground) {
        if (e.m_21224_()) return;
        float age = e.f_19797_ + pt;
        int col = b.bossColor();
        int anim = b.bossAnim();
        float t = b.animProgress(pt);
        float en = env(t);
        // BEAM counts as casting here, although it gets no pose of its own in render.
        boolean casting = anim == BossAnimated.CAST || anim == BossAnimated.BEAM || anim == BossAnimated.SUMMON;
        // Base brightness grows 0.10 per boss phase and casting adds up to 0.45: phase 2 at full
        // en gives 0.22 + 0.20 + 0.45 = 0.87, and the sum is clamped to 1.
        float inten = Mth.m_14036_(0.22f + 0.10f * b.bossPhase() + (casting ? 0.45f * en : 0f), 0f, 1f);

        RenderType circle = ShaderCompat.glow(SpellFxRenderer.CIRCLE);
        RenderType runes = ShaderCompat.glow(SpellFxRenderer.RUNES);
        RenderType ring = ShaderCompat.glow(SpellFxRenderer.RING);

        // Ground rune-circle + counter-rotating rune ring. Grows while spawning and during animation 2.
        if (ground) {
            // The diameter starts at twice the radius; SUMMON widens it up to 1.6x, and INTRO
            // grows it from 0.4x at t = 0 to 2x from t = 0.5 on.
            float d = radius * 2f * (anim == BossAnimated.SUMMON ? 1f + 0.6f * en : 1f)
                    * (anim == BossAnimated.INTRO ? (0.4f + 1.6f * ease(t * 2f)) : 1f);
            float pulse = 1f + 0.04f * Mth.m_14031_(age * 0.15f);
            pose.m_85836_();
            // The two layers sit at 0.04 and 0.05 so the flat quads never share a plane.
            pose.m_85837_(0, 0.04, 0);
            // Spin in degrees per tick rises 0.6 per phase plus up to 4 more while casting; the
            // rune ring below turns the other way at a fixed 2.2.
            pose.m_252781_(Axis.f_252436_.m_252977_(age * (1.2f + b.bossPhase() * 0.6f + (casting ? 4f * en : 0f))));
            pose.m_85841_(d * pulse, 1f, d * pulse);
            FxDraw.flat(buf.m_6299_(circle), pose, FxDraw.scale(col, inten), 255);
            pose.m_85849_();
            pose.m_85836_();
            pose.m_85837_(0, 0.05, 0);
            pose.m_252781_(Axis.f_252436_.m_252977_(-age * 2.2f));
            // The rune ring is 28% wider than the circle and drawn at 80% intensity.
            float d2 = d * 1.28f;
            pose.m_85841_(d2, 1f, d2);
            FxDraw.flat(buf.m_6299_(runes), pose, FxDraw.scale(col, inten * 0.8f), 255);
            pose.m_85849_();
        }

        // Casting circle in front of the body at mid-height.
        if (casting && en > 0) {
            pose.m_85836_();
            pose.m_85837_(0, height * 0.62, 0);
            // Turning by the body's lerped yaw puts the circle in front; it is then pushed
            // 0.55·radius forward, stood upright by 90° on X and spun 6° per tick about its own
            // axis.
            pose.m_252781_(Axis.f_252436_.m_252977_(-Mth.m_14179_(pt, e.f_20884_, e.f_20883_)));
            pose.m_85837_(0, 0, radius * 0.55);
            pose.m_252781_(Axis.f_252529_.m_252977_(90f));
            pose.m_252781_(Axis.f_252436_.m_252977_(age * 6f));
            // Size and alpha follow en; dividing by 1.5 means radius 1.5 at full en gives 1.8 (2.6
            // for SUMMON).
            float s = (anim == BossAnimated.SUMMON ? 2.6f : 1.8f) * en * (radius / 1.5f);
            pose.m_85841_(s, 1f, s);
            FxDraw.flat(buf.m_6299_(circle), pose, FxDraw.lighten(col, 40), (int) (255 * en));
            pose.m_85849_();
            if (anim == BossAnimated.SUMMON) { // a column of rising rings
                for (int i = 0; i < 3; i++) {
                    // Three rings sit a third of a cycle apart, each cycle lasting 20 ticks,
                    // rising to 1.3·height while shrinking to half width and fading as 1 - k.
                    float k = ((age * 0.05f) + i / 3f) % 1f;
                    pose.m_85836_();
                    pose.m_252880_(0, k * height * 1.3f, 0);
                    float s2 = radius * 1.6f * (1f - k * 0.5f);
                    pose.m_85841_(s2, 1f, s2);
                    FxDraw.flat(buf.m_6299_(ring), pose, FxDraw.scale(col, en * (1f - k)), 255);
                    pose.m_85849_();
                }
            }
        }

        // Shockwave rings (flat, expanding outward).
        if ((anim == BossAnimated.ROAR || anim == BossAnimated.SLAM) && t >= 0) {
            // SLAM waits until t = 0.45, the end of its wind-up in pose, then k runs from 0 to 1
            // over the rest of the animation.
            float start = anim == BossAnimated.SLAM ? 0.45f : 0f;
            if (t >= start) {
                float k = (t - start) / (1f - start);
                // ROAR sends two rings, the second lagging 0.25 in k; a negative lagged value
                // skips that ring.
                for (int w = 0; w < (anim == BossAnimated.ROAR ? 2 : 1); w++) {
                    float kk = k - w * 0.25f;
                    if (kk < 0) continue;
                    pose.m_85836_();
                    pose.m_85837_(0, 0.08 + (anim == BossAnimated.ROAR ? height * 0.5f : 0), 0);
                    // The ring grows from 2·radius by 10·radius (ROAR) or 7·radius per unit kk and
                    // fades as 1 - kk; e.g. radius 2.2, ROAR, kk = 0.5 gives 4.4 + 11 = 15.4 at
                    // half strength. ROAR rings float at half height.
                    float s = radius * 2f + kk * radius * (anim == BossAnimated.ROAR ? 10f : 7f);
                    pose.m_85841_(s, 1f, s);
                    FxDraw.flat(buf.m_6299_(ring), pose, FxDraw.scale(FxDraw.lighten(col, 60), 1f - kk), 255);
                    pose.m_85849_();
                }
            }
        }

        // EMERGE: counter-rotating rune rings rising from the ground.
        if (anim == BossAnimated.INTRO && t >= 0) {
            for (int i = 0; i < 4; i++) {
                // Four rings start 0.12 apart in k, and each shows only while k is strictly
                // between 0 and 1; e.g. ring 3 runs from t = 0.24 to about t = 0.91.
                float k = Mth.m_14036_(t * 1.5f - i * 0.12f, 0f, 1f);
                if (k <= 0 || k >= 1) continue;
                pose.m_85836_();
                pose.m_252880_(0, k * height * 1.1f, 0);
                // Even rings use runes and spin +5° per tick, odd ones plain rings spinning -5°;
                // widths shrink from 2.4·radius to 1.2·radius as they rise to 1.1·height.
                pose.m_252781_(Axis.f_252436_.m_252977_(age * (i % 2 == 0 ? 5f : -5f)));
                float s = radius * (2.4f - k * 1.2f);
                pose.m_85841_(s, 1f, s);
                FxDraw.flat(buf.m_6299_(i % 2 == 0 ? runes : ring), pose,
                        FxDraw.scale(FxDraw.lighten(col, 50), 1f - k * 0.6f), 255);
                pose.m_85849_();
            }
        }
    }

    /** Posture for humanoid bosses on the vanilla HumanoidModel (applied after
     *  the vanilla pose, so it overrides the body part rotations). */
    public static void pose(HumanoidModel<?> m, LivingEntity e, float ageInTicks) {
        if (!(e instanceof BossAnimated b)) return;
        // Models receive age with the partial tick folded in, so subtracting the tick count
        // recovers it for animProgress.
        float pt = ageInTicks - e.f_19797_;
        int anim = b.bossAnim();
        float t = b.animProgress(pt);
        ModelPart ra = m.f_102811_, la = m.f_102812_, head = m.f_102808_, body = m.f_102810_;

        // With no animation, small offsets are added to the vanilla rotations instead of replacing
        // them: arms 0.10 ± 0.04 outward on Z, head nodding ±0.03.
        if (anim == BossAnimated.NONE || t < 0) { // idle: gentle sway
            float br = Mth.m_14031_(ageInTicks * 0.08F);
            ra.f_104205_ += 0.10f + br * 0.04f;
            la.f_104205_ -= 0.10f + br * 0.04f;
            head.f_104203_ += br * 0.03f;
            // Copying the head rotation keeps the head overlay part aligned with the adjusted
            // head.
            m.f_102809_.m_104315_(head);
            return;
        }
        // Most cases lerp from the vanilla rotation toward a target by en, so the gesture blends
        // in and out with the envelope; SLAM and INTRO assign absolute values instead.
        float en = env(t);
        switch (anim) {
            case BossAnimated.CAST: // cast: right arm raised forward, left arm low and out
                ra.f_104203_ = Mth.m_14179_(en, ra.f_104203_, -1.9207964f); // -110deg
                // Right-arm yaw follows 0.6 of the head yaw, so the casting hand tracks the gaze.
                ra.f_104204_ = Mth.m_14179_(en, ra.f_104204_, head.f_104204_ * 0.6f - 0.15f);
                la.f_104203_ = Mth.m_14179_(en, la.f_104203_, -0.5f);
                la.f_104205_ = Mth.m_14179_(en, la.f_104205_, -0.5f);
                body.f_104204_ = Mth.m_14179_(en, body.f_104204_, 0.25f);
                break;
            case BossAnimated.SUMMON: { // both arms raised overhead and spread
                ra.f_104203_ = Mth.m_14179_(en, ra.f_104203_, -2.8915927f); // arms up
                la.f_104203_ = Mth.m_14179_(en, la.f_104203_, -2.8915927f);
                ra.f_104205_ = Mth.m_14179_(en, ra.f_104205_, 0.45f + Mth.m_14031_(ageInTicks * 0.5f) * 0.06f); // open, crackling
                la.f_104205_ = Mth.m_14179_(en, la.f_104205_, -0.45f - Mth.m_14031_(ageInTicks * 0.5f) * 0.06f);
                head.f_104203_ = Mth.m_14179_(en, head.f_104203_, -0.55f); // chin up
                break;
            }
            case BossAnimated.SLAM: { // wind up then slam: arms over, brief crouch
                // up eases to 1 by t = 0.45, then back to 0 by t = 0.65, and down follows en after
                // the wind-up; e.g. at t = 0.55, up is 0.5 and en is 1, so the arms sit at -1.45 -
                // 0.5 = -1.95.
                float up = t < 0.45f ? ease(t / 0.45f) : 1f - ease((t - 0.45f) / 0.2f);
                float down = t < 0.45f ? 0 : en;
                ra.f_104203_ = -2.9f * up - 0.5f * down;
                la.f_104203_ = -2.9f * up - 0.5f * down;
                ra.f_104205_ = 0.15f; la.f_104205_ = -0.15f;
                body.f_104203_ = 0.4f * down - 0.12f * up;
                head.f_104203_ = 0.35f * down - 0.3f * up;
                break;
            }
            case BossAnimated.ROAR: { // arms splayed + small shake
                // The shake of ±0.035·en is added on the right and subtracted on the left, so the
                // arms quiver in opposite directions.
                float shake = Mth.m_14031_(ageInTicks * 2.2f) * 0.035f * en;
                ra.f_104205_ = Mth.m_14179_(en, ra.f_104205_, 1.35f) + shake;   // splayed wide
                la.f_104205_ = Mth.m_14179_(en, la.f_104205_, -1.35f) - shake;
                ra.f_104203_ = Mth.m_14179_(en, ra.f_104203_, -0.3f);
                la.f_104203_ = Mth.m_14179_(en, la.f_104203_, -0.3f);
                head.f_104203_ = Mth.m_14179_(en, head.f_104203_, -0.75f) + shake; // head tilted back
                body.f_104203_ = Mth.m_14179_(en, body.f_104203_, -0.15f);       // lean back
                break;
            }
            case BossAnimated.INTRO: { // emerge: arms spread out, head lifts
                // With k = ease(t), the head goes from 0.6 (down) to -0.35 (up) while the arms
                // spread to ±1.25.
                float k = ease(t);
                ra.f_104205_ = 1.25f * k; la.f_104205_ = -1.25f * k;
                ra.f_104203_ = -0.5f * k; la.f_104203_ = -0.5f * k;
                head.f_104203_ = 0.6f * (1 - k) - 0.35f * k;
                break;
            }
            case BossAnimated.BEAM: { // arms held forward with a slight tremble
                // The tremble of ±0.03 moves the arms opposite to each other, while their yaws
                // follow the head, offset by ∓0.25.
                float tr = Mth.m_14031_(ageInTicks * 3.1f) * 0.03f;
                ra.f_104203_ = Mth.m_14179_(en, ra.f_104203_, -1.6707964f) + tr;
                la.f_104203_ = Mth.m_14179_(en, la.f_104203_, -1.6707964f) - tr;
                ra.f_104204_ = Mth.m_14179_(en, ra.f_104204_, head.f_104204_ - 0.25f);
                la.f_104204_ = Mth.m_14179_(en, la.f_104204_, head.f_104204_ + 0.25f);
                body.f_104203_ = Mth.m_14179_(en, body.f_104203_, 0.08f);
                break;
            }
            // Other ids keep the vanilla pose apart from the head overlay copy.
            default: break;
        }
        m.f_102809_.m_104315_(head);
    }
}
