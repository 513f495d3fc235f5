/*
 * Draws each spell projectile in two stages from its interpolated position: a trail behind it,
 * then a head built from the projectile's style string, both sized from size() and tinted from
 * color(). Style "comet" gets a ribbon tail from cometTail and every other style gets spaced cards
 * from trail. The head switch combines a few shared builders: billboard for single camera-facing
 * cards, and orb, flames, rock, shard and runeRings, which call billboard or the block dispatcher.
 * Both stages read the projectile's trail collection, whose first element is treated as the live
 * head. The shard and rune rings orient themselves with heading.
 */
package com.zalrenix.arkanum.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.spell.SpellProjectile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Renders spell projectiles: a trail behind the projectile plus a style-specific head
 * (flames, rock, ice shard, orb with rune rings, rays, star, comet, bomb).
 * Every head honours the projectile's {@code size} and {@code color}.
 */
public class SpellProjectileRenderer extends EntityRenderer<SpellProjectile> {

    /**
     * Texture locations shared by the heads and trails; trail tells additive from translucent
     * cards by checking identity against GLOW, so these must stay distinct instances.
     */
    private static final ResourceLocation GLOW = ArkanumMod.id("textures/entity/arcane_node.png");
    private static final ResourceLocation CORE = ArkanumMod.id("textures/entity/arcane_node_core.png");
    private static final ResourceLocation FLAME = ArkanumMod.id("textures/entity/spell/flame.png");
    private static final ResourceLocation RUNES = ArkanumMod.id("textures/entity/spell/rune_ring.png");
    private static final ResourceLocation RAYS = ArkanumMod.id("textures/entity/spell/rays.png");
    private static final ResourceLocation STAR = ArkanumMod.id("textures/entity/spell/star.png");
    private static final ResourceLocation BEAM = ArkanumMod.id("textures/entity/spell/beam.png");

    public SpellProjectileRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    /**
     * Draws the trail first, in positions relative to the interpolated origin, then wraps the
     * whole head switch in one save/restore pair lifted by baseY. Each case therefore draws around
     * the body's centre and leaves the stack as it found it.
     */
    @Override
    public void m_7392_(SpellProjectile spell, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffer, int packedLight) {
        // Nothing is drawn during the shader shadow pass.
        if (ShaderCompat.shadowPass()) return;

        // Fractional age: the integer tick counter plus partialTick, so every spin, pulse and
        // flicker below moves smoothly between ticks.
        float time = spell.f_19797_ + partialTick;
        // Tiny spells are clamped before scaling. Size 0.2 gives 0.4 * 0.55 = 0.22, and size 2
        // gives 1.1.
        float s = Math.max(0.4F, spell.size()) * 0.55F;
        int color = spell.color();
        String kind = spell.style();
        // Blends the previous and current coordinates by partialTick. This is the same point the
        // render origin sits at, and the trails subtract it from their stored world positions.
        Vec3 origin = new Vec3(
                Mth.m_14139_(partialTick, spell.f_19854_, spell.m_20185_()),
                Mth.m_14139_(partialTick, spell.f_19855_, spell.m_20186_()),
                Mth.m_14139_(partialTick, spell.f_19856_, spell.m_20189_()));
        // Half of the entity's m_20206_ value, used as the vertical anchor for the head and for
        // every trail point so the two line up.
        float baseY = spell.m_20206_() / 2.0F;

        // ── the spell's trail ─────────────────────────────────────────────
        if (kind.equals("comet")) {
            cometTail(spell, origin, baseY, s, color, time, pose, buffer);
        } else {
            trail(spell, origin, baseY, s, color, kind, pose, buffer);
        }

        // ── the head card, anchored at the body's centre ──────────────────
        pose.m_85836_();
        pose.m_252880_(0.0F, baseY, 0.0F);
        switch (kind) {
            case "fire" -> flames(pose, buffer, time, s, 0xFF8A20, 0xFFE070, 3);
            case "soul" -> flames(pose, buffer, time, s, 0x30C8FF, 0xB0F4FF, 3);
            case "meteor" -> {
                rock(spell, pose, buffer, time, s, Blocks.f_50450_.m_49966_(), 0.95F);
                flames(pose, buffer, time, s * 1.25F, 0xFF6A10, 0xFFD060, 4);
            }
            case "ice" -> {
                shard(spell, pose, buffer, time, s, partialTick);
                billboard(pose, buffer, GLOW, s * 1.6F, 0, FxDraw.lighten(color, 60), 120, false);
            }
            case "arcane" -> {
                orb(pose, buffer, time, s, color);
                runeRings(spell, pose, buffer, time, s, color, partialTick);
            }
            case "light" -> {
                orb(pose, buffer, time, s * 0.8F, FxDraw.lighten(color, 80));
                // The rays card breathes by 12% around 3.6 * s while spinning three degrees per
                // unit of time.
                billboard(pose, buffer, RAYS, s * 3.6F * (1f + 0.12f * Mth.m_14031_(time * 1.3f)), time * 3.0F, FxDraw.lighten(color, 90), 255, true);
            }
            case "spark" -> {
                // The product of |sin| and |cos| stays in [0, 1], so flicker runs between 0.7 and
                // 1.0 and the rays card shrinks by up to 30%.
                float flicker = 0.7f + 0.3f * (float) Math.abs(Math.sin(time * 5.3) * Math.cos(time * 3.1));
                billboard(pose, buffer, RAYS, s * 2.6F * flicker, time * 37.0F, FxDraw.lighten(color, 70), 255, true);
                billboard(pose, buffer, CORE, s * 0.9F, 0, 0xFFFFFF, 240, false);
            }
            case "star" -> {
                billboard(pose, buffer, GLOW, s * 2.4F, time * 5.0F, color, 170, false);
                billboard(pose, buffer, STAR, s * 2.2F, time * 9.0F, FxDraw.lighten(color, 80), 255, true);
                billboard(pose, buffer, STAR, s * 1.2F, -time * 13.0F, 0xFFFFFF, 255, true);
            }
            case "comet" -> {
                // The comet head stacks a pulsing glow, spinning rays, rune rings 20% larger than
                // s, and a counter-spinning white core, drawn in that order.
                billboard(pose, buffer, GLOW, s * 3.0F * (1f + 0.08f * Mth.m_14031_(time * 1.5f)), time * 4.0F, color, 210, false);
                billboard(pose, buffer, RAYS, s * 4.2F, time * 3.0F, FxDraw.lighten(color, 90), 255, true);
                runeRings(spell, pose, buffer, time, s * 1.2F, color, partialTick);
                billboard(pose, buffer, CORE, s * 1.3F, -time * 12.0F, 0xFFFFFF, 245, false);
            }
            // two tumbling block models, the smaller one orbiting the larger
            case "rock" -> {
                // The larger rock spins in place. The nested pair lets the second rock's extra
                // rotation and offset apply only to that rock, so it circles the first at
                // 0.12s/0.10s out.
                rock(spell, pose, buffer, time, s * 1.3F, Blocks.f_50652_.m_49966_(), 0.9F);
                pose.m_85836_();
                pose.m_252781_(Axis.f_252436_.m_252977_(time * 5.0F));
                pose.m_252880_(0.12F * s, 0.10F * s, 0.0F);
                rock(spell, pose, buffer, time * 1.3F, s * 0.8F, Blocks.f_50079_.m_49966_(), 0.8F);
                pose.m_85849_();
            }
            case "bomb" -> {
                // The pulse rate grows with the tick counter: 0.6 at age 0 and 1.6 at age 50, so
                // the fuse flashes faster the longer the bomb flies.
                float fuse = 0.5F + 0.5F * Mth.m_14031_(time * (0.6F + spell.f_19797_ * 0.02F));
                billboard(pose, buffer, GLOW, s * 2.4F, 0, 0x401008, 230, false);
                // Glow size, rays size and core alpha all follow the same fuse value, so they
                // swell and brighten together over a dark, fixed base glow.
                billboard(pose, buffer, GLOW, s * (1.4F + 0.9F * fuse), time * 6.0F, 0xFF4A10, (int) (120 + 120 * fuse), false);
                billboard(pose, buffer, RAYS, s * (1.8F + 1.2F * fuse), time * 20.0F, 0xFFB040, 255, true);
                billboard(pose, buffer, CORE, s * 0.7F, 0, 0xFFF0C0, (int) (150 + 100 * fuse), false);
            }
            // Any style not listed, including an empty string, falls back to a plain orb.
            default -> orb(pose, buffer, time, s, color);
        }
        pose.m_85849_();

        // The parent render runs last, after the head's save/restore pair has closed.
        super.m_7392_(spell, yaw, partialTick, pose, buffer, packedLight);
    }

    // ── camera-facing card quads ──────────────────────────────────────────

    /**
     * Draw one full-bright quad facing the camera. {@code additive} effects use the shader-safe
     * glow type; the others use the entity translucent type.
     */
    private void billboard(PoseStack pose, MultiBufferSource buffer, ResourceLocation texture, float size, float spinDegrees, int color, int alpha, boolean additive) {
        // The camera orientation is applied first, then a 180-degree flip so the quad's front
        // faces the viewer, and spinDegrees is applied last so the spin stays in the screen plane.
        pose.m_85836_();
        pose.m_252781_(this.f_114476_.m_253208_());
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        pose.m_252781_(Axis.f_252403_.m_252977_(spinDegrees));
        pose.m_85841_(size, size, size);
        // additive picks both the render type and the quad routine: quad for the glow type, quad1
        // for the translucent type, each fed the same colour channels and alpha.
        VertexConsumer vc = buffer.m_6299_(additive ? ShaderCompat.glow(texture) : RenderType.m_234338_(texture));
        if (additive) {
            FxDraw.quad(vc, pose, FxDraw.r(color), FxDraw.g(color), FxDraw.b(color), alpha, 0xF000F0);
        } else {
            FxDraw.quad1(vc, pose, FxDraw.r(color), FxDraw.g(color), FxDraw.b(color), alpha, 0xF000F0);
        }
        pose.m_85849_();
    }

    /** A pulsing coloured energy node with a brighter core. */
    private void orb(PoseStack pose, MultiBufferSource buffer, float time, float size, int color) {
        // swell varies size by up to 10%. The core spins the other way at a faster rate (-14
        // against 9) and is lightened by 120.
        float swell = 1.0F + 0.1F * Mth.m_14031_(time * 0.9F);
        billboard(pose, buffer, GLOW, size * 2.2F * swell, time * 9.0F, color, 200, false);
        billboard(pose, buffer, CORE, size * 1.2F, -time * 14.0F, FxDraw.lighten(color, 120), 235, false);
    }

    /** Flame-card cluster: glow halo + a fan of flickering flame cards + a hot core. */
    private void flames(PoseStack pose, MultiBufferSource buffer, float time, float size, int outer, int inner, int cards) {
        billboard(pose, buffer, GLOW, size * 2.3F, time * 6.0F, outer, 190, false);
        // Cards share one formula but get a 2.1 phase offset each, so their flicker and sway are
        // out of step.
        for (int i = 0; i < cards; i++) {
            float phase = i * 2.1F;
            float flick = 0.85F + 0.15F * Mth.m_14031_(time * 1.9F + phase) + 0.08F * Mth.m_14031_(time * 4.3F + phase * 2.0F);
            // Spreads the cards evenly from -28 to +28 degrees. For three cards this gives -28, 0
            // and 28; for four it gives -28, -9.33, 9.33 and 28. The cards > 1 check avoids
            // dividing by zero when only one card is asked for.
            float lean = cards > 1 ? (-28.0F + 56.0F * i / (cards - 1)) : 0.0F;
            float sway = 9.0F * Mth.m_14031_(time * 0.6F + phase);
            pose.m_85836_();
            // cards face the camera's yaw only, so they stay upright
            pose.m_252781_(Axis.f_252436_.m_252977_(-this.f_114476_.f_114358_.m_90590_()));
            pose.m_252781_(Axis.f_252403_.m_252977_(lean + sway));
            // Lifting by 0.45 * size before scaling puts each card's base near the centre, so the
            // flames rise above the head rather than around it.
            pose.m_252880_(0.0F, size * 0.45F, 0.0F);
            // The depth scale stays 1 because the card is flat. Width and height share the flick
            // factor, so a card keeps its proportions as it flickers.
            pose.m_85841_(size * 1.3F * flick, size * 2.1F * flick, 1.0F);
            FxDraw.quad(buffer.m_6299_(ShaderCompat.glow(FLAME)), pose, FxDraw.r(outer), FxDraw.g(outer), FxDraw.b(outer), 255, 0xF000F0);
            pose.m_85849_();
        }
        // An inner flame card in the hotter inner colour, then a white-ish counter-spinning core,
        // are drawn over the fan.
        billboard(pose, buffer, FLAME, size * 1.1F, time * 2.0F, inner, 255, true);
        billboard(pose, buffer, CORE, size * 0.8F, -time * 10.0F, 0xFFF4D0, 230, false);
    }

    /** Travel direction as yaw/pitch in radians (falls back to the first two trail points). */
    private static float[] heading(SpellProjectile spell) {
        Vec3 v = spell.m_20184_();
        // When the velocity's m_82556_ value is under 1.0E-5, the direction from the second trail
        // point to the first is used instead. The size check guarantees both iterator calls find
        // an element.
        if (v.m_82556_() < 1.0E-5 && spell.trail.size() > 1) {
            Iterator<Vec3> it = spell.trail.iterator();
            Vec3 first = it.next();
            Vec3 second = it.next();
            v = first.m_82546_(second);
        }
        // With no usable direction, +Z is used, which gives yaw 0 and pitch 0.
        if (v.m_82556_() < 1.0E-6) v = new Vec3(0, 0, 1);
        // yaw is atan2(x, z) about the vertical axis. pitch is atan2(y, horizontal length), so a
        // straight-up vector gives pi/2.
        float yaw = (float) Math.atan2(v.f_82479_, v.f_82481_);
        float pitch = (float) Math.atan2(v.f_82480_, Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_));
        return new float[]{yaw, pitch};
    }

    /** A solid block model tumbling in place. */
    private void rock(SpellProjectile spell, PoseStack pose, MultiBufferSource buffer, float time, float size, BlockState state, float stretch) {
        BlockRenderDispatcher br = Minecraft.m_91087_().m_91289_();
        // stretch shrinks the block relative to size: 0.95 for the meteor and 0.9 or 0.8 for the
        // two rocks.
        float s = size * stretch;
        pose.m_85836_();
        pose.m_252781_(Axis.f_252436_.m_252977_(time * 11.0F));
        pose.m_252781_(Axis.f_252529_.m_252977_(time * 17.0F));
        pose.m_85841_(s, s, s);
        // After scaling, the -0.5 offset centres the block's unit cube on the pivot, so it tumbles
        // about its middle instead of a corner.
        pose.m_85837_(-0.5, -0.5, -0.5);
        br.m_110912_(state, pose, buffer, 0xF000F0, OverlayTexture.f_118083_);
        pose.m_85849_();
    }

    /**
     * Crystal shard aligned to travel and spinning around it: a long shaft, a head piece and
     * a tail piece.
     */
    private void shard(SpellProjectile spell, PoseStack pose, MultiBufferSource buffer, float time, float size, float partialTick) {
        float[] h = heading(spell);
        BlockRenderDispatcher br = Minecraft.m_91087_().m_91289_();
        pose.m_85836_();
        // Yaw and the negated pitch from heading line the local Z axis up with travel. The spin
        // about that axis comes last, so it rolls the shard around its flight line.
        pose.m_252781_(Axis.f_252436_.m_252961_(h[0]));
        pose.m_252781_(Axis.f_252529_.m_252961_(-h[1]));
        pose.m_252781_(Axis.f_252403_.m_252977_(time * 20.0F));
        // shaft: long thin crystal
        pose.m_85836_();
        pose.m_85841_(size * 0.42F, size * 0.42F, size * 1.3F);
        // With depth scale 1.3 * size and the -0.6 offset, the shaft spans about -0.78s to +0.52s
        // along travel.
        pose.m_85837_(-0.5, -0.5, -0.6);
        br.m_110912_(Blocks.f_50354_.m_49966_(), pose, buffer, 0xF000F0, OverlayTexture.f_118083_);
        pose.m_85849_();
        // head: a small rotated piece at the front
        pose.m_85836_();
        // The head sits 0.7s forward and runs 0.55s deep, reaching about 1.25s ahead of the
        // centre. Its 45-degree roll sets it diagonal to the shaft.
        pose.m_252880_(0.0F, 0.0F, size * 0.7F);
        pose.m_252781_(Axis.f_252403_.m_252977_(45.0F));
        pose.m_85841_(size * 0.24F, size * 0.24F, size * 0.55F);
        pose.m_85837_(-0.5, -0.5, 0.0);
        br.m_110912_(Blocks.f_50568_.m_49966_(), pose, buffer, 0xF000F0, OverlayTexture.f_118083_);
        pose.m_85849_();
        // tail: a rotated piece along the back of the shaft
        pose.m_85836_();
        pose.m_252781_(Axis.f_252403_.m_252977_(45.0F));
        pose.m_85841_(size * 0.3F, size * 0.3F, size * 1.0F);
        // The tail's -0.9 offset with depth scale size places it from -0.9s to +0.1s, trailing
        // behind the shaft.
        pose.m_85837_(-0.5, -0.5, -0.9);
        br.m_110912_(Blocks.f_50568_.m_49966_(), pose, buffer, 0xF000F0, OverlayTexture.f_118083_);
        pose.m_85849_();
        pose.m_85849_();
    }

    /**
     * Arcane rune circles around the node: two {@code rune_ring} quads facing the travel
     * direction, spinning in opposite directions, coloured by the spell.
     */
    private void runeRings(SpellProjectile spell, PoseStack pose, MultiBufferSource buffer, float time, float size, int color, float partialTick) {
        float[] h = heading(spell);
        // One vertex consumer is fetched before the loop and reused for both rings.
        VertexConsumer rings = buffer.m_6299_(ShaderCompat.glow(RUNES));
        int ring = FxDraw.lighten(color, 50);
        for (int i = 0; i < 2; i++) {
            pose.m_85836_();
            pose.m_252781_(Axis.f_252436_.m_252961_(h[0]));
            pose.m_252781_(Axis.f_252529_.m_252961_(-h[1]));
            // Ring 0 sits at the centre and ring 1 sits half a size behind it along travel. Spin
            // directions are opposite at 12 degrees per unit of time, and scales are 2.4 and 1.7.
            pose.m_252880_(0.0F, 0.0F, -size * 0.5F * i);
            pose.m_252781_(Axis.f_252403_.m_252977_((i == 0 ? 1 : -1) * time * 12.0F));
            float s = size * (i == 0 ? 2.4F : 1.7F);
            pose.m_85841_(s, s, s);
            FxDraw.quad(rings, pose, FxDraw.r(ring), FxDraw.g(ring), FxDraw.b(ring), 255, 0xF000F0);
            pose.m_85849_();
        }
    }

    // ── trails, relative to the interpolated position ─────────────────────

    /** Long comet tail: a wide soft ribbon with a narrower, lighter ribbon on top. */
    private void cometTail(SpellProjectile spell, Vec3 origin, float baseY, float size, int color, float time, PoseStack pose, MultiBufferSource buffer) {
        int n = spell.trail.size();
        // At least two points are needed to form one ribbon segment.
        if (n < 2) return;
        List<Vec3> pts = new ArrayList<>();
        for (Vec3 p : spell.trail) pts.add(p.m_82546_(origin).m_82520_(0, baseY, 0));
        // Point 0 is replaced by the head's exact offset so the tail starts flush with the drawn
        // head even if the stored point lags.
        pts.set(0, new Vec3(0, baseY, 0));
        // The camera position is made relative to origin, in the same space as pts, so ribbon can
        // turn each segment toward the viewer.
        Vec3 eye = this.f_114476_.f_114358_.m_90583_().m_82546_(origin);
        VertexConsumer vc = buffer.m_6299_(ShaderCompat.glow(BEAM));
        float scroll = -time * 0.5F;
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < pts.size() - 1; i++) {
                float t0 = (float) i / (pts.size() - 1);
                float t1 = (float) (i + 1) / (pts.size() - 1);
                // The width tapers from the head. With five points, t0 takes 0, 0.25, 0.5 and
                // 0.75, giving width factors of 1, 0.7875, 0.575 and 0.3625.
                float w = size * (pass == 0 ? 2.8F : 1.1F) * (1.0F - 0.85F * t0);
                // Pass 0 is the wide base fading toward the end of the tail. Pass 1 is narrower,
                // lightened by up to 200 near the head, and fades to zero brightness.
                int col = pass == 0 ? FxDraw.scale(color, (1.0F - t0) * 0.85F) : FxDraw.scale(FxDraw.lighten(color, (int) (200 * (1 - t0))), 1.0F - t0);
                // Texture coordinates run three repeats along the tail and slide with scroll, so
                // the beam texture appears to flow backward over time.
                FxDraw.ribbon(vc, pose, pts.get(i), pts.get(i + 1), eye, w, scroll + t0 * 3.0F, scroll + t1 * 3.0F,
                        FxDraw.r(col), FxDraw.g(col), FxDraw.b(col), 255, 0xF000F0);
            }
        }
    }

    /** Generic tapered trail: shrinking camera-facing cards at the recorded positions, element-coloured. */
    private void trail(SpellProjectile spell, Vec3 origin, float baseY, float size, int color, String kind, PoseStack pose, MultiBufferSource buffer) {
        int n = spell.trail.size();
        if (n < 2) return;
        boolean hot = kind.equals("fire") || kind.equals("meteor");
        // Element styles override the spell colour: fire and meteor use orange, soul uses blue and
        // ice uses pale blue; all others use color().
        int col = hot ? 0xFF7A18 : kind.equals("soul") ? 0x2AB8FF : kind.equals("ice") ? 0xA8E4FF : color;
        ResourceLocation tex = (hot || kind.equals("soul")) ? FLAME : kind.equals("star") ? STAR : GLOW;
        boolean additive = tex != GLOW;
        VertexConsumer vc = buffer.m_6299_(additive ? ShaderCompat.glow(tex) : RenderType.m_234338_(tex));
        int i = 0;
        for (Vec3 ghost : spell.trail) {
            // i is incremented before life is computed, so the first card drawn uses i = 2.
            if (i++ == 0) continue; // skip the live head
            // With n = 5, life runs from 1 - 2/6 = 0.67 down to 1 - 5/6 = 0.17. It never reaches
            // zero because i never exceeds n.
            float life = 1.0F - (float) i / (n + 1);
            Vec3 o = ghost.m_82546_(origin);
            pose.m_85836_();
            pose.m_85837_(o.f_82479_, o.f_82480_ + baseY, o.f_82481_);
            pose.m_252781_(this.f_114476_.m_253208_());
            pose.m_252781_(Axis.f_252436_.m_252977_(180.0F));
            // Each ghost gets a fixed 47-degree step of rotation so neighbouring cards don't
            // repeat the same angle.
            pose.m_252781_(Axis.f_252403_.m_252977_(i * 47.0F));
            float g = size * (kind.equals("meteor") ? 2.0F : 1.4F) * life;
            pose.m_85841_(g, g, g);
            // Additive cards fade by darkening the colour at full alpha. Translucent GLOW cards
            // keep their colour and fade through alpha 140 * life instead.
            int px = additive ? FxDraw.scale(col, life * 0.9F) : col;
            if (additive) {
                FxDraw.quad(vc, pose, FxDraw.r(px), FxDraw.g(px), FxDraw.b(px), 255, 0xF000F0);
            } else {
                FxDraw.quad1(vc, pose, FxDraw.r(px), FxDraw.g(px), FxDraw.b(px), (int) (140 * life), 0xF000F0);
            }
            pose.m_85849_();
        }
    }

    /**
     * Returns GLOW for every projectile; the textures actually drawn are chosen per style above.
     */
    @Override
    public ResourceLocation m_5478_(SpellProjectile entity) {
        return GLOW;
    }
}
