/*
 * Draws extra geometry for three kinds of block entity: a flat, tinted liquid surface in the
 * alchemy cauldron, a tinted box of liquid in the essentia jar with a short flash effect, and a
 * bobbing, spinning item above pedestal-type blocks. The cauldron and jar renderers work out a
 * colour, alpha and fill height from the block entity's essentia. They pass these to the shared
 * quadUp and box helpers, which write every vertex through vertex using the pose stack's current
 * matrices. Both liquid renderers draw with the single LIQUID texture through the same RenderType
 * factory, while the pedestal renderer wraps its own transforms around a call into the game's item
 * rendering.
 */
package com.zalrenix.arkanum.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.blockentity.AlchemyCauldronBlockEntity;
import com.zalrenix.arkanum.blockentity.EssentiaJarBlockEntity;
import com.zalrenix.arkanum.blockentity.InfusionAltarBlockEntity;
import com.zalrenix.arkanum.blockentity.PedestalBlockEntity;
import com.zalrenix.arkanum.blockentity.RitualCoreBlockEntity;
import com.zalrenix.arkanum.spell.ParticleHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Special renderers for the magic blocks: fluid inside the cauldron /
 * essentia jar, and levitating item displays on the pedestals.
 */
public final class ArkanumBlockRenderers {
    private ArkanumBlockRenderers() {}

    /**
     * Shared texture for both liquid renderers; quadUp and box map UVs 0..1 across every face, so
     * the whole image covers each face.
     */
    private static final ResourceLocation LIQUID =
            ArkanumMod.id("textures/block/essentia_liquid.png");

    // ---- Alchemy Cauldron ----
    public static class Cauldron implements BlockEntityRenderer<AlchemyCauldronBlockEntity> {
        /**
         * The context is accepted but not kept; the renderer holds no state and reads everything
         * from the block entity on each call.
         */
        public Cauldron(BlockEntityRendererProvider.Context ctx) {}

        @Override
        public void m_6922_(AlchemyCauldronBlockEntity be, float pt, PoseStack pose,
                           MultiBufferSource buffers, int light, int overlay) {
            // Without water nothing is drawn, even when essentia is stored.
            if (!be.hasWater()) return;
            String dom = be.essentia().dominant();
            // The surface takes the colour of the dominant element; with no dominant element it
            // falls back to the fixed colour constant.
            int color = dom != null ? ParticleHelper.elementColor(dom, true) : 0x3F76E4;
            float fill = be.essentia().total() / (float) AlchemyCauldronBlockEntity.CAPACITY; // broth level rises with charge
            // Height in block units: fill 0 gives 0.56 and fill 1 gives 0.92; at half capacity it
            // is 0.56 + 0.5 * 0.36 = 0.74.
            float y = 0.56f + fill * 0.36f;
            VertexConsumer vc = buffers.m_6299_(RenderType.m_110473_(LIQUID));
            // The surface is inset two pixels from each edge (2/16 to 14/16) with alpha 210; while
            // boiling, the light value 0xF000F0 replaces the light passed in.
            quadUp(vc, pose, 2 / 16f, 2 / 16f, 14 / 16f, 14 / 16f, y, color, 210,
                    be.isBoiling() ? 0xF000F0 : light);
        }
    }

    // ---- Essentia Jar ----
    public static class Jar implements BlockEntityRenderer<EssentiaJarBlockEntity> {
        public Jar(BlockEntityRendererProvider.Context ctx) {}

        @Override
        public void m_6922_(EssentiaJarBlockEntity be, float pt, PoseStack pose,
                           MultiBufferSource buffers, int light, int overlay) {
            String aspect = be.aspect();
            // A jar with no aspect draws nothing, and the next check also skips a jar whose fill
            // is zero or below.
            if (aspect == null) return;
            float fill = be.essentia().total() / (float) EssentiaJarBlockEntity.CAPACITY;
            if (fill <= 0) return;
            int color = ParticleHelper.elementColor(aspect, true);
            // Brief bright tint for 12 ticks after flashTime, scaled by flashStrength.
            float flash = 0f;
            if (be.m_58904_() != null) {
                // age counts ticks since flashTime from the level's time value plus the partial
                // tick, so the fade moves smoothly between ticks; a flashTime ahead of the current
                // time gives a negative age and no flash.
                float age = (be.m_58904_().m_46467_() - be.flashTime) + pt;
                if (age >= 0 && age < 12) {
                    // Example: age 3 with flashStrength 8 gives (1 - 0.25) * min(1, 0.55 + 0.25) =
                    // 0.75 * 0.8 = 0.6; a flashStrength of 14.4 or more caps the second factor at
                    // 1.
                    flash = (1f - age / 12f) * Math.min(1f, 0.55f + be.flashStrength / 32f);
                }
            }
            if (flash > 0) {
                // Each channel moves toward 255 by 60% of flash: red 100 with flash 0.6 becomes
                // (int)(100 + 155 * 0.36) = 155; flash never exceeds 1 here, so channels stay
                // within 0..255.
                int r = (color >> 16) & 0xff, g = (color >> 8) & 0xff, b = color & 0xff;
                r = (int) (r + (255 - r) * flash * 0.6f);
                g = (int) (g + (255 - g) * flash * 0.6f);
                b = (int) (b + (255 - b) * flash * 0.6f);
                color = (r << 16) | (g << 8) | b;
            }
            // The liquid column starts at 0.07 and reaches 0.73 when full; x and z both span 0.22
            // to 0.78, a square column.
            float top = 0.07f + fill * 0.66f;
            float minX = 0.22f, maxX = 0.78f;
            VertexConsumer vc = buffers.m_6299_(RenderType.m_110473_(LIQUID));
            // Alpha rises from 200 to 255 as flash goes from 0 to 1; the jar liquid always uses
            // the light value 0xF000F0 rather than the light passed in.
            box(vc, pose, minX, 0.07f, minX, maxX, top, maxX, color, (int) (200 + 55 * flash), 0xF000F0);
            // Slightly enlarged, transparent halo while flashing.
            if (flash > 0) {
                // The margin grows from 0.03 to 0.07 with flash, the halo's bottom drops by only
                // half the margin, and its alpha of 110 * flash fades it out together with the
                // flash.
                float margin = 0.03f + 0.04f * flash;
                box(vc, pose, minX - margin, 0.07f - margin * 0.5f, minX - margin, maxX + margin, top + margin, maxX + margin,
                        color, (int) (110 * flash), 0xF000F0);
            }
        }
    }

    // ---- Pedestals: levitating, spinning item ----
    public static class Pedestal<T extends PedestalBlockEntity> implements BlockEntityRenderer<T> {
        public Pedestal(BlockEntityRendererProvider.Context ctx) {}

        @Override
        public void m_6922_(T be, float pt, PoseStack pose, MultiBufferSource buffers,
                           int light, int overlay) {
            ItemStack stack = be.getItem();
            // An empty stack draws nothing, and so does a block entity with no level, since the
            // level supplies the time used for bobbing and spinning.
            if (stack.m_41619_() || be.m_58904_() == null) return;
            float time = be.m_58904_().m_46467_() + pt;
            boolean altar = be instanceof InfusionAltarBlockEntity;
            boolean active = false;
            // The altar check runs first; RitualCoreBlockEntity is only tested when the entity is
            // not an InfusionAltarBlockEntity.
            if (be instanceof InfusionAltarBlockEntity a) active = a.isActive();
            else if (be instanceof RitualCoreBlockEntity r) active = r.isActive();
            // A ritual core always gets the lower 1.1 lift, even if it were also an altar subtype.
            if (be instanceof RitualCoreBlockEntity) altar = false;

            pose.m_85836_();
            double lift = altar ? 1.15 : 1.1;
            // Height is lift + sin(time / 10) * 0.06, plus 0.35 when active: an idle, non-altar
            // item bobs between 1.04 and 1.16 over roughly 63 ticks (2π * 10).
            pose.m_85837_(0.5, lift + Math.sin(time / 10.0) * 0.06 + (active ? 0.35 : 0), 0.5);
            // Spin faster while active.
            float spin = time * (active ? 8f : 2f);
            pose.m_252781_(Axis.f_252436_.m_252977_(spin));
            float s = 0.5f;
            // The item is drawn at half size around the raised, rotated origin.
            pose.m_85841_(s, s, s);
            // The item ignores the light passed in and always uses 0xF000F0 with the
            // OverlayTexture constant.
            Minecraft.m_91087_().m_91291_().m_269128_(stack, ItemDisplayContext.FIXED,
                    0xF000F0, OverlayTexture.f_118083_, pose, buffers, be.m_58904_(), 0);
            pose.m_85849_();
        }
    }

    // ---- Quad/box helpers ----
    private static void quadUp(VertexConsumer vc, PoseStack pose, float x0, float z0,
                               float x1, float z1, float y, int color, int alpha, int light) {
        // Reads the top of the pose stack so the surface follows every transform already applied;
        // vertex applies m to positions and n to normals.
        PoseStack.Pose last = pose.m_85850_();
        Matrix4f m = last.m_252922_();
        Matrix3f n = last.m_252943_();
        // Splits 0xRRGGBB into channels; any bits above the low 24 are dropped.
        int r = (color >> 16) & 0xff, g = (color >> 8) & 0xff, b = color & 0xff;
        // Four corners in the order x0z0, x0z1, x1z1, x1z0, with UVs covering the whole texture
        // and the upward normal (0, 1, 0) on each.
        vertex(vc, m, n, x0, y, z0, 0, 0, r, g, b, alpha, light, 0, 1, 0);
        vertex(vc, m, n, x0, y, z1, 0, 1, r, g, b, alpha, light, 0, 1, 0);
        vertex(vc, m, n, x1, y, z1, 1, 1, r, g, b, alpha, light, 0, 1, 0);
        vertex(vc, m, n, x1, y, z0, 1, 0, r, g, b, alpha, light, 0, 1, 0);
    }

    /**
     * Draws five faces of an axis-aligned box from (x0,y0,z0) to (x1,y1,z1): the top through
     * quadUp and four sides written inline, each with its outward normal.
     */
    private static void box(VertexConsumer vc, PoseStack pose, float x0, float y0, float z0,
                            float x1, float y1, float z1, int color, int alpha, int light) {
        PoseStack.Pose last = pose.m_85850_();
        Matrix4f m = last.m_252922_();
        Matrix3f n = last.m_252943_();
        int r = (color >> 16) & 0xff, g = (color >> 8) & 0xff, b = color & 0xff;
        // top (+Y); no bottom face
        quadUp(vc, pose, x0, z0, x1, z1, y1, color, alpha, light);
        // -Z
        vertex(vc, m, n, x0, y0, z0, 0, 1, r, g, b, alpha, light, 0, 0, -1);
        // On every side face v is 1 at y0 and 0 at y1, so the texture stands upright, and u runs 0
        // to 1 along the face.
        vertex(vc, m, n, x0, y1, z0, 0, 0, r, g, b, alpha, light, 0, 0, -1);
        vertex(vc, m, n, x1, y1, z0, 1, 0, r, g, b, alpha, light, 0, 0, -1);
        vertex(vc, m, n, x1, y0, z0, 1, 1, r, g, b, alpha, light, 0, 0, -1);
        // +Z
        vertex(vc, m, n, x1, y0, z1, 0, 1, r, g, b, alpha, light, 0, 0, 1);
        vertex(vc, m, n, x1, y1, z1, 0, 0, r, g, b, alpha, light, 0, 0, 1);
        vertex(vc, m, n, x0, y1, z1, 1, 0, r, g, b, alpha, light, 0, 0, 1);
        vertex(vc, m, n, x0, y0, z1, 1, 1, r, g, b, alpha, light, 0, 0, 1);
        // -X
        vertex(vc, m, n, x0, y0, z1, 0, 1, r, g, b, alpha, light, -1, 0, 0);
        vertex(vc, m, n, x0, y1, z1, 0, 0, r, g, b, alpha, light, -1, 0, 0);
        vertex(vc, m, n, x0, y1, z0, 1, 0, r, g, b, alpha, light, -1, 0, 0);
        vertex(vc, m, n, x0, y0, z0, 1, 1, r, g, b, alpha, light, -1, 0, 0);
        // +X
        vertex(vc, m, n, x1, y0, z0, 0, 1, r, g, b, alpha, light, 1, 0, 0);
        vertex(vc, m, n, x1, y1, z0, 0, 0, r, g, b, alpha, light, 1, 0, 0);
        vertex(vc, m, n, x1, y1, z1, 1, 0, r, g, b, alpha, light, 1, 0, 0);
        vertex(vc, m, n, x1, y0, z1, 1, 1, r, g, b, alpha, light, 1, 0, 0);
    }

    /**
     * Writes one complete vertex through the consumer's call chain: position with m, colour r g b
     * a, UV, the OverlayTexture constant, light, then normal with n, and finally the closing call;
     * every quad in quadUp and box is four consecutive calls to this.
     */
    private static void vertex(VertexConsumer vc, Matrix4f m, Matrix3f n, float x, float y, float z,
                               float u, float v, int r, int g, int b, int a, int light,
                               float nx, float ny, float nz) {
        vc.m_252986_(m, x, y, z).m_6122_(r, g, b, a).m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light)
                .m_252939_(n, nx, ny, nz).m_5752_();
    }
}
