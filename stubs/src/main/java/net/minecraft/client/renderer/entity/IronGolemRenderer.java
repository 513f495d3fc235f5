// Stand-in for Minecraft's IronGolemRenderer (the game is not served here): only what the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.IronGolemModel;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;

public class IronGolemRenderer extends MobRenderer<IronGolem, IronGolemModel<IronGolem>> {
    private static final ModelLayerLocation LAYER = new ModelLayerLocation(new ResourceLocation("minecraft", "iron_golem"), "main");
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/iron_golem/iron_golem.png");

    /**
     * Adds no layers, while Minecraft's constructor adds the crack and held-flower layers.
     */
    public IronGolemRenderer(EntityRendererProvider.Context context) { super(context, new IronGolemModel<>(context.m_174023_(LAYER)), 0.7F); }

    @Override public ResourceLocation m_5478_(IronGolem entity) { return TEXTURE; }
}
