// Stand-in for Minecraft's FoxRenderer (the game is not served here): only what the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.FoxModel;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;

public class FoxRenderer extends MobRenderer<Fox, FoxModel<Fox>> {
    private static final ModelLayerLocation LAYER = new ModelLayerLocation(new ResourceLocation("minecraft", "fox"), "main");
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/fox/fox.png");

    public FoxRenderer(EntityRendererProvider.Context context) { super(context, new FoxModel<>(context.m_174023_(LAYER)), 0.4F); }

    /**
     * Always the red awake texture, while Minecraft picks by fox type and sleep state.
     */
    @Override public ResourceLocation m_5478_(Fox entity) { return TEXTURE; }
}
