// Stand-in for Minecraft's SkeletonRenderer (the game is not served here): only what the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.SkeletonModel;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;

public class SkeletonRenderer extends HumanoidMobRenderer<AbstractSkeleton, SkeletonModel<AbstractSkeleton>> {
    private static final ModelLayerLocation LAYER = new ModelLayerLocation(new ResourceLocation("minecraft", "skeleton"), "main");
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/skeleton/skeleton.png");

    /**
     * Adds no armor or held-item layers, which Minecraft's skeleton renderer has.
     */
    public SkeletonRenderer(EntityRendererProvider.Context context) { super(context, new SkeletonModel<>(context.m_174023_(LAYER)), 0.5F); }

    @Override public ResourceLocation m_5478_(AbstractSkeleton entity) { return TEXTURE; }
}
