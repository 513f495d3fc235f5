// Stand-in for Minecraft's FrogRenderer (the game is not served here): only what the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.FrogModel;
import net.minecraft.world.entity.animal.frog.Frog;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;

public class FrogRenderer extends MobRenderer<Frog, FrogModel<Frog>> {
    private static final ModelLayerLocation LAYER = new ModelLayerLocation(new ResourceLocation("minecraft", "frog"), "main");
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/frog/temperate_frog.png");

    public FrogRenderer(EntityRendererProvider.Context context) { super(context, new FrogModel<>(context.m_174023_(LAYER)), 0.3F); }

    /**
     * Always the temperate texture, while Minecraft takes it from the frog's variant.
     */
    @Override public ResourceLocation m_5478_(Frog entity) { return TEXTURE; }
}
